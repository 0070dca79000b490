/*
 * Abstract TaggedElement that only passes the namespace id and tag name up.
 */
package com.lanrobex.office.model;

public abstract class BaseTaggedElement extends TaggedElement {

	public BaseTaggedElement(int uri, String name) {
		super(uri, name);
	}
	
	public BaseTaggedElement(String name) {
		super(name);
	}
}
