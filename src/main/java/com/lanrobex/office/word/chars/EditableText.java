package com.lanrobex.office.word.chars;

/**
 * Text that grows at its end and is read by index.
 */
public interface EditableText {
	void append(CharSequence text);

	char charAt(int index);

	void getChars(int start, int end, char[] dest, int destStart);

	/** count chars from start */
	String getString(int start, int count);

	int length();
}
