/*
 * Matches each child element against an ordered list of matchers. It never returns to a matcher
 * earlier than the last one used. Children that no matcher accepts are skipped.
 */
package com.lanrobex.office.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Element whose children are matched in order against a list of matchers;
 * unmatched children are skipped.
 * 
 */
public abstract class ChoiceElement extends TaggedElement {

	protected ElementMatcher[] children;
	protected int currentIndex;

	public ChoiceElement(int uri, String name) {
		super(uri, name);
	}

	public ChoiceElement(String name) {
		super(name);
	}

	@Override
	public void onStartElement(XmlHandler handler, String name,
			Attributes attributes) throws SAXException {
		// One-slot array that the matcher fills with the handler to enter.
		Parent[] list = new Parent[1];

		if (this.children == null) {
			// Subclasses must fill children before any child element arrives.
			throw new AssertionError();
		}

		int maxIndex = this.children.length;
		int i = this.currentIndex;

		// Example: with matchers [a, b] and children a, b, a, the third a starts at index 1, finds
		// no match and is skipped.
		while (i < maxIndex) {
			ElementMatcher matcher = this.children[i];
			if (matcher.matches(name, handler, list)){
				this.currentIndex = i;
				break;
			}
			i++;
		}

		// A child is also skipped when a matcher accepts it but holds no handler.
		if (list[0] == null) {
			handler.skipElementContent();
		} else {
			list[0].onEnter(name, attributes, handler);
			handler.pushElement(list[0]);
		}
	}

	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.onEnter(name, attributes, handler);
		// Each new occurrence starts matching again from the first matcher.
		this.currentIndex = 0;
	}

}
