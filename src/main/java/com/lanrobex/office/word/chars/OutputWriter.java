package com.lanrobex.office.word.chars;

import com.lanrobex.office.word.props.PropertySet;

/**
 * Writes a story made of parts (notes, headers, comments): each addProperties closes the part
 * written so far with the given properties and returns its index.
 */
public interface OutputWriter extends ContentRange {
	int addProperties(PropertySet properties);
}
