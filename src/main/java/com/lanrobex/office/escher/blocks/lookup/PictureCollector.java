/*
 * Filters the children of the group set as header down to BlipStoreEntryAtom entries, returned in
 * child order in a new list; other children are skipped.
 */
package com.lanrobex.office.escher.blocks.lookup;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.c.e.container.ContainerRecord;
import com.lanrobex.escher.model.atom.BlipStoreEntryAtom;

import java.util.ArrayList;

/**
 * 图片集合
 */
public class PictureCollector extends ContainerRecord {

	public ArrayList<BlipStoreEntryAtom> getPictures() {
		ArrayList<BlipStoreEntryAtom> list = new ArrayList<BlipStoreEntryAtom>();
		// Expects header to have been set first, as PictureStore does through setHeader before
		// calling this.
		for (ChildRecord element : this.header.getChildren()){
			if (element instanceof BlipStoreEntryAtom){
				list.add((BlipStoreEntryAtom)element);
			}
		}
		
		return list;
	}

}
