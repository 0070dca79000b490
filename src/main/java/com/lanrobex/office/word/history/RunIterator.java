package com.lanrobex.office.word.history;

import java.util.ListIterator;

/**
 * Walks the values of the runs at one position of an {@link IntervalMap}: those it applies,
 * then those that end there.
 */
public interface RunIterator extends ListIterator {
	/** Whether the next value comes from the second list (values ending at the position). */
	boolean isSecond();
}
