package com.lanrobex.metafile.format.records;

import com.lanrobex.h.records.MetafileRecord;

/**
 * A marker between the pages of a metafile that holds several pages.
 */
public class EndOfPageMarker extends MetafileRecord {
	public EndOfPageMarker(int tag) {
		super(tag);
	}
}
