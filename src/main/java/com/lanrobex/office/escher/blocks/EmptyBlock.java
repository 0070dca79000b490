/*
 * Final RecordGroup subclass with no type id of its own: getType defers to RecordGroup, and the
 * constructors only forward children.
 */
package com.lanrobex.office.escher.blocks;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.RecordGroup;

import java.util.ArrayList;

public final class EmptyBlock extends RecordGroup {
	public EmptyBlock() {

	}

	public EmptyBlock(ArrayList<ChildRecord> elmts) {
		super(elmts);
	}

	@Override
	public short getType() {
		return super.getType();
	}
}
