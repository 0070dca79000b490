/*
 * Keeps editable text in memory in a StringBuffer, passing each EditableText call straight through
 * to it.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.EditableText;

public class TextBuffer implements EditableText {
	private static final long serialVersionUID = -4206392273808299614L;

	StringBuffer buffer = new StringBuffer();

	@Override
	public void append(CharSequence rhs) {
		buffer.append(rhs);
	}

	/**
	 * Appends rhs from start through its end; a start beyond rhs.length() throws.
	 */
	public void appendFrom(CharSequence rhs, int start) {
		buffer.append(rhs, start, rhs.length());
	}

	@Override
	public char charAt(int index) {
		return buffer.charAt(index);
	}

	@Override
	public void getChars(int start, int end, char[] ca, int off) {
		buffer.getChars(start, end, ca, off);
	}

	@Override
	public String getString(int start, int end) {
		// end is treated as a length: getString(2, 3) returns the three characters at 2, 3 and 4.
		return buffer.substring(start, end + start);
	}

	@Override
	public int length() {
		return buffer.length();
	}

}
