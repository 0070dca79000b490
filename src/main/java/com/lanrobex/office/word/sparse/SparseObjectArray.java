package com.lanrobex.office.word.sparse;

import com.lanrobex.util2.IntArrays;

import java.io.Serializable;

/**
 * This sparse array stores arbitrary objects.
 */
public abstract class SparseObjectArray implements Serializable {

	private static final long serialVersionUID = 220586826401400294L;
	/**
	 * The number of items stored.
	 */
	protected int size;
	/**
	 * The objects stored. Never null.
	 */
	protected Object[] values;
	/**
	 * The keys.
	 */
	protected int[] keys;

	/**
	 * Create an array of zero length.
	 */
	public SparseObjectArray() {
		super();
		int ideal = idealCapacity();
		values = new Object[ideal];
		keys = new int[ideal];
	}

	/**
	 * Constructor used by subclasses.
	 *
	 * @param expectedSize The expected number of initial items.
	 */
	protected SparseObjectArray(final int expectedSize) {
		super();
		int ideal = idealCapacity();
		// Rounds the expected size up to a multiple of the ideal capacity. For example, with an
		// ideal of 16 an expected size of 20 gives 32, and 0 gives 0.
		int initCapacity = ((expectedSize + ideal - 1) / ideal) * ideal;
		values = new Object[initCapacity];
		keys = new int[initCapacity];
	}

	/**
	 * Appends a value at the end. This method does not check that the index is at the end. Behavior
	 * is undefined if the index is not at the end.
	 *
	 * @param index The index, which should be past the end of the list.
	 * @param value The value to assign.
	 */
	protected void append(final int index, final Serializable value) {
		// There is no capacity check here, so the caller must ensure size is below keys.length.
		keys[size] = index;
		values[size] = value;
		++size;
	}

	/**
	 * Shift a selected range of keys down.
	 *
	 * @param from		The first key from which to shift.
	 * @param distance	The number of units with which to shift the keys. This method does nothing
	 * 					if the distance is negative.
	 */
	public void shiftKeysDown(final int from, final int distance) {
		if (distance < 0) {
			return;
		}
		// The shift happens only if the shifted key stays above the key before it, which keeps
		// keys sorted. For example, with keys [2, 10] and from 1, a distance of 5 gives 5 > 2 and
		// shifts, while a distance of 8 gives 2 and does nothing.
		if (from == 0 || from >= size || keys[from] - distance > keys[from - 1]) {
			shiftKeys(from, -distance);
		}
	}

	public int lastKey() {
		if (size > 0) {
			// An empty array yields -1.
			return keys[size - 1];
		} else {
			return -1;
		}
	}

	public int firstKey() {
		if (size > 0) {
			return keys[0];
		} else {
			return -1;
		}
	}

	public int getSize() {
		return size;
	}

	/**
	 * Shift a selected range of keys up. This method does nothing if the distance is negative.
	 *
	 * @param from     The first key from which to shift.
	 * @param distance the number of units with which to shift the keys
	 */
	public void shiftKeysUp(final int from, final int distance) {
		if (distance < 0) {
			return;
		}
		shiftKeys(from, distance);
	}

	/**
	 * Get the key at the given index.
	 *
	 * @param index The index
	 * @return The key at the index.
	 */
	public int keyAt(final int index) {
		if (index >= 0 && index < size) {
			// An out-of-range index yields -1 rather than throwing.
			return keys[index];
		} else {
			return -1;
		}
	}

	/**
	 * Get the value at the given index.
	 *
	 * @param index The index
	 * @return The value at the index.
	 */
	public Serializable valueAt(final int index) {
		if (index >= 0 && index < size) {
			return (Serializable) values[index];
		} else {
			return null;
		}
	}

	/**
	 * Returns true if the key is found in this array.
	 */
	public boolean hasKey(final int key) {
		final int index = indexOfKey(key);
		// indexOfKey returns an insertion point for absent keys, so the stored key must still be
		// compared.
		return index < size && keys[index] == key;
	}

