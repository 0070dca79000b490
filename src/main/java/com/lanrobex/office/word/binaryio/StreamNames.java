package com.lanrobex.office.word.binaryio;

/**
 * Names of the streams of a Word 97-2003 compound file.
 */
public final class StreamNames {
	public static final String WORD_DOCUMENT = "WordDocument";
	public static final String TABLE_0 = "0Table";
	public static final String TABLE_1 = "1Table";
	public static final String DATA_STREAM = "Data";

	private StreamNames() {
	}
}
