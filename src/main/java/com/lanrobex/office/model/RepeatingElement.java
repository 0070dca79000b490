package com.lanrobex.office.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A list element: every child with the tag name goes to the same handler; others are skipped.
 */
public class RepeatingElement extends Parent {
	protected String childName;
	protected Parent child;

	public RepeatingElement(String childName, Parent child) {
		this.childName = childName;
		this.child = child;
	}

	@Override
	public void onStartElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		if (matchesElement(name, childName, handler, child.getNamespace(handler))) {
			startChild(child, handler, name, attributes);
		} else {
			handler.skipElementContent();
		}
	}
}
