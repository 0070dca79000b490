package com.lanrobex.office.escher.property.records;

import com.lanrobex.c.e.property.SimpleProperty;

/**
 * BaseRecord for a SimpleProperty; its inherited writeTo emits the id and the int value.
 */
public class PlainRecord extends BaseRecord {

	public PlainRecord(SimpleProperty property) {
		super(property);
	}

}
