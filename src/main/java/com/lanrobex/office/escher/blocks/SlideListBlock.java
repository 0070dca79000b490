/*
 * Tags a RecordGroup with a fixed type id; PictureStore locates its picture entries under a child
 * of this class.
 */
package com.lanrobex.office.escher.blocks;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.RecordGroup;

import java.util.ArrayList;

public class SlideListBlock extends RecordGroup {

	public SlideListBlock() {

	}

	public SlideListBlock(ArrayList<ChildRecord> elmts) {
		super(elmts);
	}

	/**
	 * -0x0FFF is -4095, which is 0xF001 as an unsigned short.
	 */
	public static final short TYPE_ID = -0x0FFF;

	@Override
	public short getType() {
		return TYPE_ID;
	}
}
