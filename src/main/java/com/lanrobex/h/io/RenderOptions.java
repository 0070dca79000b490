package com.lanrobex.h.io;

import android.graphics.Bitmap;

/**
 * How a metafile is rendered: the screen's dots per inch, the bitmap format, and whether the
 * caller has given up on the picture.
 */
public interface RenderOptions {
	float getDpi();

	Bitmap.Config getBitmapConfig();

	boolean isCanceled();
}
