/*
 * A ListBackedAction that can also replace the node just before its range, at start-1: apply then
 * puts that node there before clearing, and revert removes it before restoring.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.sparse.PositionIndex;

import java.io.Serializable;

public class SingleNodeAction extends ListBackedAction {

	public SingleNodeAction(int start, int length) {
		super(start, length);
	}

	@Override
	public void clear() {
		super.clear();
		replaced = false;
	}

	@Override
	public void applyTo(PositionIndex target) {
		if(replaced)
			target.put(items.get(0), start - 1);
		super.applyTo(target);
	}

	public void setFirstNode(IndexedPropertyList node, int offset) {
		if(!items.isEmpty()) {
			// The displaced first item moves to the end of the lists so it is still restored on
			// revert.
			if(items.get(0) != node) {
				addItem((Serializable)items.get(0), offsets.get(0));
				items.set(0, node);
				offsets.set(0, offset);
			}
		} else {
			addItem(node, offset);
		}
		replaced = true;
	}

	@Override
	public void revertTo(PositionIndex target) {
		if(replaced) {
			target.removeRange(start - 1, start);
		}
		super.revertTo(target);
	}

	private static final long serialVersionUID = -8936039508759907875L;

	boolean replaced = false;
}
