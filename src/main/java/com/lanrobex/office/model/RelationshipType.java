/*
 * Holds one relationship type URI as an immutable, serializable value; matches compares it to a
 * string exactly, so a null value throws there.
 */
package com.lanrobex.office.model;

import java.io.Serializable;

/**
 * The type URI of a package relationship.
 */
public class RelationshipType implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String value;

	public RelationshipType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean matches(String type) {
		return value.equals(type);
	}
}
