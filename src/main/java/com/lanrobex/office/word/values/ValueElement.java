/*
 * Base for SAX-read elements that carry at most one meaningful attribute, named val. startElement
 * runs the inherited start handling, then passes that attribute's value, or null when there are no
 * attributes, to onValue, which subclasses override. endElement does nothing.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ValueElement extends TaggedElement {
	public ValueElement(String tag) {
		super(tag);
	}

	// Receives the element's "val" attribute, or null when it has no attributes.
	protected void onValue(String value) throws UnexpectedElementException {
	}

	@Override
	public void startElement(String qnameIgnoredPreviously,
			Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(qnameIgnoredPreviously, attributes, handler);
		// Only the first attribute is inspected: if its local name is not val, an
		// UnexpectedElementException is thrown even when val follows it.
		if (attributes.getLength() == 0) {
			onValue(null);
		} else {
			String name = localName(attributes.getQName(0), handler);
			if (name.compareTo("val") == 0) {
				onValue(attributes.getValue(0));
			} else {
				throw new UnexpectedElementException();
			}
		}
	}

	@Override
	public void endElement(XmlHandler handler, String namespaceURI,
			Attributes attributes) throws SAXException {
	}

}
