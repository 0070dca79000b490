/*
 * List style whose list property set is remapped along with the base index in apply.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.history.StyleRemapper;

public class ListStyle extends Style {

	private static final long serialVersionUID = 5842206735772806434L;
	private PropertySet listProps;

	/**
	 * Reads int property 209 from the list properties. Returns -1 when there are no list
	 * properties or the property is not set.
	 */
	public int getListId() {
		return listProps != null ? listProps.getInt(
				209, -1) : -1;
	}

	public PropertySet getListProps() {
		return listProps;
	}

	@Override
	public int getType() {
		return TYPE_LIST;
	}

	@Override
	public void apply(StyleRemapper remapper) {
		super.apply(remapper);
		remapper.remapCharacterProperties(listProps);
	}

	public void setListProps(PropertySet listProps) {
		this.listProps = listProps;
	}

}
