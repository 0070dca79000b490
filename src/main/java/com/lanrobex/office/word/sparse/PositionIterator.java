package com.lanrobex.office.word.sparse;

import java.util.ListIterator;

/**
 * Walks a {@link PositionIndex} in key order.
 */
public interface PositionIterator extends ListIterator {
	/** The key of the value next() returns. */
	int nextPosition();
}
