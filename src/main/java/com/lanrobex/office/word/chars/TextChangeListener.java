package com.lanrobex.office.word.chars;

/**
 * Hears the changes of a story's text and properties.
 */
public interface TextChangeListener {
	void onPrepare();

	void onRangeChanged(int position, int length);

	void onRangeUpdated(int position, int length);

	void onAttributeChanged(int position, int length);

	void onFinish();

	void onReset();
}
