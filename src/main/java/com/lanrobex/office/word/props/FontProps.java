package com.lanrobex.office.word.props;

/**
 * A font of the font table, ids 1700 (name) to 1707.
 */
public class FontProps extends PropertyCollection {
	private static final long serialVersionUID = 1L;
}
