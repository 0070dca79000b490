package com.lanrobex.h.records;

/**
 * The type and the length in bytes (header included) of one metafile record.
 */
public class RecordHeader {
	private final int type;
	private final long length;

	public RecordHeader(int type, long length) {
		this.type = type;
		this.length = length;
	}

	public int getType() {
		return type;
	}

	public long getLength() {
		return length;
	}
}
