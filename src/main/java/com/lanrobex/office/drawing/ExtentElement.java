/*
 * Reads the cx and cy attributes of an extent element, parses each with IntegerValue and reports
 * them to its owner as width and height.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;

import org.xml.sax.Attributes;

public class ExtentElement extends NamedUnknownElement {
	protected ExtentListener owner;

	public ExtentElement(ExtentListener owner) {
		super(-1001, "extent");
		this.owner = owner;
	}

	public interface ExtentListener {
		void setSize(int width, int height, XmlHandler xc);
	}

	@Override
	public void startElement(String name, Attributes atts, XmlHandler xc)
			throws UnexpectedElementException {
		super.startElement(name, atts, xc);

		String cx = atts.getValue("cx");
		String cy = atts.getValue("cy");
		// Both attributes are required; if either is missing the element is rejected before
		// anything reaches the owner.
		if (cx == null || cy == null) {
			throw new UnexpectedElementException();
		}

		IntegerValue w = new IntegerValue();
		w.parse(cx);
		IntegerValue h = new IntegerValue();
		h.parse(cy);

		owner.setSize(w.getValue(), h.getValue(), xc);
	}
}
