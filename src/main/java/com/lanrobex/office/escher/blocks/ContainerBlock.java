/*
 * Tags a RecordGroup with a fixed type id so code comparing getType can recognise it; the
 * constructors only forward children to RecordGroup.
 */
package com.lanrobex.office.escher.blocks;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.RecordGroup;

import java.util.ArrayList;

public class ContainerBlock extends RecordGroup {

	public ContainerBlock() {

	}

	public ContainerBlock(ArrayList<ChildRecord> elmts) {
		super(elmts);
	}

	/**
	 * -0x1000 as a short is 0xF000 when read as an unsigned 16-bit value.
	 */
	public static final short TYPE_ID = -0x1000;

	@Override
	public short getType() {
		return TYPE_ID;
	}
}