	/**
	 * Returns the index of a given key. If the key is absent, then the index returned is the
	 * next-highest index where the value would be stored.
	 *
	 * @param key The key to search for.
	 * @return The index.
	 */
	public int indexOfKey(final int key) {
		// An empty array has insertion point 0.
		return size > 0 ? IntArrays.binarySearch(keys, key, 0, size) : 0;
	}

	/**
	 * Gets the object stored at the given key or at the next-highest key.
	 */
	public Serializable get(final int key) {
		final int index = indexOfKey(key);
		// The key is past the last stored key, so there is no next-highest entry.
		if (index >= size) {
			return null;
		}
		return valueAt(index);
	}

	/**
	 * Shifts the keys by some amount, starting with the key at the given index.
	 *
	 * @param from The first key from which to shift.
	 * @param distance the number of units with which to shift the keys
	 */
	protected void shiftKeys(final int from, final int distance) {
		if (from < 0) {
			return;
		}
		for (int i = from; i < size; ++i) {
			// Keys are adjusted in place and never reordered, so the caller must keep them sorted.
			keys[i] += distance;
		}
	}

	/**
	 * Remove a range of items.
	 *
	 * @param from The first item in the range.
	 * @param to   The after the last in the range.
	 */
	public void removeRange(final int from, final int to) {
		if (from > to || from < 0 || to > size) {
			return;
		}
		// Removal is a negative gap at `to`, so the tail slides down onto `from`. For example,
		// with size 5, removeRange(1, 3) becomes insertGap(3, -2), items 3..4 move to 1..2, and
		// size becomes 3.
		insertGap(to, from - to);
	}

	/**
	 * Insert an object with the given key. This overwrites any object that previously existed at
	 * the same key.
	 *
	 * @param key    The key.
	 * @param object The object.
	 * @return The index of the insertion.
	 */
	public int put(final int key, final Serializable object) {
		final int index = indexOfKey(key);
		// A new key opens a one-slot gap at its sorted position. An existing key is overwritten in
		// place.
		if (index >= size || keys[index] != key) {
			insertGap(index, 1);
		}
		values[index] = object;
		keys[index] = key;
		return index;
	}

	/**
	 * Insert a gap into the column store at a given offset index.
	 *
	 * @param offset the offset index
	 * @param length the length of the gap
	 */
	protected void insertGap(final int offset, final int length) {
		// A negative length must not reach below index 0.
		if (offset < 0 || offset > size || offset + length < 0) {
			return;
		}
		final int tailCount = size - offset;
		final int newSize = size + length;
		if (newSize > values.length) {
			final int ideal = idealCapacity();
			// Growth rounds up to a multiple of the ideal capacity. For example, newSize 17 with
			// ideal 16 gives 32.
			final int newCapacity = ideal * ((newSize + ideal - 1) / ideal);
			final Object[] newValues = new Object[newCapacity];
			final int[] newKeys = new int[newCapacity];

			System.arraycopy(values, 0, newValues, 0, offset);
			System.arraycopy(keys, 0, newKeys, 0, offset);

			if (tailCount > 0) {
				// The tail moves by length, up for a gap and down for a removal.
				System.arraycopy(values, offset, newValues, offset + length, tailCount);
				System.arraycopy(keys, offset, newKeys, offset + length, tailCount);
			}

			values = newValues;
			keys = newKeys;
		} else {
			if (tailCount > 0) {
				System.arraycopy(values, offset, values, offset + length, tailCount);
				System.arraycopy(keys, offset, keys, offset + length, tailCount);
			}
		}
		// After shrinking, freed value slots are cleared so they hold no references. Stale keys
		// past size are left as they are.
		for (int i = newSize; i < size; ++i) {
			values[i] = null;
		}
		size = newSize;
	}

	/**
	 * Get the ideal capacity for a given number of items.
	 *
	 * @return The ideal capacity for this instance.
	 */
	protected abstract int idealCapacity();

}
