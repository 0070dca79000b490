package com.lanrobex.office.word.props;

import java.io.Serializable;

/**
 * An element of a {@link ValueList}; copyItems clones each one.
 */
public interface ListItem extends Cloneable, Serializable {
	Object clone();
}
