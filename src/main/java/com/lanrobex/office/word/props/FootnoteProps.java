package com.lanrobex.office.word.props;

/**
 * A bookmark, ids 400 (name) and 401 (hidden).
 */
public class FootnoteProps extends PropertyCollection {
	private static final long serialVersionUID = 1L;
}
