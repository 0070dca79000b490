package com.lanrobex.h.records;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Draws the records of a metafile on a bitmap that shows the picture's bounds.
 */
public interface Renderer {
	void attachBitmap(Bitmap bitmap);

	void setBounds(Rect bounds);

	void setTransparentBackground(boolean transparent);

	void setPolyFillMode(int mode);
}
