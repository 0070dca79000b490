package com.lanrobex.office.word.props;

/**
 * The properties of one list level, ids 900 to 910. EMPTY holds the defaults a level without
 * its own values reads.
 */
public class PropertyBuilder extends PropertyCollection {
	private static final long serialVersionUID = 1L;

	public static final PropertyBuilder EMPTY = new PropertyBuilder();

	static {
		EMPTY.putProperty(900, IntProperty.of(1));
		EMPTY.putProperty(902, IntProperty.ZERO);
		EMPTY.putProperty(903, IntProperty.ZERO);
		EMPTY.putProperty(905, BoolValue.FALSE_VALUE);
		EMPTY.putProperty(906, IntProperty.ZERO);
		EMPTY.putProperty(908, IntProperty.ZERO);
	}
}
