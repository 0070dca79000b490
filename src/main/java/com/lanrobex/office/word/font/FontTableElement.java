package com.lanrobex.office.word.font;

import com.lanrobex.office.model.SingleChildElement;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.chars.DocumentPart;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FontTableElement extends SingleChildElement {
	public FontTableElement(DocumentPart fontTable, XmlHandler.ParseListener reader) {
		// The fonts root has a single FontElement, reused for every font child.
		super("fonts", new FontElement(fontTable, reader));
	}

	/**
	 * Every font child is taken, so the flag that refuses a second child is cleared first.
	 */
	@Override
	public void onStartElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		this.matched = false;
		super.onStartElement(handler, name, attributes);
	}
}
