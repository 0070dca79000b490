package com.lanrobex.office.word.chars;

import com.lanrobex.office.word.props.PropertySet;

/**
 * A sequence of runs with their properties and the flags of where they start and end.
 */
public interface RunSource {
	int getCount();

	PropertySet getItem(int index);

	boolean getLeadingFlag(int index);

	boolean getTrailingFlag(int index);
}
