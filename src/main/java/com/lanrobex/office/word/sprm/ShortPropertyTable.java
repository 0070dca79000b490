/*
 * Pairs the index list from IndexArray with an array of 16-bit values. The values are read right
 * after the indices and written right after them as well.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class ShortPropertyTable extends IndexArray {

	short[] values;

	public ShortPropertyTable(int n) {
		values = new short[n];
	}

	public ShortPropertyTable(PoifsStream stream, int nLength) throws IOException {
		super(stream, nLength);

		int n = getLength();
		values = new short[n];
		for (int i = 0; i < n; ++i) {
			values[i] = stream.getShort();
		}
	}

	/**
	 * Appends an index and stores the value at the matching position, asserting that the array
	 * sized in the constructor still has room. An earlier addKey takes a position without setting
	 * a value.
	 */
	public void putValue(int sprmId, short value) {
		indices.add(sprmId);

		if (!(indices.size() <= values.length))
			throw new AssertionError();

		values[indices.size() - 1] = value;
	}

	public void addKey(int sprmId) {
		indices.add(sprmId);
	}

	/**
	 * Returns the value just before IndexArray's cursor, so the cursor must have moved at least
	 * once.
	 */
	public short last() {
		if (!(cursor >= 1))
			throw new AssertionError();

		return values[cursor - 1];
	}

	@Override
	public int writeIndices(CompoundOutputStream w) throws IOException {
		int n = super.writeIndices(w);

		for (int i = 0; i < values.length; ++i) {
			w.writeShort(values[i]);
		}

		// Counts the index bytes plus two bytes for every slot of the array, whether it was set or
		// not.
		return n + values.length * getDataSize();
	}

	@Override
	public int getDataSize() {
		return 2;
	}

}
