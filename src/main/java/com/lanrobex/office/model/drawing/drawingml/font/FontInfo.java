package com.lanrobex.office.model.drawing.drawingml.font;

/**
 * A font of a theme font collection: its Latin typeface.
 */
public class FontInfo {
	public String typeface;
}
