/*
 * Produces the root document element of the Word export: the constructor fills children with the
 * namespace declarations, and writeChildren writes two fixed settings before handing the body to
 * the shared WordContext.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.XmlConstants;
import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.xml.RelatedElement;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;
import java.util.LinkedList;

public class DocumentWriter extends RelatedElement
{
	protected WordContext context;

	public DocumentWriter(WordContext context) {
		super("document".getBytes());
		this.context = context;
		children = new LinkedList<>();
		
		children.add(new Namespace("o", "urn:schemas-microsoft-com:office:office"));
		children.add(new Namespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		children.add(new Namespace("m", "http://schemas.openxmlformats.org/officeDocument/2006/math"));
		children.add(new Namespace("v", "urn:schemas-microsoft-com:vml"));
		children.add(new Namespace("w10", "urn:schemas-microsoft-com:office:word"));
		// The w namespace is kept in the inherited relationship field as well as added to
		// children, so it is both declared and held by that field.
		relationship = new Namespace("w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		children.add(relationship);
		children.add(new Namespace("sl", "http://schemas.openxmlformats.org/schemaLibrary/2006/main"));
	}
	
	/**
	 * Casts the writer, so only a WordprocessingWriter may be passed; any other XmlWriter throws
	 * ClassCastException before anything is written.
	 */
	@Override
	public void writeChildren(XmlWriter writer) throws IOException {
		((WordprocessingWriter) writer).writeIntElement("zoom".getBytes(),
				"percent".getBytes(), 100);

		((WordprocessingWriter) writer).writeIntElement("defaultTabStop".getBytes(), XmlConstants.VAL_ATTRIBUTE,
				708);

		context.writeBody(writer);
	}
}
