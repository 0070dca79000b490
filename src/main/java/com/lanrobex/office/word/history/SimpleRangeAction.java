/*
 * A ListBackedAction that keeps the base clear and restore behaviour unchanged.
 */
package com.lanrobex.office.word.history;

public class SimpleRangeAction extends ListBackedAction {

	public SimpleRangeAction(int start, int length) {
		super(start, length);
	}

	private static final long serialVersionUID = 1L;
}
