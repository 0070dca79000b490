package com.lanrobex.metafile;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lanrobex.h.io.RenderOptions;

/**
 * A picture that renders itself at a given size.
 */
public interface MetafileSource {
	Bitmap render(int width, int height, RenderOptions config);

	Rect getBounds();
}
