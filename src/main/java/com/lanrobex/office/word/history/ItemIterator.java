package com.lanrobex.office.word.history;

import java.util.Iterator;

/**
 * Walks the segments of a range of an {@link IntervalMap}.
 */
public interface ItemIterator extends Iterator {
	/** Start of the segment next() returns. */
	int nextPosition();

	ParagraphIterator nextRange();
}
