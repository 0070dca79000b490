/*
 * Holds one list definition: a fixed 16-byte header (list id, nsid, template code, level count,
 * three reserved bytes) and an array of level entries. It is built either from a property set,
 * where each present level becomes a ListLevelEntry, or from a stream, where only the header is
 * read and the level array is sized but left with null slots. Output is split the same way: write
 * or toByteArray emit the header, and writeLevels emits the entries that follow it.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.util.ByteUtil;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.styles.StyleSheet;

import java.io.IOException;
import java.util.Arrays;

/**
 * A list definition: a 16-byte header followed by its level entries.
 */
public class ListData {

	int listId;
	int nsid;
	int tmplCode;
	/**
	 * Signed byte, so the stream constructor rejects any count read as 0x80 or above instead of
	 * sizing the array with it.
	 */
	byte levelCount;
	byte reserved[] = new byte[3];
	ListLevelEntry levels[];

	public ListData(PropertySet list, SparseIntArray rsidTable, StyleSheet styles) {

		// Property 800 carries the list id; a set without it fails with an AssertionError.
		IntProperty listProp = (IntProperty) list.getProperty(800);
		if (listProp == null) {
			throw new AssertionError();
		}
		listId = listProp.getValue();

		levelCount = 0;
		// The array always has nine slots here, but levelCount counts only the leading run of
		// present levels: levels 0..2 present and 3 missing gives levelCount 3 and slots 3..8
		// null, even if later levels exist.
		levels = new ListLevelEntry[9];
		// Levels are read in order until the first missing one.
		for (int i = 0; i < 9; i++) {
			PropertyHolder listProps = (PropertyHolder) list.getProperty(804 + i);
			if (listProps != null) {
				levelCount++;
				levels[i] = new ListLevelEntry(i, listProps.getReference(), rsidTable, styles);
			} else {
				break;
			}
		}
	}

	public ListData(PoifsStream is) throws IOException {
		listId = is.getInt();
		nsid = is.getInt();
		tmplCode = is.getInt();
		levelCount = is.getByte();
		if (levelCount < 0) {
			throw new IOException("Invalid list level count: " + levelCount);
		}
		is.read(reserved);
		// Only the header is consumed; writeLevels dereferences the first levelCount slots, so
		// they must be filled, for example through setLevel, before it runs.
		levels = new ListLevelEntry[levelCount];
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			ListData l = (ListData) o;
			result = l.levelCount == this.levelCount && l.listId == this.listId && l.nsid == this.nsid
					&& l.tmplCode == this.tmplCode && Arrays.equals(l.reserved, this.reserved)
					&& Arrays.equals(l.levels, this.levels);
		}
		return result;
	}

	public ListLevelEntry[] getLevels() {
		return levels;
	}

	public int getListId() {
		return listId;
	}

	public ListLevelEntry findLevel(int i) {
		ListLevelEntry result = null;
		for (int j = 0; j < levels.length; j++) {
			// Every slot is scanned and the last match kept, so a later entry with the same index
			// wins; null comes back when nothing matches.
			if (levels[j].getLevelIndex() == i)
				result = levels[j];
		}
		return result;
	}

	public int getLevelCount() {
		return levelCount;
	}

	void setListId(int id) {
		listId = id;
	}

	public void setLevel(int levelNo, ListLevelEntry listLevelEntry) {
		this.levels[levelNo] = listLevelEntry;
	}

	public byte[] toByteArray() {
		// Same layout as write: the three ints at offsets 0, 4 and 8, the count at 12, the
		// reserved bytes at 13..15.
		byte out[] = new byte[16];
		ByteUtil.writeIntAt(out, 0, listId);
		ByteUtil.writeIntAt(out, 4, nsid);
		ByteUtil.writeIntAt(out, 8, tmplCode);
		out[0 + 12] = levelCount;
		System.arraycopy(reserved, 0, out, 13, 3);
		return out;

	}

	/**
	 * Write the 16-byte header of this list out, returning the number of bytes written.
	 */
	public int write(CompoundOutputStream cos) throws IOException {
		cos.writeInt(listId);
		cos.writeInt(nsid);
		cos.writeInt(tmplCode);
		cos.writeByte(levelCount);
		cos.write(reserved);
		// The fixed header size, 4+4+4+1+3.
		return 16;
	}

	/**
	 * Write the ListLevelEntry children of this out, ignoring 'this', returning the number of bytes written.
	 */
	public int writeLevels(CompoundOutputStream cos) throws IOException {
		int bytesWriten = 0;
		// Bounded by levelCount, not levels.length, so in the property-set case only the leading
		// present levels are written.
		for (int i = 0; i < levelCount; ++i) {
			bytesWriten += levels[i].write(cos);
		}
		return bytesWriten;
	}

}
