/*
 * Keeps the story text in two file-backed EditableText stores, opened through a TempFilesManager
 * under a sub-folder. The original text is always opened; the edit text is opened only with edit
 * access. flush writes both stores, and load reattaches existing files to the stores already held.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.cache.TempFilesManager;
import com.lanrobex.office.word.chars.EditableText;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Text storage backed by an original file and, when editing is enabled,
 * a separate edit file.
 */
public class TextStore implements Serializable {
	private static final long serialVersionUID = 8171013105398445961L;
	private static final String ORI_FILE_NAME = "textOri.bin";
	private static final String EDIT_FILE_NAME = "textEdit.bin";
	
	EditableText originalText;
	EditableText editText;
	
	public TextStore(TempFilesManager fileMan, String subFolder, boolean hasEditAccess) throws IOException {
		originalText = new RandomAccessText(fileMan.openFile(subFolder+ORI_FILE_NAME));
		if (hasEditAccess) {
			editText = new RandomAccessText(fileMan.openFile(subFolder+EDIT_FILE_NAME));
		}
	}
	
	/**
	 * editText is null without edit access, so in that case only the original text is flushed.
	 */
	public void flush() throws IOException {
		((RandomAccessText)originalText).flush();
		if (editText != null) {
			((RandomAccessText)editText).flush();
		}
	}
	
	public EditableText getEditText() {
		return editText;
	}
	
	public EditableText getOriginalText() {
		return originalText;
	}


	/**
	 * Reuses the RandomAccessText objects already held and only swaps their files. Passing hasEdit
	 * as true requires editText to have been created.
	 */
	public void load(TempFilesManager fileMan, String subFolder, boolean hasEdit) throws IOException {
		RandomAccessFile f = fileMan.openExisting(subFolder+ORI_FILE_NAME);
		((RandomAccessText)originalText).setFile(f);
		
		if (hasEdit) {
			RandomAccessFile f2 = fileMan.openExisting(subFolder+EDIT_FILE_NAME);
			((RandomAccessText)editText).setFile(f2);
		}
	}
}
