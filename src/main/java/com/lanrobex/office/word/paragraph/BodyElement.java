/*
 * Parses the document body. It accepts the same block children as any container, adds a sectPr
 * child, and forwards each parsed set of section properties to the document sink as a new section.
 */
package com.lanrobex.office.word.paragraph;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.DefaultProperties;

public class BodyElement extends ContainerElement 
implements SectPrElement.Listener {
	
	public BodyElement(DocumentSink annotation) {
		super("body", annotation);
	}
	
	protected void initChildren() {
		super.initChildren();
		
		// Passes itself as the listener, so onSectPr runs once the section properties have been
		// read.
		this.children.put("sectPr", new SectPrElement(this.host.get(), this));
	}
	
	@Override
	public void onSectPr(XmlHandler handler, DefaultProperties section) throws UnexpectedElementException {
		DocumentSink host = this.host.get();
		host.addSection(section);
	}
	
	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);
	}
}
