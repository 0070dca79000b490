/*
 * Pairs the inherited index list with one int value per entry: it reads getLength() ints after the
 * indices and writes the values after the indices.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class IntListProperty extends IndexArray {

	com.lanrobex.collections.IntArray values;

	public IntListProperty() {
		values = new com.lanrobex.collections.IntArray();
	}

	public IntListProperty(PoifsStream reader, int baseIndex) throws IOException {
		super(reader, baseIndex);

		values = new com.lanrobex.collections.IntArray();
		for (int i = 0; i < getLength(); ++i) {
			int item = reader.getInt();
			values.add(item);
		}
	}

	public void addValue(int value) {
		values.add(value);
	}

	/**
	 * Returns the value just before the inherited cursor and throws while the cursor is still 0.
	 */
	public int getLastValue() {
		if (cursor < 1) {
			throw new AssertionError();
		}
		return values.get(cursor - 1);
	}

	public int getValueAt(int index) {
		return values.get(index);
	}

	public void setValue(int index, int value) {
		if (index >= values.size()) {
			throw new AssertionError();
		}
		values.set(index, value);
	}

	/**
	 * Four bytes, the size of one stored value.
	 */
	@Override
	public int getDataSize() {
		return Integer.SIZE / 8;
	}

	@Override
	public int writeIndices(CompoundOutputStream writer) throws IOException {
		// Requires exactly one value fewer than indices; for example, 4 indices need 3 values,
		// which add 12 bytes to the returned size.
		if (values.size() != indices.size() - 1) {
			throw new AssertionError();
		}

		int size = super.writeIndices(writer);

		int i = 0;
		while (i < values.size()) {
			writer.writeInt(values.get(i));
			++i;
		}

		size += values.size() * (Integer.SIZE / 8);
		return size;
	}

}
