/*
 * Plain property of an id and an int value; createProperty also uses it for non-complex ids of
 * unknown type.
 */
package com.lanrobex.c.e.property;

import com.lanrobex.office.escher.EscherProperty;

public class SimpleProperty extends EscherProperty {
	public static final byte TYPE_SIMPLE = 0x1;

	public SimpleProperty(short id,int value) {
		super(id,value);
	}

}
