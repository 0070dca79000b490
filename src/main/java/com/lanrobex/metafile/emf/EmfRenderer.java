package com.lanrobex.metafile.emf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.lanrobex.h.io.RenderOptions;
import com.lanrobex.h.records.RecordReader;
import com.lanrobex.h.records.Renderer;

/**
 * Renders a metafile's records on the bitmap it is given: the picture's background is white
 * unless it is to be transparent.
 */
public class EmfRenderer implements Renderer {
	protected final RecordReader parser;
	protected final RenderOptions options;
	protected Bitmap bitmap;
	protected Rect bounds;
	protected boolean transparentBackground;
	protected int polyFillMode;

	public EmfRenderer(RecordReader parser, RenderOptions options) {
		this.parser = parser;
		this.options = options;
	}

	@Override
	public void attachBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (!transparentBackground) {
			bitmap.eraseColor(Color.WHITE);
		}
	}

	@Override
	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void setTransparentBackground(boolean transparent) {
		this.transparentBackground = transparent;
	}

	@Override
	public void setPolyFillMode(int mode) {
		this.polyFillMode = mode;
	}
}
