package com.lanrobex.office.word.loader;

import com.lanrobex.cache.TempFilesManager;
import com.lanrobex.office.word.chars.DocumentPart;
import com.lanrobex.office.word.chars.LoadListener;

import java.io.File;
import java.io.Serializable;

/**
 * Reads one file into a document: first isEncrypted on the file, then load, which runs on a
 * thread of its own and reports to the listener.
 */
public interface DocumentLoader extends Serializable {
	boolean isEncrypted(File file) throws Exception;

	void load(TempFilesManager tempFiles, DocumentPart document, LoadListener listener);

	/** Binds the file again, as to read pictures from it after a load. */
	void open(File file, TempFilesManager tempFiles, LoadListener listener) throws Exception;

	void bindWithPassword(File file, LoadListener listener) throws Exception;

	void cancel();

	/** 1 for Word 97-2003, 2 for plain text, 3 for .docx. */
	int getFileType();
}
