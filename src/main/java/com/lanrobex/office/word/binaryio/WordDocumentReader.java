/*
 * Opens a compound file through POIFS, refusing input whose first bytes mark it as RTF, and hands
 * out its WordDocument, table and Data streams, each given the decryption key held at the moment
 * it is requested. The constructor reads the document properties from the WordDocument stream to
 * choose between the 0Table and 1Table streams and to reject unsupported encryption header sizes.
 * setPassword derives the key from the header at the start of the table stream, so only streams
 * requested after it carry that key. copyEntriesExcept copies the directory tree, minus the named
 * top-level entries, into an OleFile.
 */
package com.lanrobex.office.word.binaryio;

import com.lanrobex.compound.BlockStorage;
import com.lanrobex.compound.OleFile;
import com.lanrobex.office.encryption.Rc4Cipher;
import com.lanrobex.office.encryption.Rc4EncryptionHeader;
import com.lanrobex.office.encryption.Rc4Cipher.KeyData;
import com.lanrobex.office.error.DecryptionException;
import com.lanrobex.office.error.DocumentException;
import com.lanrobex.office.error.InvalidPasswordException;
import com.lanrobex.office.error.UnsupportedEncryptionException;
import com.lanrobex.office.word.sprm.DocumentProperties;
import com.lanrobex.sdk.view.word.CompoundDocument;
import com.lanrobex.sdk.view.word.CompoundDocumentException;
import com.lanrobex.sdk.view.word.poifs.PoifsException;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Opens a compound-format file for reading.
 *
 */
public class WordDocumentReader extends CompoundDocument {

	// key used to decrypt the streams, null if the document is not encrypted
	private KeyData decryptionKey = null;

	// stream name of the table
	private String tableStreamName;

	/**
	 * Peeks at the first bytes with one stream, then opens a second one so POIFS parses the file
	 * from byte zero; input starting with {\rtf is refused with ConversionAbortException.
	 */
	protected static POIFSFileSystem fromFile(File theFile) throws IOException, PoifsException, DocumentException {
		FileInputStream in = null;
		FileInputStream in2 = null;
		in = new FileInputStream(theFile);
		byte[] buffer = new byte[6];
		in.read(buffer);
		in.close();
		in2 = new FileInputStream(theFile);
		// Only the first five of the six bytes read are compared.
		if(buffer[0] == '{' && buffer[1] == '\\' && buffer[2] == 'r' && buffer[3] == 't' && buffer[4] == 'f'){
			in2.close();
			throw new ConversionAbortException("The document is a RTF file");
		}else{
			return new POIFSFileSystem(in2);
		}
	}

	public WordDocumentReader(File file) throws IOException, CompoundDocumentException, DocumentException {
		this(fromFile(file));
	}
	
	/**
	 * Relies on reset returning the stream to its start, so POIFS sees the peeked bytes again; RTF
	 * input is refused as in fromFile.
	 */
	protected static POIFSFileSystem fromStream(InputStream input) throws IOException, PoifsException, DocumentException {
		byte[] buffer = new byte[6];
		input.read(buffer);
		input.reset();
		if(buffer[0] == '{' && buffer[1] == '\\' && buffer[2] == 'r' && buffer[3] == 't' && buffer[4] == 'f'){
			throw new ConversionAbortException("The document is a RTF file");
		}else{
			return new POIFSFileSystem(input);
		}
	}
	
	public WordDocumentReader(InputStream input) throws IOException, CompoundDocumentException, DocumentException {
		this(fromStream(input));
	}

	/**
	 * Construct a WordDocumentReader.
	 * 
	 * @param directory
	 *            the directory holding the document streams.
	 * @param filesystem
	 *            the filesystem used to read the document.
	 * @throws IOException 
	 * @throws DocumentException 
	 */
	public WordDocumentReader(DirectoryNode directory, POIFSFileSystem filesystem) throws IOException,
			CompoundDocumentException, DocumentException {
		super(directory, filesystem);
		// Field initializers have already run, so decryptionKey is null here and the properties
		// are read from the stream as stored.
		DocumentProperties dop = new DocumentProperties(getWordDocumentStream());
		tableStreamName = "0Table";
		if (dop.usesTable1())
			tableStreamName = "1Table";
		// For encrypted documents where the second flag tested is false, any header size other
		// than 52 bytes is rejected as unsupported.
		if (dop.isEncrypted() && !dop.isObfuscated()) {
			if(dop.getEncryptionHeaderSize()!=52){
				throw new UnsupportedEncryptionException();
			}
		}
	}

