/*
 * Handles a font reference: idx "major" or "minor" sets the host's font name from the matching
 * typeface in its handle list. The nested color is parsed as in ColorElement.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;

public class FontSchemeRef extends ColorElement {
	public static interface FontNameHost extends ColorHost {

		public void setFontName(String fontName);
	}

	public FontSchemeRef(FontNameHost host) {
		super(host);
	}

	@Override
	public void onEnter(String uri, Attributes atts, XmlHandler parser)
			throws UnexpectedElementException {
		String font = getAttribute(atts, "idx", parser);
		if (font != null) {
			FontNameHost f = (FontNameHost) host;
			if (font.equals("major"))
				f.setFontName(f.getHandleList().getMajorFont());
			if (font.equals("minor"))
				f.setFontName(f.getHandleList().getMinorFont());
			// The base entry step, which records the element name and clears the previous color,
			// runs only when idx is present.
			super.onEnter(uri, atts, parser);
		}
	}
}
