/*
 * Parses a shape element. It reads only an imagedata child, whose id reaches the listener through
 * one reused ImageDataElement, and skips the content of every other child.
 */
package com.lanrobex.office.word.paragraph;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

public class ShapeElement extends TaggedElement {
	protected ImageDataElement imageElement;

	public ShapeElement(ImageDataElement.ImageIdListener listener) {
		super(-5, "shape");
		this.imageElement = new ImageDataElement(listener);
	}

	public void onStartElement(XmlHandler doc, String lName, Attributes atts) throws SAXException {
		// The child name is qualified with namespace -5 before it is compared with imagedata.
		if (qualifyName(lName, doc.findNamespaceById(-5)).compareTo("imagedata") == 0) {
			delegate(this.imageElement, doc, lName, atts);
		} else {
			doc.skipElementContent();
		}
	}

	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);
	}
}
