/*
 * Writes the root element of the styles part: it declares the r and w namespaces, marks w as the
 * relationship namespace, and writes the document defaults followed by every style. Both child
 * writers are built once with the same WordContext and run in that fixed order on each
 * writeChildren call.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.xml.RelatedElement;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;
import java.util.LinkedList;

public class StylesPart extends RelatedElement {

	DocDefaultsPart numberingWriter;
	StyleWriter styleWriter;
	
	public StylesPart(WordContext context) {
		super("styles".getBytes());
		this.children = new LinkedList<Namespace>();
		this.children.add(new Namespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		this.relationship = new Namespace("w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		this.children.add(this.relationship);
		numberingWriter = new DocDefaultsPart(context);
		styleWriter = new StyleWriter(context);
	}
	
	@Override
	public void writeChildren(XmlWriter writer) throws IOException, UnexpectedElementException{
		numberingWriter.writeElement(writer);
		styleWriter.writeAllStyles(writer);
	}
}
