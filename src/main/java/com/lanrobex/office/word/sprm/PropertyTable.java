/*
 * Keeps a list of PropertyEntry records next to an int index list, both held by IndexedList.
 * Reading and writing each item is handed to PropertyEntry as a fixed 12-byte record.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class PropertyTable extends IndexedList {
	@Override
	protected int writeItem(CompoundOutputStream writer, Object data) throws IOException {
		return writeEntry(writer, (PropertyEntry) data);
	}

	@Override
	protected Object readItem(PoifsStream r) throws IOException {
		return readEntry(r);
	}

	/**
	 * A new table starts with one index and no entries, so each append keeps the index list one
	 * longer than the entry list.
	 */
	public PropertyTable() {
		indices.add(0);
	}

	public PropertyTable(PoifsStream reader, int nLength) throws IOException {
		super(reader, nLength);
	}

	/**
	 * SprmBuffer.appendTo passes the sprm id as byteOffset and the absolute offset as value, so on
	 * that path the index holds the id and the entry holds the offset.
	 */
	public void append(int byteOffset, int value) {
		indices.add(byteOffset);

		items.add(new PropertyEntry(value));
	}

	/**
	 * Overwrites the final index; in a new table with no appends, that is the seeded 0.
	 */
	public void setLastValue(int byteOffset) {
		indices.set(indices.size() - 1, byteOffset);
	}

	@Override
	public int getDataSize() {
		return PropertyEntry.getSize();
	}

	synchronized protected PropertyEntry readEntry(PoifsStream r) throws IOException {
		return new PropertyEntry(r);
	}

	synchronized protected int writeEntry(CompoundOutputStream w, PropertyEntry e) throws IOException {
		return e.write(w);
	}
}
