/*
 * A single-entry property set that empties the target before writing its one entry, and reports
 * UNSET rather than null for every other key.
 */
package com.lanrobex.office.word.props;

public class ClearingSingleProperty extends SingleProperty {
	private static final long serialVersionUID = 1L;

	public ClearingSingleProperty(int index, PropertyValue value) {
		super(index, value);
	}

	@Override
	public void applyTo(PropertyCollection dst) {
		dst.removeAll();
		super.applyTo(dst);
	}

	@Override
	public PropertyValue getRawProperty(int key) {
		PropertyValue pv = super.getRawProperty(key);
		return (pv != null) ? pv : PropertyValue.UNSET;
	}
}
