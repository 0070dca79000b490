package com.lanrobex.office.model.drawing.style;

import com.lanrobex.graphics.RgbColor;

/**
 * A colour of the theme's style matrix; a shape style reference takes a copy of it to colour.
 */
public class StyleColor {
	public RgbColor color;

	public StyleColor getStyleColor() {
		StyleColor copy = new StyleColor();
		copy.color = color;
		return copy;
	}
}
