/*
 * Wraps an item list as a list-valued property; all list behaviour comes from ValueList.
 */
package com.lanrobex.office.word.props;

import java.util.ArrayList;

public class ArrayValue extends ValueList {
	private static final long serialVersionUID = -4232740734093108299L;

		public ArrayValue(ArrayList items) {
			super(items);
	}
}
