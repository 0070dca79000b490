package com.lanrobex.metafile.emf.enums;

/**
 * The mapping modes the renderer tells apart: one logical unit a device pixel, or window and
 * viewport extents scaled on each axis.
 */
public enum MapMode {
	MM_TEXT,
	MM_ANISOTROPIC
}
