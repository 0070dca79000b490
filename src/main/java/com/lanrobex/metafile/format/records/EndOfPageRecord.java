package com.lanrobex.metafile.format.records;

import com.lanrobex.h.records.MetafileRecord;

/**
 * The record that ends a page of a metafile that holds several pages.
 */
public class EndOfPageRecord extends MetafileRecord {
	public EndOfPageRecord(int tag) {
		super(tag);
	}
}
