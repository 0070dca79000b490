/*
 * Parses and checks the EncryptionInfo stream of a compound-file directory, then keeps the
 * directory, header and verifier for StandardDecryptor. The constructor reads the version, stream
 * flags, EncryptionHeader and EncryptionVerifier in that order from one stream, so each read
 * depends on the one before it having consumed its bytes. Any mismatch aborts construction with an
 * exception, so a constructed reader holds a 128, 192 or 256-bit AES header with SHA-1 hashing.
 */
package com.lanrobex.office.crypto;

import com.lanrobex.office.encryption.EncryptionHeader;
import com.lanrobex.office.encryption.EncryptionVerifier;
import com.lanrobex.office.error.EncryptionException;
import com.lanrobex.office.error.InvalidEncryptionException;
import com.lanrobex.sdk.view.word.poifs.PoifsException;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reader for EncryptionInfo streams.
 *
 */
public class EncryptionInfoReader {
	/**
	 * This is the same check as StandardDecryptor.checkFlags. It is applied both to the stream flags
	 * and to the header flags.
	 */
	protected static void checkFlags(final int flags)
			throws InvalidEncryptionException {
		// Bit 0 is masked off before comparing, so a value that differs from the AES plus
		// CryptoAPI combination only in bit 0 passes, while any other extra or missing bit throws.
		if ((flags & ~1) != (EncryptionHeader.FLAG_AES | EncryptionHeader.FLAG_CRYPTO_API)) {
			throw new InvalidEncryptionException();
		}
	}

	private DirectoryNode storage;
	private EncryptionHeader header;
	private EncryptionVerifier verifier;

	public EncryptionInfoReader(final DirectoryNode storage)
			throws IOException, PoifsException, EncryptionException,
			InvalidEncryptionException {
		this.storage = storage;

		final DocumentInputStream in = storage
				.createDocumentInputStream("EncryptionInfo");
		try {

		// The first 32-bit you read is the VersionInfo structure.
		final int versionMajor = LittleEndian.readShort(in);
		final int versionMinor = LittleEndian.readShort(in);

		// Only major version 3 or 4 with minor version 2 is accepted; for example 4.4 or 2.2
		// throws EncryptionException before any flags are read.
		if (!(3 <= versionMajor && versionMajor <= 4)
				|| versionMinor != 2) {
			throw new EncryptionException();
		}

		checkFlags(LittleEndian.readInt(in));

		header = new EncryptionHeader(in);

		checkFlags(header.getFlags());

		int validKeySize = 0;

		// AES algorithm ids and their key sizes
		switch (header.getAlgId()) {
		case EncryptionHeader.ALG_AES_128:
			validKeySize = 128;
			break;

		case EncryptionHeader.ALG_AES_192:
			validKeySize = 192;
			break;

		case EncryptionHeader.ALG_AES_256:
			validKeySize = 256;
			break;

		default:
			throw new InvalidEncryptionException();
		}

		// The header key size, in bits, must match the algorithm id; for example ALG_AES_192 with
		// a key size of 128 throws.
		if (header.getKeySize() != validKeySize) {
			throw new InvalidEncryptionException();
		}

		// Only SHA-1 is supported
		if (header.getAlgHashId() != EncryptionHeader.ALG_HASH_SHA1) {
			throw new InvalidEncryptionException();
		}

		verifier = new EncryptionVerifier(in, 32);
		} finally {
			// Closed in finally, so the stream is also released when a check above throws.
			in.close();
		}
	}

	public EncryptionInfoReader(final InputStream stream) throws IOException,
			PoifsException, EncryptionException,
			InvalidEncryptionException {
		// Parses the whole input as a POIFS file system and reads EncryptionInfo from its root
		// directory.
		this(new POIFSFileSystem(stream).getRoot());
	}

	/**
	 * Package-private accessors for StandardDecryptor; the header and verifier are set only after
	 * every check has passed.
	 */
	EncryptionHeader getHeader() {
		return header;
	}

	DirectoryNode getStorage() {
		return storage;
	}

	EncryptionVerifier getVerifier() {
		return verifier;
	}
}
