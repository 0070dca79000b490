package com.lanrobex.office.word.history;

/**
 * The values of one segment of an {@link IntervalMap} walk, as {@link ItemIterator#nextRange}
 * hands them out.
 */
public interface ParagraphIterator extends RunIterator {
	/** Whether the next value is one that ends at the segment (or a point value). */
	boolean isTrailing();

	/** Whether the next value starts at the segment (or is a point value). */
	boolean isLeading();
}
