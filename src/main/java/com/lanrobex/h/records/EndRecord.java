package com.lanrobex.h.records;

/**
 * The last record of a metafile.
 */
public class EndRecord extends MetafileRecord {
	public EndRecord(int tag) {
		super(tag);
	}
}
