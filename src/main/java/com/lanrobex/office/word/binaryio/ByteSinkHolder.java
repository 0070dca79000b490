package com.lanrobex.office.word.binaryio;

import java.io.IOException;

/**
 * Follows one table of text positions while a story is read, and acts at each of its
 * positions.
 */
interface ByteSinkHolder {
	/** Called when the reader stands at a position of the table. */
	void onBoundary() throws IOException;

	boolean isBoundary(int position);

	void advanceTo(int position);

	void seekTo(int position);
}
