package com.lanrobex.metafile.emf;

import com.lanrobex.h.io.RenderOptions;
import com.lanrobex.h.records.CanvasRenderer;
import com.lanrobex.h.records.RecordReader;

/**
 * Renders an EMF's records on the canvas of the bitmap it is given; the reader is kept for the
 * bounds of the points it has read.
 */
public class EmfRenderer extends CanvasRenderer {
	public EmfRenderer(RecordReader parser, RenderOptions options) {
		super(parser, options);
	}
}
