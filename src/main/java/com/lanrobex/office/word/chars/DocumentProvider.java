package com.lanrobex.office.word.chars;

/**
 * Change notices a story sends to its listeners outside an edit.
 */
public interface DocumentProvider {
	void notifyFinish();
	void notifyReset();
}
