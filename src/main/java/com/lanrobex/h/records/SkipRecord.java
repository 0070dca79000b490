package com.lanrobex.h.records;

/**
 * A record that was read past without being drawn.
 */
public class SkipRecord extends MetafileRecord {
	public SkipRecord(int tag) {
		super(tag);
	}
}
