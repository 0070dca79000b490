package com.lanrobex.h.records;

/**
 * The last record of a metafile.
 */
public class EndRecord extends Record2 {
	public EndRecord(int tag) {
		super(tag);
	}
}
