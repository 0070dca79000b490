package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.drawing.HandleListOwner;
import com.lanrobex.office.model.drawing.style.StyleFill;

/**
 * Takes the style fill a fill reference picks from the theme.
 */
public interface StyleFillConsumer extends HandleListOwner {
	void addStyleFill(StyleFill fill);
}
