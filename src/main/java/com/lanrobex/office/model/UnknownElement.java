/*
 * Element with no accepted children. Any child element start throws UnexpectedElementException,
 * while text and the end event go to inherited handling.
 */
package com.lanrobex.office.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Element that rejects any child element.
 * 
 */
public class UnknownElement extends TaggedElement {

	public UnknownElement(int uri, String name) {
		super(uri, name);
	}
	
	public UnknownElement(String name) {
		super(name);
	}

	@Override
	public void onStartElement(XmlHandler handler, String name,
			Attributes attributes) throws SAXException {
		throw new UnexpectedElementException();
	}
}
