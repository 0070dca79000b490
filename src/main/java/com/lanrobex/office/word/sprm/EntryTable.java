/*
 * Parses a header of three unsigned shorts that must be 0xffff, a count of at most 0x3ffc and 0xa.
 * It then reads that many records of two shorts, an int FC and 4 skipped bytes, and keeps only
 * each FC. Any header or record field off these values throws AssertionError.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;

import java.io.IOException;

public class EntryTable {
	int[] entries;
	
	public EntryTable(PoifsStream stream, int piecePos) throws IOException {
		int flags = stream.getUnsignedShort();
		if (flags != 0xffff) throw new AssertionError();
		int count = 0;
		if (flags == 0xffff) {
			count = stream.getUnsignedShort();
			if (count>0x3ffc) throw new AssertionError();
		}
		int size = stream.getUnsignedShort();
		if (size!=0xa) throw new AssertionError();

		entries = new int[count];
		for(int i=0;i<count;i++) {
			int entry_flags = stream.getUnsignedShort();
			// Each record must start with flags 0 and page number 0x100.
			if (entry_flags!=0) throw new AssertionError();
			short entry_pageNo = (short) stream.getUnsignedShort();
			if (entry_pageNo!=0x100) throw new AssertionError();
			int entry_fc = stream.getInt();
			entries[i] = entry_fc;
			stream.seek(SeekOrigin.current, 4L);
		}
	}

	/**
	 * Any index outside 0 to count-1 throws AssertionError.
	 */
	public int getEntry(int i) {
		if (entries==null) throw new AssertionError();
		if (i<0) throw new AssertionError();
		if (i>=entries.length) throw new AssertionError();
		return (i>=0 && i<entries.length)?entries[i]:-1;
	}

}
