package com.lanrobex.metafile.records;

import android.graphics.Rect;

import com.lanrobex.h.records.MetafileHeader;

/**
 * The bounds and the polygon fill mode read from a metafile's header.
 */
public class Header implements MetafileHeader {
	/** ALTERNATE, the fill mode a metafile starts with. */
	public static final int ALTERNATE = 1;

	private final Rect bounds;
	private final int polyFillMode;

	public Header(Rect bounds, int polyFillMode) {
		this.bounds = bounds;
		this.polyFillMode = polyFillMode;
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public int getPolyFillMode() {
		return polyFillMode;
	}
}
