/*
 * Abstract property set that adds copying, applying onto a PropertyCollection and an emptiness
 * test to PropertyReader. Loading the class registers display names for ids 0 to 2 in
 * ConstantNameRegistry. clone goes through copy, so a subclass that overrides copy, as
 * EmptyPropertySet does, also decides what clone returns.
 */
package com.lanrobex.office.word.props;

import java.io.Serializable;

public abstract class PropertySet extends PropertyReader implements Serializable, Cloneable {

	public final static int PROP_0 = 0;

	public final static int PROP_1 = 1;

	public final static int PROP_2 = 2;

	public final static int PROP_100 = 100;

	public final static int PROP_200 = 200;

	public final static int PROP_300 = 300;

	public final static int PROP_400 = 400;

	public final static int PROP_500 = 500;

	public final static int PROP_600 = 600;

	public final static int PROP_700 = 700;

	public final static int PROP_800 = 800;

	public final static int PROP_900 = 900;

	public final static int PROP_1000 = 1000;

	public final static int PROP_1100 = 1100;

	public final static int PROP_1200 = 1200;

	public final static int PROP_1300 = 1300;

	public final static int PROP_1400 = 1400;

	public final static int PROP_1500 = 1500;

	public final static int PROP_1600 = 1600;

	public final static int PROP_1700 = 1700;

	/**
	 * Holds the same value as PROP_0.
	 */
	public final static int PROP_0_ALT = 0;

	private static final long serialVersionUID = 1L;

	public PropertySet() {
		super();
	}

	// readable names for the ids 0 to 2
	static {
		ConstantNameRegistry.putName(0, "StyleId");
		ConstantNameRegistry.putName(1, "SimpleUnknownData");
		ConstantNameRegistry.putName(2, "UnknownDataProperties");
	}

	/**
	 * Subclasses write their own entries into newProps.
	 */
	public abstract void applyTo(PropertyCollection newProps);

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Uses Object.clone, which copies fields shallowly, so objects referenced by the copy stay
	 * shared with the original. Any failure is printed and null is returned instead of an
	 * exception.
	 */
	public PropertySet copy() {
		try {
			PropertySet result = null;
			try {
				result = (PropertySet) super.clone();
			} catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public abstract boolean isEmpty();
}
