/*
 * Extends the boundary list with one item per interval, read after all the boundaries and written
 * after them too; subclasses define each item's encoding through readItem and writeItem.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.util.ArrayList;

public abstract class IndexedList<T> extends IndexArray {
	ArrayList<T> items;

	public IndexedList() {
		items = new ArrayList();
	}

	public IndexedList(PoifsStream reader, int limit) throws IOException {
		super(reader, limit);
		int length = getLength();
		items = new ArrayList(length);
		for (int i = 0; i < length; i++) {
			T item = readItem(reader);
			items.add(item);
		}
	}

	public void add(T item) {
		items.add(item);
	}

	public T getIfCurrent(int expectedIndex) {
		// Returns the item only when the boundary before the cursor equals expectedIndex,
		// otherwise null.
		if (indices.get(cursor - 1) != expectedIndex) {
			return null;
		}
		return items.get(cursor - 1);
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public void setItem(int index, T item) {
		// Only replaces an existing slot; it never appends.
		if (index < items.size())
			items.set(index, item);
		else
			throw new AssertionError();
	}

	@Override
	public int writeIndices(CompoundOutputStream cos) throws IOException {
		// Total bytes are the boundary ints plus whatever each writeItem reports.
		int length = super.writeIndices(cos);
		for (int i = 0; i < getLength(); i++) {
			T item = items.get(i);
			length += writeItem(cos, item);
		}
		return length;
	}

	protected abstract int writeItem(CompoundOutputStream cos, T item)
			throws IOException;

	protected abstract T readItem(PoifsStream reader) throws IOException;

}
