package com.lanrobex.office.model;

import org.xml.sax.SAXException;

/**
 * Element whose text is handed on chunk by chunk, as the parser delivers it.
 */
public abstract class TextElement extends TaggedElement {

	public TextElement(String name) {
		super(name);
	}

	@Override
	public void onCharacters(XmlHandler handler, char[] ch, int start, int length)
			throws SAXException {
		onText(new String(ch, start, length), handler);
	}

	protected void onText(String text, XmlHandler handler) throws UnexpectedElementException {
	}
}
