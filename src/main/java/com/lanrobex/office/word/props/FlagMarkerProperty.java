package com.lanrobex.office.word.props;

/**
 * Property that simply indicates the presence of something.
 */
public class FlagMarkerProperty extends PropertyValue {

	private static final long serialVersionUID = 5251193742271247079L;

	public static final FlagMarkerProperty INSTANCE = new FlagMarkerProperty();

	/** Two markers are always equal. */
	@Override
	public boolean isEqual(PropertyValue item) {
		// Any FlagMarkerProperty, including a subclass, counts as equal.
		return item instanceof FlagMarkerProperty;
	}
	
}
