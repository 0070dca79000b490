/*
 * Tags a RecordGroup with a fixed type id for getType comparisons; the constructors only forward
 * the children list to RecordGroup.
 */
package com.lanrobex.office.escher.blocks;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.RecordGroup;

import java.util.ArrayList;

public class DocumentBlock extends RecordGroup {

	public DocumentBlock() {

	}

	public DocumentBlock(ArrayList<ChildRecord> elmts) {
		super(elmts);
	}

	/**
	 * -0x1000 + 2 is -4094, which is 0xF002 as an unsigned short.
	 */
	public static final short TYPE_ID = -0x1000 + 2;

	@Override
	public short getType() {
		return TYPE_ID;
	}
}
