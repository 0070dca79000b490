/*
 * Records the theme's major and minor typefaces into a HandleList. A single FontCollectionElement
 * handles both majorFont and minorFont, both required, and reports each font back through onFont.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.drawing.drawingml.font.FontCollectionElement;
import com.lanrobex.office.model.drawing.drawingml.font.FontInfo;
import com.lanrobex.office.model.drawing.style.HandleList;

public class FontScheme extends ChoiceElement implements FontCollectionElement.Listener {
	HandleList scheme;
	/**
	 * Cleared by the first onFont call; nothing in this class sets it back to true.
	 */
	boolean first = true;

	public FontScheme(HandleList scheme) {
		super("fontScheme");
		this.scheme = scheme;
		FontCollectionElement major = new FontCollectionElement(this);
		children = new ElementMatcher[] {
				new NamedElement("majorFont",
						major, true),
				new NamedElement("minorFont",
						major, true) };
	}

	// The first font reported is the major font, the next ones the minor font
	@Override
	public void onFont(FontInfo font) {
		if (first) {
			scheme.setMajorFont(font.typeface);
			first = false;
		} else {
			scheme.setMinorFont(font.typeface);
		}
	}

	@Override
	public FontInfo create() {
		return new FontInfo();
	}

	@Override
	public HandleList getHandleList() {
		return scheme;
	}
}
