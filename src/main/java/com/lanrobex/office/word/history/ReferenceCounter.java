/*
 * Adjusts the reference count of the TableNode stored at one index of the owner story's table
 * tree. increment creates a node there when none sits at that exact index. decrement removes the
 * node once its count drops to zero and it carries no cell, row or table properties.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;
import com.lanrobex.office.word.sparse.PositionIndex;

/**
 * A command that increments or decrements the reference count of a table node stored in the
 * table property tree.
 * 
 *
 */
public class ReferenceCounter extends Command {

	private static final long serialVersionUID = -5778202295360352858L;

	EditableStory owner;

	int index;

	public ReferenceCounter(EditableStory owner, int index) {
		super();
		this.owner = owner;
		this.index = index;

	}

	@Override
	public void clear() {
		// Releases the story; increment and decrement read owner, so they can't run after this.
		this.owner = null;
	}

	@Override
	public void increment() {
		PositionIndex tree = owner.getTableTree();
		if (index != tree.nextIndexOf(index)) {
			TableNode newNode = new TableNode();
			newNode.refCount = owner.tableDepthAt(index) + 1;
			tree.put(newNode, index);
		} else {
			TableNode old = (TableNode) tree.getObject(index);
			old.refCount++;
		}
	}

	@Override
	public void decrement() {
		PositionIndex tree = owner.getTableTree();
		if (index == tree.nextIndexOf(index)) {
			TableNode old = (TableNode) tree.getObject(index);
			old.refCount--;
			if (old.refCount <= 0 && old.cellProperties == null && old.rowProperties == null
					&& old.tableProperties == null)
				tree.clearRange(index, index + 1);
		}
	}
}
