package com.lanrobex.h.records;

/**
 * An object a metafile creates and selects by its index in the renderer's object table: a pen,
 * a brush, a font, a palette or a region.
 */
public interface GdiObject {
}
