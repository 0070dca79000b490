/*
 * Consumes a tblGrid element without keeping anything from it. Every child, such as a grid column,
 * is skipped together with its content, and the element end only runs the base handling.
 */
package com.lanrobex.office.word.paragraph;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.lanrobex.office.model.BaseTaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

public class TableGridParser extends BaseTaggedElement {

	
	public TableGridParser() {
		super("tblGrid");
	}

	@Override
	public void handleChild(XmlHandler xmlHandler, String localName, Attributes attrs)
			throws SAXException {
		// all grid columns are ignored
		xmlHandler.skipElementContent();
	}

	@Override
	protected void onElementEnd(XmlHandler xmlHandler) throws UnexpectedElementException {
		super.onElementEnd(xmlHandler);
	}

	
}
