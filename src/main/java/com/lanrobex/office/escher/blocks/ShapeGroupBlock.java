/*
 * Tags a RecordGroup with a fixed type id for getType comparisons; the constructors only forward
 * the children list to RecordGroup.
 */
package com.lanrobex.office.escher.blocks;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.RecordGroup;

import java.util.ArrayList;

public class ShapeGroupBlock extends RecordGroup {
	public ShapeGroupBlock() {

	}

	public ShapeGroupBlock(ArrayList<ChildRecord> elmts) {
		super(elmts);
	}

	/**
	 * Written against a base of -0x0FFF, not -0x1000: -4095 + 4 is -4091, which is 0xF005
	 * unsigned.
	 */
	public static final short TYPE_ID = -0x0FFF + 4;

	@Override
	public short getType() {
		return TYPE_ID;
	}
}
