/*
 * Provides one shared collection of default values for eight keys between 1100 and 1109. Its
 * static initializer first registers the class's constants with ConstantNameRegistry, then creates
 * INSTANCE and fills it. Key 1101 receives no default.
 */
package com.lanrobex.office.word.props;

public class DefaultProperties2 extends PropertyCollection
{
	private static final long serialVersionUID = 1L;


	public static final int KEY_1100 = 1100;
	private static final int KEY_1100_ALT = 1100;
	public static final int VALUE_2 = 2;
	public static final int VALUE_0 = 0;
	public static final int KEY_1101 = 1101;
	public static final int KEY_1102 = 1102;
	public static final int VALUE_1 = 1;
	public static final int KEY_1103 = 1103;
	public static int KEY_1104 = 1104;
	public static int KEY_1105 = 1105;
	public static int KEY_1107 = 1107;
	public static int KEY_1108 = 1108;
	public static int KEY_1109 = 1109;
	/**
	 * These aliases share values with the numbered keys. For example, HIDDEN is 1104 and so
	 * defaults to FALSE.
	 */
	public static final int TABLE_HEADER = 1100;
	public static final int HIDDEN = 1104;
	public static final int CELL_SPACING = 1107;
	public static final int ALIGNMENT = 1108;
	public static final int CANT_SPLIT = 1109;


	public static final DefaultProperties2 INSTANCE;


    static
    {
    	try
		{
			// The registration gets KEY_1100_ALT as its second argument. A ClassNotFoundException
			// is only printed, so the defaults below are filled in either way.
			ConstantNameRegistry.registerClassFrom(Class.forName("com.lanrobex.office.word.props.DefaultProperties2"), KEY_1100_ALT);
		}
    	catch (ClassNotFoundException ex)
		{
			ex.printStackTrace();
		}

    	INSTANCE = new DefaultProperties2();
        INSTANCE.putProperty(KEY_1100, BoolValue.TRUE_VALUE);
        INSTANCE.putProperty(KEY_1102, IntProperty.ZERO);
        INSTANCE.putProperty(KEY_1103, IntProperty.of(0));
        INSTANCE.putProperty(KEY_1104, BoolValue.FALSE_VALUE);
        INSTANCE.putProperty(KEY_1105, BoolValue.FALSE_VALUE);
        INSTANCE.putProperty(KEY_1107, WidthValue.TWIPS_ZERO);
        INSTANCE.putProperty(KEY_1108, IntProperty.of(0));
        INSTANCE.putProperty(KEY_1109, BoolValue.FALSE_VALUE);
	}


}
