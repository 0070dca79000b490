package com.lanrobex.metafile.emf;

import android.graphics.Rect;

import com.lanrobex.h.records.EndRecord;
import com.lanrobex.h.records.MetafileHeader;
import com.lanrobex.h.records.MetafileRecord;
import com.lanrobex.h.records.RecordHeader;
import com.lanrobex.h.records.RecordReader;
import com.lanrobex.h.records.SkipRecord;
import com.lanrobex.metafile.records.Header;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the records of an EMF whose first four bytes (the header record's type) are already
 * read: the header's bounds, then each record's type and size. Drawing records are passed over.
 */
public class EmfRecordReader extends RecordReader {
	/** EMR_EOF. */
	public static final int EOF_TYPE = 14;

	public EmfRecordReader(InputStream in) {
		super(in);
	}

	@Override
	public MetafileHeader readHeader() throws IOException {
		long start = position - 4;
		int size = readInt32();
		int left = readInt32();
		int top = readInt32();
		int right = readInt32();
		int bottom = readInt32();
		header = new RecordHeader(1, size);
		checkRecordEnd(start, header);
		// rclBounds is inclusive on both sides.
		return new Header(new Rect(left, top, right + 1, bottom + 1), Header.ALTERNATE);
	}

	@Override
	public MetafileRecord readRecord() throws IOException {
		long start = position;
		int b = read();
		if (b < 0) {
			return null;
		}
		int type = b | (read() << 8) | (read() << 16) | (read() << 24);
		int size = readInt32();
		header = new RecordHeader(type, size);
		checkRecordEnd(start, header);
		return type == EOF_TYPE ? new EndRecord(type) : new SkipRecord(type);
	}

	/** A little-endian int; -1 at the end of the stream. */
	private int readInt32() throws IOException {
		int b1 = read();
		if (b1 < 0) {
			return -1;
		}
		int b2 = read();
		int b3 = read();
		int b4 = read();
		return b1 | (b2 << 8) | (b3 << 16) | (b4 << 24);
	}
}
