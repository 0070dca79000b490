package com.lanrobex.office.word.chars;

import com.lanrobex.office.undo.Command;

/**
 * The text of a story; the edits return the command that undoes them.
 */
public interface TextContainer {
	void appendText(CharSequence text);

	Command insert(int offset, CharSequence text, Command undo);

	Command delete(int offset, int length, Command undo);

	CharSequence subSequence2(int start, int length);

	int length2();

	void compact();
}
