/*
 * Wraps an optional color value. Passing a value clears the defaulted flag; the no-argument
 * constructor sets the flag and leaves the value null.
 */
package com.lanrobex.office.property;

import com.lanrobex.office.word.props.ColorValue;

public class PropertyHolder extends Property {

	protected ColorValue property;

	public PropertyHolder(ColorValue property) {
		this.property = property;
		setDefaulted(false);
	}

	public PropertyHolder() {
		setDefaulted(true);
	}

	public ColorValue getProperty() {
		return property;
	}

}
