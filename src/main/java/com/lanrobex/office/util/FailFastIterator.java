package com.lanrobex.office.util;

import java.util.ConcurrentModificationException;

/**
 * Base of iterators over a structure that counts its changes: once the count differs from the
 * one seen when the iterator was made, checkValidity throws.
 */
public abstract class FailFastIterator {
	private final int expectedModCount = currentModCount();

	/** The change count of the structure iterated over. */
	protected abstract int currentModCount();

	protected void checkValidity() {
		if (currentModCount() != expectedModCount) {
			throw new ConcurrentModificationException();
		}
	}
}
