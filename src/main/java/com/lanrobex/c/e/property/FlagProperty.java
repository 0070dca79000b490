/*
 * Property whose int value is read as a flag.
 */
package com.lanrobex.c.e.property;

public class FlagProperty extends SimpleProperty {
	public static final byte TYPE_FLAG=0x2;
	public FlagProperty(short id, int value) {
		super(id, value);
	}
	/**
	 * Any nonzero value counts, so 2 gives true as well as 1.
	 */
	public boolean hasFlag(){
		return value!=0;
	}
}
