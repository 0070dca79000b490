package com.lanrobex.office.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Takes the children of a DispatchingElement while it is the current handler.
 */
public interface ChildHandler {
	void handleChild(XmlHandler handler, String name, Attributes attributes) throws SAXException;
}
