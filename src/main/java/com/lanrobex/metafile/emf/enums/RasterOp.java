package com.lanrobex.metafile.emf.enums;

/**
 * The binary raster operations (ROP2) a renderer applies to its pen and brush.
 */
public enum RasterOp {
	R2_BLACK,
	R2_NOTCOPYPEN,
	R2_XORPEN,
	R2_NOP,
	R2_COPYPEN,
	R2_WHITE
}
