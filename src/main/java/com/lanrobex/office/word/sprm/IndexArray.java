/*
 * Keeps a list of boundary ints with a cursor that the advance and seek methods move forward; each
 * adjacent pair bounds one item, so getLength is one less than the entry count. The stream
 * constructor reads the list and writeIndices writes it back as 4-byte ints.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.collections.IntArray;
import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class IndexArray {

	public IndexArray() {
		cursor = 0;
		indices = new IntArray();

	}

	public IndexArray(PoifsStream reader, int limit) throws IOException {
		cursor = 0;
		int dataSize = getDataSize();
		// Each item costs dataSize + 4 bytes, plus one extra 4-byte boundary, e.g. limit 28 with
		// dataSize 8 gives 2 items and 3 ints read.
		int count = (limit - 4) / (dataSize + 4);
		indices = new IntArray(count + 1);
		for (int i = 0; i < count + 1; i++) {
			int fcLim = reader.getInt();
			indices.add(fcLim);
		}

	}

	public void add(int index) {
		indices.add(index);
	}

	public int get(int index) {
		return indices.get(index);
	}

	public int getCurrentIndex() {
		return cursor - 1;
	}

	public int getLast() {
		return indices.get(indices.size() - 1);
	}

	public int getLength() {
		return indices.size() - 1;
	}

	public boolean matchesCurrent(int index) {
		return indices.get(cursor - 1) == index;
	}

	public void advanceTo(int index) {
		while ((cursor < (indices.size() - 1))
				&& (indices.get(cursor) <= index)) {
			cursor++;
		}
	}

	public void advancePast(int index) {
		while ((cursor < (indices.size() - 1))
				&& (indices.get(cursor) <= index)) {
			cursor++;
			// Unlike advanceTo, stops once the cursor lands on an entry equal to index instead of
			// stepping past it.
			if (indices.get(cursor) == index)
				break;
		}
	}

	/**
	 * Moves the cursor, starting at 1, to the first entry greater than
	 * <tt>position</tt>.
	 * @param position
	 */
	public void seekTo(int position) {
		cursor = 1;
		while (cursor < indices.size() && indices.get(cursor) <= position) {
			cursor++;
		}
	}

	public int getDataSize() {
		return 0;
	}

	int cursor;
	IntArray indices;

	public int writeIndices(CompoundOutputStream cos) throws IOException {
		for (int i = 0; i < indices.size(); i++) {
			cos.writeInt(indices.get(i));
		}
		return indices.size() * 4;
	}
}
