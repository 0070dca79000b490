/*
 * Searches a SlideViewBlock tree depth-first for the shape whose dimension width equals a given
 * index, returning the first hit. The first child is treated as a lead shape, and when it carries
 * the flag option the whole group is skipped. The remaining getters look up direct children of the
 * header by fixed type id.
 */
package com.lanrobex.office.escher.blocks.lookup;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.c.e.container.ContainerRecord;
import com.lanrobex.office.escher.blocks.ShapeBlock;
import com.lanrobex.office.escher.blocks.SlideViewBlock;
import com.lanrobex.office.escher.records.ChartRecord;
import com.lanrobex.escher.model.atom.ShapeAtom;

import java.util.Iterator;

/**
 * Shape查找器
 */
public class ShapeSearcher extends ContainerRecord {

	public ShapeBlock findShape(SlideViewBlock slideView, int index) {
		ShapePropertyReader pReader = new ShapePropertyReader();
		Iterator<ChildRecord> iter = slideView.getChildren().iterator();
		// Assumes at least one child and that the first is a ShapeBlock; an empty group throws
		// NoSuchElementException, and any other first child a ClassCastException.
		ShapeBlock shapeBlock = (ShapeBlock) iter.next();

		pReader.setHeader(shapeBlock);
		// 首个形状带标志选项时不再查找
		if (pReader.hasFlagOption()) {
			return null;
		}

		// The first child is never compared with index; matching starts at the second child.
		while (iter.hasNext()) {
			ChildRecord r = iter.next();
			if (r.getType() == ShapeBlock.TYPE_ID) {
				shapeBlock = (ShapeBlock) r;
				pReader.setHeader(shapeBlock);
				int realIndex = pReader.getDimensionValue();
				if (realIndex == index) {
					return shapeBlock;
				}
			} else if (r.getType() == SlideViewBlock.TYPE_ID){
				ShapeBlock b = findShape((SlideViewBlock) r, index);
				if (b != null)
					return b;
			}
		}

		return null;
	}

	public ShapeAtom getDimensionHolder() {
		// -4080 is 0xF010 as an unsigned short.
		ChildRecord record = findRecordByType((short) -4080);
		if (record != null) {
			return (ShapeAtom) record;
		}

		return null;
	}

	public ChildRecord findRecordByType(short type) {
		for (ChildRecord record : this.header.getChildren()) {
			if (record.getType() == type)
				return record;
		}

		return null;
	}

	public ChartRecord getChartHolder() {
		// -4087 is 0xF009, the type ChartHolder.setShape accepts.
		ChildRecord record = findRecordByType((short) -4087);
		if (record != null) {
			return (ChartRecord) record;
		}

		return null;
	}
}
