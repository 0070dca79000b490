package com.lanrobex.office.model.drawing.drawingml.fill;

import com.lanrobex.office.model.drawing.HandleListOwner;
import com.lanrobex.office.model.drawing.style.StyleColor;

/**
 * Takes the style colour a style reference (lnRef, fillRef ...) picks from the theme.
 */
public interface StyleColorConsumer extends HandleListOwner {
	void addStyleColor(StyleColor color);
}
