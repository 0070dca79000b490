package com.lanrobex.office.word.io.docx;

/**
 * Kinds of raw markup kept from a .docx part (TypedItem and UnknownData data types).
 */
public class PartType {
	public static final int DRAWING = 1;
	public static final int PICT = 2;
	public static final int OBJECT = 3;
	public static final int FONT = 4;
	/** The embedded fonts the font table keeps are FONT items. */
	public static final int FONT_DATA = FONT;
	public static final int DOCUMENT_DATA = 5;
}
