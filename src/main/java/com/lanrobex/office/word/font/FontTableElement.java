package com.lanrobex.office.word.font;

import com.lanrobex.office.model.SingleChildElement;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.chars.DocumentPart;

public class FontTableElement extends SingleChildElement {
	public FontTableElement(DocumentPart fontTable, XmlHandler.ParseListener reader) {
		// The fonts root has a single FontElement, reused for every font child.
		super("fonts", new FontElement(fontTable, reader));
	}
}