	public WordDocumentReader(POIFSFileSystem input) throws IOException, CompoundDocumentException, DocumentException {
		this(input.getRoot(), input);
	}


	/**
	 * Copies one stream in 8192-byte chunks until the source reports its end, into a stream of the
	 * same name in the writer's current directory.
	 */
	private void copyEntry(OleFile writer, DirectoryNode parent, Entry entry)
			throws IOException {
		String name = entry.getName();
		PoifsStream reader = new PoifsStream(parent.createDocumentInputStream(name));
		byte[] buffer = new byte[8192];
		BlockStorage str = writer.createStream(name);
		while (!reader.isAtEnd()) {
			int nBytes = reader.read(buffer);
			str.write(buffer, 0, nBytes);
		}
		str.close();
		reader.close();
	}

	/**
	 * Recreates a directory in the writer, enters it, copies each child with this directory as its
	 * parent, then goes back, so the writer's current directory is the same after the call as
	 * before.
	 */
	private void copyTree(OleFile writer, DirectoryNode parent, Entry entry)
			throws IOException {
		if (entry.isDirectoryEntry()) {
			String name = entry.getName();
			writer.createDirectory(name);
			writer.enterDirectory(name);
			Iterator it = ((DirectoryEntry) entry).getEntries();
			while (it.hasNext()) {
				Entry child = (Entry) it.next();
				copyTree(writer, (DirectoryNode) entry, child);
			}
			writer.goBack();
		} else {
			copyEntry(writer, parent, entry);
		}
	}

	/**
	 * This method copies all of the entries of this filesystem except the ones
	 * in the given set to the given directory.
	 * 
	 * @param writer
	 *            the location to copy the entries to.
	 * @param set
	 *            the set of names to exclude (as Strings)
	 * @throws java.io.IOException
	 * @throws PoifsException 
	 */
	public void copyEntriesExcept(OleFile writer, HashSet set)
			throws IOException, PoifsException {
		DirectoryNode root = directory;
		Iterator it = directory.getEntries();
		while (it.hasNext()) {
			Entry child = (Entry) it.next();
			// Only top-level names are checked against the set; anything nested below a copied
			// directory is always copied.
			if (!set.contains(child.getName())) {
				copyTree(writer, root, child);
			}
		}
	}

	public PoifsStream getDataStream() throws PoifsException, IOException {
		PoifsStream res = getStream("Data");
		res.attachSectorWriter(decryptionKey, 0);
		return res;
	}

	private PoifsStream getStream(String name) throws PoifsException, IOException {
		return new PoifsStream(directory.createDocumentInputStream(name));
	}

	/**
	 * The second argument differs per stream (0 for Data, 52 here, 68 for WordDocument); for the
	 * table it equals the length of the encryption header read in setPassword.
	 */
	public PoifsStream getTableStream() throws PoifsException, IOException {
		PoifsStream res = getStream(tableStreamName);
		res.attachSectorWriter(decryptionKey, 52);
		return res;
	}

	public PoifsStream getWordDocumentStream() throws PoifsException,
			IOException {
		PoifsStream res = getStream("WordDocument");
		res.attachSectorWriter(decryptionKey, 68);
		return res;
	}



	@Override
	public void write(OutputStream out) {
		// Writing is not supported by this reader.
	}
	
	/**
	 * With a password, reads the 52-byte header from the table stream and keeps the key derived
	 * from it; null clears the key. Streams already handed out keep the key they were given, so
	 * they must be requested again after this call.
	 */
	void setPassword(String pw) throws PoifsException,
			IOException, InvalidPasswordException, DecryptionException{
		// the encryption header is read from the start of the table stream
		if (pw != null) {
			// Opened with the key set before this call, which is null on a first call, so the
			// header is read as stored.
			PoifsStream table = getTableStream();
			byte[] buffer = new byte[52];
			// A short read means the header is incomplete and the conversion is aborted.
			if(table.read(buffer)!=buffer.length)
				throw new ConversionAbortException();
			Rc4EncryptionHeader header = new Rc4EncryptionHeader(buffer);
			Rc4Cipher cipher = new Rc4Cipher(pw,
					header,  true);
			this.decryptionKey = cipher.getKeyData();
		} else {
			decryptionKey = null;
		}
	}
}
