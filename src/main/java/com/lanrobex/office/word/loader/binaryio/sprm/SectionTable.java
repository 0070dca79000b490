package com.lanrobex.office.word.loader.binaryio.sprm;

import com.lanrobex.office.util.ByteUtil;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

/**
 * The sections of a document (PlcfSed): where each starts and where its properties (SEPX) are
 * in the WordDocument stream.
 */
public class SectionTable extends RecordTable {
	private static final int SED_SIZE = 12;

	public SectionTable(PoifsStream stream, int size) throws IOException {
		super(stream, size, SED_SIZE);
	}

	/** Offset of the section's SEPX, or -1 when it has none. */
	public int getPropertiesOffset(int index) {
		return ByteUtil.readIntAt(entries[index], 2);
	}
}
