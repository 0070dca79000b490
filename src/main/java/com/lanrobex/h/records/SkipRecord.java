package com.lanrobex.h.records;

/**
 * A record that was read past without being drawn.
 */
public class SkipRecord extends Record2 {
	public SkipRecord(int tag) {
		super(tag);
	}
}
