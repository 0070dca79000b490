package com.lanrobex.office.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A ChoiceElement that hands a child none of its matchers takes to onChild, which skips it.
 */
public abstract class Container extends ChoiceElement {

	public Container(int uri, String name) {
		super(uri, name);
	}

	public Container(String name) {
		super(name);
	}

	@Override
	public void onStartElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		Parent[] list = new Parent[1];
		for (int i = this.currentIndex; i < this.children.length; i++) {
			if (this.children[i].matches(name, handler, list)) {
				super.onStartElement(handler, name, attributes);
				return;
			}
		}
		onChild(handler);
	}

	protected void onChild(XmlHandler handler) throws UnexpectedElementException {
		handler.skipElementContent();
	}
}
