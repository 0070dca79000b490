package com.lanrobex.office.word.history;

/**
 * The values of one segment of an {@link IntervalMap} walk, as {@link ItemIterator#nextRange}
 * hands them out.
 */
public interface ParagraphIterator extends RunIterator {
	/** Whether the next value is not one of the values applied on the segment. */
	boolean inFirst();

	/** Whether a run starts or ends with the next value. */
	boolean isAtBoundary();
}
