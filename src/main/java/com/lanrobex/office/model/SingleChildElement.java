/*
 * Accepts exactly one child element per occurrence. The first acceptable child is entered. A
 * second child, or any child that child.accepts turns down, throws.
 */
package com.lanrobex.office.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Element with only one child.
 * 
 */
public class SingleChildElement extends TaggedElement {
	/**
	 * Flag indicating if the only child already matched.
	 */
	protected boolean matched;
	protected Parent child;

	public SingleChildElement(int uri, String name, Parent child) {
		super(uri, name);
		this.child = child;
	}
	
	public SingleChildElement(String name, Parent child) {
		super(name);
		this.child = child;
	}

	@Override
	public void onStartElement(XmlHandler handler, String name, Attributes attributes)
			throws SAXException {
		if (this.matched || !this.child.accepts(name, handler)) {
			throw new UnexpectedElementException();
		}
		enterChild(this.child, handler, name, attributes);
		this.matched = true;
	}

	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		// Resets the flag so each new occurrence of this element may again hold its one child.
		this.matched = false;
	}
	

}
