package com.lanrobex.office.word.chars;

import java.io.Serializable;

/**
 * Text that grows at its end and is read by index; a journal snapshot keeps it.
 */
public interface EditableText extends Serializable {
	void append(CharSequence text);

	char charAt(int index);

	void getChars(int start, int end, char[] dest, int destStart);

	/** count chars from start */
	String getString(int start, int count);

	int length();
}
