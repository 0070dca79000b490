package com.lanrobex.office.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A ChoiceElement whose children pass through startChildElement, so a subclass can see them before
 * they are matched.
 */
public abstract class ContainerElement extends ChoiceElement {

	public ContainerElement(int uri, String name) {
		super(uri, name);
	}

	public ContainerElement(String name) {
		super(name);
	}

	@Override
	public void onStartElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		startChildElement(handler, name, attributes);
	}

	@Override
	public void startChildElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		super.onStartElement(handler, name, attributes);
	}
}
