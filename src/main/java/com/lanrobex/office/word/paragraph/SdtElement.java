/*
 * Parses an sdt tag and hands its sdtContent child to an SdtContentElement that writes to the same
 * document sink.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.f.shape.text.NamedShape;

public class SdtElement extends ChoiceElement {
	public SdtElement(DocumentSink host) {
		super("sdt");

		this.children = new ElementMatcher[] {
				new NamedShape("sdtContent", new SdtContentElement(host)),
		};
	}
}
