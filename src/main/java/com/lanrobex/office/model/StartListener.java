package com.lanrobex.office.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Takes the children that start in a MapElement while it is pushed there.
 */
public interface StartListener {
	void onElementStart(XmlHandler handler, String name, Attributes attributes) throws SAXException;
}
