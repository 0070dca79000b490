/*
 * Gives indexed access to the picture entries found under a SlideListBlock child of the header.
 * ensurePictures builds the list lazily on first use through a PictureCollector and caches it.
 * Each getter returns null or -1 while no such block exists, and the lookup is retried on the next
 * call.
 */
package com.lanrobex.office.escher.blocks.lookup;

import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.c.e.container.ContainerRecord;
import com.lanrobex.office.escher.blocks.SlideListBlock;
import com.lanrobex.escher.model.atom.BlipStoreEntryAtom;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片存储
 */
public class PictureStore extends ContainerRecord implements Serializable {
	private static final long serialVersionUID = 624501415997370206L;
	
	private ArrayList<BlipStoreEntryAtom> pictures;
	
	public BlipStoreEntryAtom getPicture(int index){
		if (ensurePictures()){
			// The index is not range-checked here; an out-of-range value throws
			// IndexOutOfBoundsException from ArrayList.
			return pictures.get(index);
		}
		
		return null;
	}
	
	public SlideListBlock getBlipRecord() {
		SlideListBlock e = null;
		// 获取REC BLIP
		for (ChildRecord record : this.header.getChildren()) {
			// The loop keeps scanning after a match, so with several SlideListBlock children the
			// last one is returned.
			if (record instanceof SlideListBlock) {
				e = (SlideListBlock) record;
			}
		}

		return e;
	}

	public int getPictureLength(int index) {
		if (ensurePictures()){
			return this.pictures.get(index).getLength();
		}
		
		return -1;
	}

	public int getPictureOffset(int index) {
		if (ensurePictures()){
			return this.pictures.get(index).getOffset();
		}
		return -1;
	}

	/**
	 * Returns true once the list is cached; the cache is never refreshed afterwards, even if the
	 * header's children change.
	 */
	private boolean ensurePictures() {
		if (pictures != null)
			return true;

		pictures = new ArrayList<BlipStoreEntryAtom>();
		SlideListBlock blipBlock = getBlipRecord();
		if (blipBlock != null) {
			PictureCollector collector = new PictureCollector();
			collector.setHeader(blipBlock);

			pictures.addAll(collector.getPictures());
			return true;
		}

		// Reset to null so a later call repeats the search instead of caching an empty list.
		pictures = null;
		return false;
	}

}
