package com.lanrobex.office.word.values;

import java.lang.ref.WeakReference;

/**
 * Holds the given object through a weak reference; no reference is kept for
 * null.
 */
public class WeakHolder<T> {
	protected WeakReference<T> owner;

	public WeakHolder(T object) {
		if (object != null) {
			owner = new WeakReference<T>(object);
		}
	}

	/**
	 * Leaves owner null, the same state as holding a null object.
	 */
	private WeakHolder() {
	}
}
