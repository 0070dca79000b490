/*
 * Matches a gridCol element and gives it only the inherited NamedUnknownElement handling; its
 * onEnter override calls the superclass and adds nothing.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;

public class GridColElement extends NamedUnknownElement {
	public GridColElement() {
		super("gridCol");
	}

	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, attributes, reader);
	}
}
