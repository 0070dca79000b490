package com.lanrobex.metafile.format.records;

import com.lanrobex.h.records.Record2;

/**
 * A marker between the pages of a metafile that holds several pages.
 */
public class EndOfPageMarker extends Record2 {
	public EndOfPageMarker(int tag) {
		super(tag);
	}
}
