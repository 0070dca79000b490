/*
 * Maps int keys to objects with two parallel arrays kept sorted by key, so lookups are binary
 * searches over the first size slots. Insertion and deletion shift the tail of both arrays to keep
 * them ordered and in step.
 */
package com.lanrobex.office.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Int keys to objects, kept sorted by key (the android.util.SparseArray calls), and serializable
 * with the property sets that hold it.
 */
public class SparseArray implements Serializable {
	private static final long serialVersionUID = 1L;

	private int[] keys;
	private Object[] values;
	private int size;

	public SparseArray(int capacity) {
		// At least one slot, so the doubling in put never stays at 0.
		keys = new int[Math.max(capacity, 1)];
		values = new Object[keys.length];
	}

	public int size() {
		return size;
	}

	public int keyAt(int index) {
		return keys[index];
	}

	public Object valueAt(int index) {
		return values[index];
	}

	/** The value for key, or null. */
	public Object get(int key) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		return i >= 0 ? values[i] : null;
	}

	public void put(int key, Object value) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		if (i >= 0) {
			values[i] = value;
			return;
		}
		// A missing key gives -(insertion point) - 1, so ~i is where it belongs: putting 7 into
		// keys 2, 5, 9 gives -3, ~i is 2, 9 moves right and 7 lands at index 2.
		i = ~i;
		if (size == keys.length) {
			keys = Arrays.copyOf(keys, size * 2);
			values = Arrays.copyOf(values, size * 2);
		}
		System.arraycopy(keys, i, keys, i + 1, size - i);
		System.arraycopy(values, i, values, i + 1, size - i);
		keys[i] = key;
		values[i] = value;
		size++;
	}

	public void delete(int key) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		if (i >= 0) {
			System.arraycopy(keys, i + 1, keys, i, size - i - 1);
			System.arraycopy(values, i + 1, values, i, size - i - 1);
			// Nulling the freed slot drops the array's reference to the deleted value.
			values[--size] = null;
		}
	}

	public void clear() {
		Arrays.fill(values, 0, size, null);
		size = 0;
	}
}
