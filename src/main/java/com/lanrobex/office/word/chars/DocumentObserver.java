package com.lanrobex.office.word.chars;

/**
 * Told before and after each change of a document.
 */
public interface DocumentObserver {
	void onBeforeChange();

	void onAfterChange();
}
