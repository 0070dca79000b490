package com.lanrobex.office.word.props;

/**
 * Table properties, ids 1000 and up. INSTANCE is the set a table gets by default.
 */
public class ParagraphProperties2 extends PropertyCollection {
	private static final long serialVersionUID = 1L;

	public static final ParagraphProperties2 INSTANCE = new ParagraphProperties2();
}
