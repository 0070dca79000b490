/*
 * Tags a RecordGroup with a fixed type id; ShapeSearcher recurses into children of this type when
 * searching.
 */
package com.lanrobex.office.escher.blocks;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.RecordGroup;

import java.util.ArrayList;

public class SlideViewBlock extends RecordGroup {
	public SlideViewBlock() {

	}

	public SlideViewBlock(ArrayList<ChildRecord> elmts) {
		super(elmts);
	}

	/**
	 * -0x1000 + 3 is -4093, which is 0xF003 as an unsigned short.
	 */
	public static final short TYPE_ID = -0x1000 + 3;

	@Override
	public short getType() {
		return TYPE_ID;
	}
}
