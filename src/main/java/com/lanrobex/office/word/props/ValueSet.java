/*
 * A list property value that takes its item list and all behaviour from ValueList.
 */
package com.lanrobex.office.word.props;

import java.util.ArrayList;

public class ValueSet extends ValueList {

	private static final long serialVersionUID = -7433801310146805961L;

	public ValueSet(ArrayList items) {
		super(items);
	}
}
