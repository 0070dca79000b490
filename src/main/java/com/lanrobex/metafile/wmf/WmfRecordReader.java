package com.lanrobex.metafile.wmf;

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
 * Reads the records of a WMF whose first four bytes are already read (the placeable key, or the
 * start of the header of a WMF without one): the bounds of a placeable file, then each record's
 * function and size. Drawing records are passed over.
 */
public class WmfRecordReader extends RecordReader {
	/** META_EOF. */
	public static final int EOF_FUNCTION = 0x0000;

	private static final int SCREEN_DPI = 96;

	private boolean legacyWmf;

	public WmfRecordReader(InputStream in) {
		super(in);
	}

	/** The file has no placeable header: it starts with the standard header. */
	public void setLegacyWmf(boolean legacyWmf) {
		this.legacyWmf = legacyWmf;
	}

	@Override
	public MetafileHeader readHeader() throws IOException {
		Rect bounds = new Rect();
		if (!legacyWmf) {
			readShort16(); // handle
			int left = readShort16();
			int top = readShort16();
			int right = readShort16();
			int bottom = readShort16();
			int inch = readShort16();
			skip(6); // reserved, checksum
			if (inch > 0) {
				bounds.set(0, 0, (right - left) * SCREEN_DPI / inch, (bottom - top) * SCREEN_DPI / inch);
			}
			skip(18); // META_HEADER
		} else {
			skip(14); // the rest of META_HEADER
		}
		return new Header(bounds, Header.ALTERNATE);
	}

	@Override
	public MetafileRecord readRecord() throws IOException {
		long start = position;
		int b = read();
		if (b < 0) {
			return null;
		}
		long size = (b | (read() << 8) | (read() << 16) | ((long) read() << 24)) * 2L;
		int function = read() | (read() << 8);
		header = new RecordHeader(function, size);
		checkRecordEnd(start, header);
		return function == EOF_FUNCTION ? new EndRecord(function) : new SkipRecord(function);
	}

	/** A little-endian signed short. */
	private int readShort16() throws IOException {
		return (short) (read() | (read() << 8));
	}
}
