package com.lanrobex.escher.model.atom;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.office.escher.EscherProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape's property table (0xF00B): the properties in file order, their instance the number of
 * them.
 */
public class PropertyListAtom extends EscherAtom {
	private List<EscherProperty> properties = new ArrayList<EscherProperty>();

	public List<EscherProperty> getProperties() {
		return properties;
	}

	public void setProperties(List<EscherProperty> properties) {
		this.properties = properties;
	}

	/** The length of the body: each property's table entry and data. */
	public int getPropertyCount() {
		int size = 0;
		for (EscherProperty property : properties) {
			size += property.getSize();
		}
		return size;
	}
}
