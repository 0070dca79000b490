/*
 * Reads a theme font collection element into one FontInfo made by the listener. The FontInfo is
 * created when the element starts, filled in as each child arrives, and handed to the listener
 * when the element ends, so each collection yields its own object.
 */
package com.lanrobex.office.model.drawing.drawingml.font;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.HandleListOwner;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A theme font collection (majorFont, minorFont): its latin typeface goes to the listener when
 * the element ends; the other scripts are skipped.
 */
public class FontCollectionElement extends TaggedElement {

	public interface Listener extends HandleListOwner {
		void onFont(FontInfo font);

		FontInfo create();
	}

	protected Listener listener;
	protected FontInfo font;

	public FontCollectionElement(Listener listener) {
		super(-1000, null);
		this.listener = listener;
	}

	@Override
	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(name, attributes, handler);
		// The FontInfo must exist before any child is handled, since handleChild writes into it.
		font = listener.create();
	}

	@Override
	public void handleChild(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		// A second latin child overwrites the first; without one, typeface keeps whatever create
		// gave it.
		if (getLocalName(name, handler).equals("latin")) {
			font.typeface = getAttribute(attributes, "typeface", handler);
		}
		handler.skipElementContent();
	}

	@Override
	protected void finishElement(XmlHandler handler) throws UnexpectedElementException {
		listener.onFont(font);
	}
}
