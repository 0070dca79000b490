/*
 * Base for a range edit on a PositionIndex: applying clears positions start up to start+length,
 * and reverting clears the same range, then puts back every saved item at its recorded offset.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.sparse.PositionIndex;
import com.lanrobex.collections.IntArray;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class ListBackedAction implements Serializable {
	private static final long serialVersionUID = 7277699318258500448L;

	public ListBackedAction(int startIndex, int length){
		this.start = startIndex;
		this.length = length;
	}

	public void addItem(Serializable e, int p) {
		items.add(e);
		offsets.add(p);
	}

	public void setRange(int startIndex, int length) {
		this.start = startIndex;
		this.length = length;
	}

	public void clear() {
		items.clear();
		offsets.clear();
	}

	public void applyTo(PositionIndex target) {
		target.clearRange(start, start + length);
	}

	public void revertTo(PositionIndex target) {
		target.clearRange(start, start + length);
		for(int inx = 0; inx < items.size(); inx++)
			target.put(items.get(inx), offsets.get(inx));
	}

	/**
	 * items and offsets are parallel lists, kept aligned by addItem and clear, so item i goes back
	 * at offset i.
	 */
	protected ArrayList items = new ArrayList();
	protected IntArray offsets = new IntArray();
	protected int start;
	protected int length;
}
