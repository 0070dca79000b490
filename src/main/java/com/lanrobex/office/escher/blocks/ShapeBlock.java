/*
 * Tags a RecordGroup with the type id that ShapeLookup and ShapeSearcher compare against to pick
 * out shapes.
 */
package com.lanrobex.office.escher.blocks;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.RecordGroup;

import java.util.ArrayList;

public class ShapeBlock extends RecordGroup {
	public ShapeBlock() {

	}

	public ShapeBlock(ArrayList<ChildRecord> elmts) {
		super(elmts);
	}

	/**
	 * -0x1000 + 4 is -4092, which is 0xF004 as an unsigned short.
	 */
	public static final short TYPE_ID = -0x1000 + 4;

	@Override
	public short getType() {
		return TYPE_ID;
	}

}
