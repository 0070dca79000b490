package com.lanrobex.office.word.sparse;

/**
 * Values stored under ascending int keys (text positions), most often at the last position of
 * the run they describe.
 */
public interface PositionIndex {
	/** The greatest key below index, or -1. */
	int previousIndexOf(int index);

	/** The least key at or after index, or -1. */
	int nextIndexOf(int index);

	/** How many keys lie in [index1, index2). */
	int countRange(int index1, int index2);

	Object getObject(int key);

	void put(Object value, int key);

	/** Drops the values in [key, endKey); the keys after stay where they are. */
	void clearRange(int key, int endKey);

	/** Drops the values in [fromKey, toKey) and moves the keys after down by the difference. */
	void removeRange(int fromKey, int toKey);

	/** Moves the keys from key on up by distance. */
	void shiftValues(int key, int distance);

	boolean isEmpty();

	/** An iterator that starts at the first key at or after position. */
	PositionIterator iteratorAt(int position);
}
