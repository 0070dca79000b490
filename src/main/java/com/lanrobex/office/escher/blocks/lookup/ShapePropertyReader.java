/*
 * Reads values out of the children of one shape group, set as header, by looking child records up
 * by type id. findRecord returns the first match, and the other methods cast it to a known class:
 * 0xf00a as DimensionRecord, 0xf00b as PropertyListAtom, 0xf122 as OptionRecord. ShapeLookup and
 * ShapeSearcher reuse one reader across groups by calling setHeader before each query.
 */
package com.lanrobex.office.escher.blocks.lookup;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.EscherProperty;
import com.lanrobex.c.e.container.ContainerRecord;
import com.lanrobex.c.e.property.SimpleProperty;
import com.lanrobex.office.escher.records.DimensionRecord;
import com.lanrobex.office.escher.records.OptionRecord;
import com.lanrobex.escher.model.atom.PropertyListAtom;
import com.lanrobex.escher.model.atom.record.PropertyListRecord;

/**
 * Shape属性读取器
 */
public class ShapePropertyReader extends ContainerRecord {

	public ChildRecord findRecord(short type) {
		for (ChildRecord record : this.header.getChildren()) {
			if (record.getType() == type)
				return record;
		}

		return null;
	}

	public int getDimensionCount() {
		ChildRecord record = findRecord((short) 0xf00a);
		// No null check: a group without a 0xf00a child throws NullPointerException here and in
		// getDimensionValue.
		return record.getCount();
	}

	public int getDimensionValue() {
		DimensionRecord record = (DimensionRecord) findRecord((short) 0xf00a);
		return record.getWidth();
	}

	/**
	 * Returns the dimension record's width only when the property list holds propertyId and a
	 * 0xf00a record is present; otherwise -1.
	 */
	public int findDimension(short type, short propertyId) {
		PropertyListAtom propList = (PropertyListAtom) findRecord((short) 0xf00b);
		DimensionRecord rec = (DimensionRecord) findRecord((short) 0xf00a);

		if (propList != null) {
			// Wraps the atom in a PropertyListRecord to reuse its findProperty lookup.
			PropertyListRecord temp = new PropertyListRecord();
			temp.setShape(propList);

			// A property that is not a SimpleProperty makes this cast throw ClassCastException.
			SimpleProperty prop = (SimpleProperty) temp
					.findProperty(propertyId);
			if (prop != null && rec != null) {
				return rec.getWidth();
			}
		}

		return -1;
	}

	public boolean hasFlagOption() {
		OptionRecord option = (OptionRecord) findRecord((short) 0xf122);
		if (option != null) {
			// Only the option at position 0 is inspected, so a matching property later in the list
			// is not seen.
			EscherProperty prop = option.getOption(0);
			if (prop.getId() == 927) {
				if (prop.getValue() > 0)
					return true;
			}
		}

		return false;
	}
}
