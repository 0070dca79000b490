package com.lanrobex.office.model;

import org.xml.sax.SAXException;

/**
 * Takes the end tag that reaches a MapElement while it is pushed there: the end of a wrapper
 * element whose content the MapElement took as its own. It pops itself.
 */
public interface EndListener {
	void onElementEnd(XmlHandler handler, String name) throws SAXException;
}
