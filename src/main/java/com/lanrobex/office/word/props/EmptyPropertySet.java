/*
 * Stateless property set with no entries, shared through the single INSTANCE. Every lookup returns
 * null, so the PropertyReader getters fall back to their defaults, and applyTo adds nothing.
 */
package com.lanrobex.office.word.props;

public class EmptyPropertySet extends PropertySet {

	private EmptyPropertySet() {
		super();
	}

	public static EmptyPropertySet INSTANCE = new EmptyPropertySet();

	private static final long serialVersionUID = 1L;

	/**
	 * There is no state to copy, so the shared instance is returned.
	 */
	@Override public PropertySet copy() {
		return INSTANCE;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EmptyPropertySet;
	}

	@Override
	public void applyTo(PropertyCollection newProps) {
	}

	@Override
	public PropertyValue getRawProperty(int id) {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public String toString() {
		return "{no properties}";
	}
}
