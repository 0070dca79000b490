/*
 * Locates shapes among the children of the group set as header. The getters return the first
 * SlideViewBlock or ShapeBlock child, matched by class. findShapeByIndex searches the first
 * SlideViewBlock for the ShapeBlock whose dimension width equals the requested index, reusing one
 * ShapePropertyReader and re-pointing its header at each candidate.
 */
package com.lanrobex.office.escher.blocks.lookup;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.RecordGroup;
import com.lanrobex.c.e.container.ContainerRecord;
import com.lanrobex.office.escher.blocks.ShapeBlock;
import com.lanrobex.office.escher.blocks.SlideViewBlock;

import java.util.Iterator;

/**
 * Shape查找
 */
public class ShapeLookup extends ContainerRecord {
	
	public SlideViewBlock getShapeContainer(){
		for (ChildRecord record : this.header.getChildren()){
			if (record instanceof SlideViewBlock){
				return (SlideViewBlock)record;
			}
		}
		
		return null;
	}
	
	public ShapeBlock getShapeBlock(){
		for (ChildRecord record : this.header.getChildren()){
			if (record instanceof ShapeBlock){
				return (ShapeBlock)record;
			}
		}
		
		return null;
	}
	
	public ShapeBlock findShapeByIndex(int picIndex){
		SlideViewBlock shapeBlock = getShapeContainer();
		// Assumes a SlideViewBlock child exists; when getShapeContainer returns null this line
		// throws NullPointerException.
		Iterator<ChildRecord> iter = shapeBlock.getChildren().iterator();
		ShapePropertyReader pReader = new ShapePropertyReader();
		
		while(iter.hasNext()){
			ChildRecord r = iter.next();
			// Children are matched by type id rather than class, and only direct children are
			// searched, not nested groups.
			if (r.getType() == ShapeBlock.TYPE_ID){
				pReader.setHeader((RecordGroup)r);
				// Each candidate must hold a 0xf00a record, or getDimensionValue throws on the
				// null lookup result.
				int index = pReader.getDimensionValue();
				if (index == picIndex){
					return (ShapeBlock)r;
				} 
			}
		}
		
		return null;
	}

}
