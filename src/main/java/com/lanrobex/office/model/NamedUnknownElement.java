/*
 * UnknownElement variant that only forwards both constructor forms, so child elements are rejected
 * the same way.
 */
package com.lanrobex.office.model;

public class NamedUnknownElement extends UnknownElement {

	public NamedUnknownElement(int uri, String name) {
		super(uri, name);
	}
	
	public NamedUnknownElement(String name) {
		super(name);
	}

}
