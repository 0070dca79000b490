package com.lanrobex.office.word.loader.binaryio.sprm;

import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

/**
 * A PLC of the table stream: n + 1 ascending character positions, then n entries of a fixed
 * size.
 */
public class RecordTable {
	protected int[] positions;
	protected byte[][] entries;

	public RecordTable(PoifsStream stream, int size, int entrySize) throws IOException {
		int count = size < 4 ? 0 : (size - 4) / (entrySize + 4);
		positions = new int[count + 1];
		entries = new byte[count][];
		for (int i = 0; i <= count && size >= 4; i++) {
			positions[i] = stream.getInt();
		}
		for (int i = 0; i < count; i++) {
			entries[i] = stream.getBytes(entrySize);
		}
	}

	public int getCount() {
		return entries.length;
	}

	/** Where entry index starts; getStart(getCount()) is where the last one ends. */
	public int getStart(int index) {
		return positions[index];
	}

	public byte[] getEntry(int index) {
		return entries[index];
	}
}
