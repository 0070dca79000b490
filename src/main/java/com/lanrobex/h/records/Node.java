package com.lanrobex.h.records;

/**
 * A record of a metafile, known by its record type.
 */
public interface Node {
	int getTag();

	String getName();
}
