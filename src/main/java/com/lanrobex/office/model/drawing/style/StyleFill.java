package com.lanrobex.office.model.drawing.style;

import com.lanrobex.graphics.RgbColor;

/**
 * A fill of the theme's style matrix; a shape style reference takes a copy of it to colour.
 */
public class StyleFill {
	public RgbColor color;

	public StyleFill getStyleFill() {
		StyleFill copy = new StyleFill();
		copy.color = color;
		return copy;
	}
}
