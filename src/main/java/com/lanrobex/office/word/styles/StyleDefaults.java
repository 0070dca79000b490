/*
 * Property collection for the style flags and the based-on id, stored under ids 1200 to 1207, with
 * a shared DEFAULTS instance that supplies fallback values. The static block fills DEFAULTS after
 * the field is created, because static initializers run in textual order.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyCollection;
import com.lanrobex.office.word.props.PropertyValue;

public class StyleDefaults extends PropertyCollection {
	private static final int SP = 1200;
	public static final int CUSTOM_STYLE = SP;
	public static final int BASED_ON = SP + 1;
	public static final int UNHIDE_WHEN_USED = SP + 2;
	public static final int SEMI_HIDDEN = SP + 3;
	public static final int HIDDEN = SP + 4;
	public static final int LOCKED = SP + 5;
	public static final int PERSONAL = SP + 6;
	public static final int PROP_1207 = SP + 7;

	private static final long serialVersionUID = 1L;

	public static final StyleDefaults DEFAULTS = new StyleDefaults();

	// falls back to DEFAULTS when the property is not set here
	protected boolean getBooleanProperty(int i) {
		PropertyValue v = getProperty(i);
		if (v == null) {
			v = DEFAULTS.getProperty(i);
		}
		if (v == null) {
			throw new IllegalArgumentException("Wrong property.");
		}
		// An id found in neither this collection nor DEFAULTS throws IllegalArgumentException, and
		// a value of another type reads as false. getIntProperty does the same but returns -1 for
		// a value that is not an int. Example: BASED_ON (1201), when unset here, reads the
		// DEFAULTS value 99.
		return (v instanceof BoolValue) ? ((BoolValue) v).getValue() : false;
	}

	// falls back to DEFAULTS when the property is not set here
	protected int getIntProperty(int i) {
		PropertyValue v = getProperty(i);
		if (v == null) {
			v = DEFAULTS.getProperty(i);
		}
		if (v == null) {
			throw new IllegalArgumentException("Wrong property.");
		}
		return (v instanceof IntProperty) ? ((IntProperty) v).getValue() : -1;
	}

	static {
		DEFAULTS.putProperty(CUSTOM_STYLE, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(BASED_ON, IntProperty.of(99));
		DEFAULTS.putProperty(UNHIDE_WHEN_USED, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(SEMI_HIDDEN, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(HIDDEN, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(LOCKED, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(PERSONAL, BoolValue.FALSE_VALUE);
		DEFAULTS.putProperty(PROP_1207, BoolValue.FALSE_VALUE);
	}
}
