package com.lanrobex.office.escher.records;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.office.escher.EscherProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The tertiary property table (0xF122): the properties in file order.
 */
public class OptionRecord extends EscherAtom {
	private List<EscherProperty> optionList = new ArrayList<EscherProperty>();

	public List<EscherProperty> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<EscherProperty> optionList) {
		this.optionList = optionList;
	}

	public EscherProperty getOption(int index) {
		return optionList.get(index);
	}

	/** The length of the body: each property's table entry and data. */
	public int getOptionCount() {
		int size = 0;
		for (EscherProperty property : optionList) {
			size += property.getSize();
		}
		return size;
	}
}
