package com.lanrobex.collections;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable list of ints.
 */
public class IntArray implements Serializable {
	private static final long serialVersionUID = 1L;

	private int[] data;
	private int size;

	public IntArray() {
		this(10);
	}

	/** An empty list with room for capacity values. */
	public IntArray(int capacity) {
		data = new int[Math.max(capacity, 1)];
	}

	public void add(int value) {
		if (size == data.length) {
			data = Arrays.copyOf(data, size * 2);
		}
		data[size++] = value;
	}

	public int get(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		return data[index];
	}

	public void set(int index, int value) {
		if (index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		data[index] = value;
	}

	public int size() {
		return size;
	}

	/** Cuts the list, or grows it with zeros, to newSize values. */
	public void setSize(int newSize) {
		if (newSize > data.length) {
			data = Arrays.copyOf(data, newSize);
		}
		if (newSize > size) {
			Arrays.fill(data, size, newSize, 0);
		}
		size = newSize;
	}

	public void clear() {
		size = 0;
	}

	public void removeAll() {
		clear();
	}
}
