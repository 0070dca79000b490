/*
 * Declares the integer keys 300 to 325 of this property group and a shared collection of their
 * default values. The first static block runs first because it comes first in the source, and it
 * registers the public int constants with ConstantNameRegistry so getName can turn these keys back
 * into field names. DEFAULT_INSTANCE is then filled once, when the class initializes, and keys
 * given no default there read as absent from it.
 */
package com.lanrobex.office.word.props;

public class DefaultProperties extends PropertyCollection {
	private static final long serialVersionUID = 1L;

	private static final int SP = 300;
	public static final int PROPERTY_KEY_300 = 300;
	public static final int PROPERTY_KEY_301 = 301;
	public static final int PROPERTY_KEY_302 = 302;
	public static final int PROPERTY_KEY_303 = 303;
	public static final int PROPERTY_KEY_304 = 304;
	public static final int PROPERTY_KEY_305 = 305;
	public static final int PROPERTY_KEY_306 = 306;
	public static final int PROPERTY_KEY_307 = 307;
	public static final int PROPERTY_KEY_308 = 308;
	public static final int PROPERTY_KEY_309 = 309;
	public static final int PROPERTY_KEY_310 = 310;
	public static final int PROPERTY_KEY_311 = 311;
	public static final int PROPERTY_KEY_312 = 312;
	public static final int PROPERTY_KEY_313 = 313;
	public static final int PROPERTY_KEY_314 = 314;
	public static final int PROPERTY_KEY_315 = 315;
	public static final int PROPERTY_KEY_316 = 316;
	public static final int PROPERTY_KEY_317 = 317;
	public static final int PROPERTY_KEY_318 = 318;

	public static final int PROPERTY_KEY_319 = 319;
	public static final int PROPERTY_KEY_320 = 320;
	public static final int PROPERTY_KEY_321 = 321;
	/**
	 * Groups keys 319 to 321 in order; none of them is given a default below.
	 */
	public static final int[] CELL_MARGIN_KEYS = { PROPERTY_KEY_319, PROPERTY_KEY_320, PROPERTY_KEY_321 };

	public static final int PROPERTY_KEY_322 = 322;
	public static final int PROPERTY_KEY_323 = 323;
	public static final int PROPERTY_KEY_324 = 324;
	/**
	 * Groups keys 322 to 324 the same way, also without defaults.
	 */
	public static final int[] ROW_MARGIN_KEYS = { PROPERTY_KEY_322, PROPERTY_KEY_323, PROPERTY_KEY_324 };
	public static final int PROPERTY_KEY_325 = 325;
	
	static {
		try {
			// Registration uses flags 0, so every key here qualifies because each is at least 300;
			// the int[] arrays and the private SP fail the type or modifier test and get no name.
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.props.DefaultProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static final DefaultProperties DEFAULT_INSTANCE = new DefaultProperties();
	static {
		// Of the keys 300 to 325, only 300, 317 and 319 to 324 are left without an entry; the rest
		// hold the ints, booleans and note defaults shown.
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_301, IntProperty.of(0));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_303, IntProperty.of(11906));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_302, IntProperty.of(16838));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_304, IntProperty.of(1417));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_305, IntProperty.of(1417));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_306, IntProperty.of(1417));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_307, IntProperty.of(1417));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_308, IntProperty.of(0));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_309, IntProperty.of(708));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_310, IntProperty.of(708));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_311, IntProperty.of(1));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_312, IntProperty.of(1));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_313, IntProperty.of(708));
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_314, BoolValue.FALSE_VALUE);
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_315, NoteProperties.DEFAULT_ENDNOTE);
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_316, NoteProperties.DEFAULT_FOOTNOTE);
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_318, BoolValue.TRUE_VALUE);
		DEFAULT_INSTANCE.putProperty(PROPERTY_KEY_325, BoolValue.FALSE_VALUE);
	}
}
