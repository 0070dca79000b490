/*
 * Base of the property classes, holding one flag that the subclasses set when no value was
 * supplied.
 */
package com.lanrobex.office.property;

public class Property {
	protected boolean defaulted;

	public boolean isDefaulted() {
		return defaulted;
	}

	@SuppressWarnings("UnusedDeclaration")
	public void setDefaulted(boolean defaulted) {
		this.defaulted = defaulted;
	}
}
