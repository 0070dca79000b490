/*
 * On apply, puts the first saved item at the last saved offset before clearing the range; with no
 * saved items it changes nothing.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.sparse.PositionIndex;

public class PrependAction extends ListBackedAction {

	public PrependAction(int start, int length) {
		super(start, length);
	}

	@Override
	public void applyTo(PositionIndex target) {
		int size = items.size();
		if(size > 0) {
			target.put(items.get(0), offsets.get(size-1));
			super.applyTo(target);
		}
	}

	private static final long serialVersionUID = 1L;
}
