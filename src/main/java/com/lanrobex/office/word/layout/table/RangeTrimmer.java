/*
 * Removes length units starting at startOffset from the layout tree, recursing from layoutRoot
 * into child boxes while holding the manager's lock.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LeafBox;

public class RangeTrimmer {
	private LayoutManager target;
	/**
	 * Set only when a whole child is removed; partial trims leave it false.
	 */
	public boolean modified;

	/**
	 * Cuts the first child from rel to its end, removes the children fully covered, and cuts the
	 * last child from its start. For example, with children 5,5,5 starting at 0, start 3 and
	 * length 9: 2 are trimmed from the first, the second is removed, and 2 are trimmed from the
	 * third.
	 */
	private final void trimNode(Box node, int startOffset, int length) {
		ElementCursor eCursor = node.find(startOffset);
		if (eCursor == null || eCursor.hasNext() == false) {
			if ((node instanceof LeafBox) == false)
				return;

			// A leaf only shrinks when the range fits inside it.
			if (startOffset + length > node.getLength())
				return;
			int textLen = node.getLength() - length;
			((LeafBox) node).setLength(textLen);
			return;
		}
		Box child = eCursor.next();
		int rel = startOffset - eCursor.getOffset();
		int childLen = child.getLength();
		int toRemove = childLen - rel;
		if (toRemove > length) {
			toRemove = length;
		}

		if (rel > 0) {
			trimNode(child, rel, toRemove);
			eCursor.adjustLength(-toRemove);
			if (eCursor.hasNext() == false)
				return;

			child = eCursor.next();
			childLen = child.getLength();
			length -= toRemove;
		}

		while (childLen <= length) {
			eCursor.remove();
			modified = true;
			length -= childLen;
			if (eCursor.hasNext() == false)
				return;

			child = eCursor.next();
			childLen = child.getLength();
		}

		if (length > 0) {
			trimNode(child, 0, length);

			eCursor.adjustLength(-length);
		}
	}

	public void trim(LayoutManager layoutManager, int startOffset, int length) {
		this.target = layoutManager;
		synchronized (layoutManager) {
			modified = false;
			trimNode(target.layoutRoot, startOffset, length);
			target = null;
		}
	}
}
