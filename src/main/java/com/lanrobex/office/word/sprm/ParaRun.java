package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.props.DefaultDocumentProperties;

/**
 * The paragraph properties a PAPX gives (its style under id 0), and where the paragraph sits in
 * a table.
 */
public class ParaRun {
	public DefaultDocumentProperties properties = new DefaultDocumentProperties();

	/** Table nesting depth (sprmPItap; sprmPFInTable gives 1). */
	public int tableDepth;

	public boolean inTable;

	/** The paragraph mark ends a cell of a nested table (sprmPFInnerTableCell). */
	public boolean cellEnd;

	/** The paragraph mark ends a table row (sprmPFTtp, sprmPFInnerTtp). */
	public boolean rowEnd;

	/** The PAPX holds table sprms. */
	public boolean hasTableSprms;
}
