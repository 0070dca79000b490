/*
 * SimpleProperty whose value is one of a small set; VALUE_0 to VALUE_4 are the ints 0 to 4, and
 * createProperty picks this class when the type is TYPE_ENUM.
 */
package com.lanrobex.c.e.property;

public class EnumProperty extends SimpleProperty {
	public static final byte TYPE_ENUM = 0x4;
	public static final int VALUE_0=0;
	public static final int VALUE_1=1;
	public static final int VALUE_2=2;
	public static final int VALUE_3=3;
	public static final int VALUE_4=4;
	public EnumProperty(short id, int value) {
		super(id, value);
	}
}
