/*
 * Static helpers that build Android regions. One builds a region from the current clip bounds.
 * Another builds the union of rectangles mapped through the render state. A third maps numeric
 * mode codes to region operations.
 */
package com.privivik.ops;

import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Region.Op;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

public class RegionOps extends Element {

	/**
	 * 生成区域对象
	 */
	public static Region createRegion(GraphicsContext pContext,
			RenderState pState) {
		return new Region(pContext.getClipBounds());
	}

	public static Region unionRects(GraphicsContext context, RenderState state,
			Rect[] rects) {
		// The array must hold at least one rectangle, since the first is read unconditionally to
		// seed the region.
		int length = rects.length;
		Rect firstSrc = rects[0];
		RectShape rectRecord = RectRecord.makeRect(firstSrc.left, firstSrc.top,
				firstSrc.right, firstSrc.bottom, state);
		Region region = new Region(rectRecord.toRect());
		if (1 == length) {
			return region;
		}
		for (int i = 1; i != length; i++) {
			Rect curSrc = rects[i];
			RectShape curRectRecord = RectRecord.makeRect(curSrc.left, curSrc.top,
					curSrc.right, curSrc.bottom, state);
			Region curRegion = new Region(curRectRecord.toRect());
			region.op(curRegion, Op.UNION);
		}
		return region;
	}

	/**
	 * Codes 1 to 5 map in order to intersect, union, xor, difference and replace; any other code
	 * yields replace.
	 */
	public static Op opFromCode(int iMode) {
		switch (iMode) {
		case 1:
			return Op.INTERSECT;
		case 2:
			return Op.UNION;
		case 3:
			return Op.XOR;
		case 4:
			return Op.DIFFERENCE;
		case 5:
			return Op.REPLACE;
		}
		return Op.REPLACE;
	}

}
