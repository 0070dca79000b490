/*
 * Keeps one int per layout box in a hash map; put ignores a null box, and get returns 0 for a null
 * or unmapped box.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.word.layout.box.Box;

import java.util.HashMap;

public class ElementIntMap {
	private HashMap values;
	
	public ElementIntMap() {
		values = new HashMap();
	}
	
	public int get(Box box) {
		int num = 0;
		if (box != null) {
			Integer val = (Integer) values.get(box);
			if (val != null)
				num = val.intValue();
		}
		return num;
	}
	
	public void put(Box box, int value) {
		if (box != null) {
			Integer val = new Integer(value);
			values.put(box, val);
		}
	}

}
