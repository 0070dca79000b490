package com.lanrobex.metafile.format.records;

import com.lanrobex.h.records.Record2;

/**
 * The record that ends a page of a metafile that holds several pages.
 */
public class EndOfPageRecord extends Record2 {
	public EndOfPageRecord(int tag) {
		super(tag);
	}
}
