/*
 * Decides whether a file is a binary Word document, a zip-based document, plain text or unknown.
 * detectFormat first inspects the file's content: an OLE compound file counts as DOC, unless its
 * root holds an "EncryptedPackage" entry, in which case it counts as DOCX. Otherwise a zip
 * signature in the first four bytes also means DOCX. Only when the content gives UNKNOWN are the
 * MIME type and file name consulted.
 */
package com.lanrobex.office.word.loader;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FormatDetector {
	public static enum FileType { UNKNOWN, PLAIN_TEXT, DOC, DOCX }
	
	private static FileType detectZipFormat(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		// little-endian "PK\3\4" zip signature
		int signature = (in.read() << 0) | (in.read() << 8) | (in.read() << 16) | (in.read() << 24);
		// A file shorter than four bytes makes read return -1, which sets the high bits of
		// signature and so can never match, giving UNKNOWN.
		FileType detectedType = signature == 0x4034b50 ? FileType.DOCX : FileType.UNKNOWN;
		in.close();
		return detectedType;
	}

	public static FileType detectFormat(String fileMimeType, String fileName) throws IOException {
		FileType detected = detectFile(new File(fileName));
		if (detected == FileType.UNKNOWN) {
			detected = detectByMime(fileMimeType, fileName);
		}
		return detected;
	}

	public static FileType detectFile(File file) throws IOException {
		FileType type = detectOle(file);
		if (type == FileType.UNKNOWN) {
			type = detectZipFormat(file);
		}
		return type;
	}

	private static FileType detectOle(File file) {
		// Any failure here, including POIFS rejecting a file that is not an OLE compound file,
		// turns into UNKNOWN so that the zip check runs next.
		try (InputStream inputStream = new FileInputStream(file)) {
			POIFSFileSystem poifsFileSystem = new POIFSFileSystem(inputStream);
			FileType type = detectOleFormat(poifsFileSystem);
			inputStream.close();
			System.gc();
			System.runFinalization();
			System.gc();
			return type;
		} catch (Exception e) {
			return FileType.UNKNOWN;
		}
	}

	private static FileType detectOleFormat(POIFSFileSystem poifsFileSystem) throws IOException {
		FileType type = detectEncryptedPackage(poifsFileSystem.getRoot());
		if (type == FileType.UNKNOWN) {
			type = FileType.DOC;
		}
		return type;
	}

	/**
	 * POI's getEntry throws when the name is absent, so reaching the return means the entry
	 * exists.
	 */
	private static FileType detectEncryptedPackage(DirectoryNode dir) {
		try {
			dir.getEntry("EncryptedPackage");
			return FileType.DOCX;
		} catch (Exception e) {
			return FileType.UNKNOWN;
		}
	}
	
	/**
	 * A non-null MIME type decides alone: an unrecognised type gives UNKNOWN even if the name ends
	 * in ".txt"; the name is checked only when the MIME type is null.
	 */
	private static FileType detectByMime(String fileMimeType, String fileName) {
		FileType type = FileType.UNKNOWN;
		if (fileMimeType != null) {
			if ("text/plain".equalsIgnoreCase(fileMimeType) || "appl/text".equalsIgnoreCase(fileMimeType)) {
				type = FileType.PLAIN_TEXT;
			}
		} else {
			// The suffix test is case-sensitive, so "NOTES.TXT" stays UNKNOWN.
			if (fileName.endsWith(".txt")) {
				type = FileType.PLAIN_TEXT;
			}
		}
		return type;
	}
}
