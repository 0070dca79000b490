/*
 * Reads the id attribute of a docPr element, hands it to its owner as an int, and skips all nested
 * content.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DocPrElement extends TaggedElement {
	protected DocPrListener owner;

	public DocPrElement(DocPrListener owner) {
		super(-1001, "docPr");
		this.owner = owner;
	}

	public interface DocPrListener {
		void setId(int id);
	}

	// The content of docPr is not needed
	@Override
	public void startChildElement(XmlHandler xc, String namespace, Attributes atts)
			throws SAXException {
		xc.skipElementContent();
	}

	@Override
	public void startElement(String name, Attributes atts, XmlHandler xc)
			throws UnexpectedElementException {
		super.startElement(name, atts, xc);
		String id = atts.getValue("id");
		if (id != null) {
			// A non-numeric id makes Integer.parseInt throw NumberFormatException; a missing id
			// leaves the owner's value unchanged.
			owner.setId(Integer.parseInt(id));
		}
	}
}
