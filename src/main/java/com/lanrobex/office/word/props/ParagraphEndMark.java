package com.lanrobex.office.word.props;

/**
 * Marks where a header or footer story starts, id 1600.
 */
public class ParagraphEndMark extends PropertyCollection {
	private static final long serialVersionUID = 1L;
}
