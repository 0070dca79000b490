package com.lanrobex.office.word.props;

/**
 * An embedded object reference, id 1401 (its storage name).
 */
public class ObjectProps extends PropertyCollection {
	private static final long serialVersionUID = 1L;
}
