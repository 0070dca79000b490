package com.lanrobex.metafile.wmf;

import com.lanrobex.h.io.RenderOptions;
import com.lanrobex.h.records.RecordReader;
import com.lanrobex.metafile.emf.EmfRenderer;

/**
 * Renders a WMF's records; the set-up is the EMF renderer's.
 */
public class WmfRenderer extends EmfRenderer {
	public WmfRenderer(RecordReader parser, RenderOptions options) {
		super(parser, options);
	}
}
