package com.lanrobex.h.records;

import android.graphics.Rect;

/**
 * What the header of a metafile tells: the picture's bounds and its polygon fill mode.
 */
public interface MetafileHeader {
	Rect getBounds();

	int getPolyFillMode();
}
