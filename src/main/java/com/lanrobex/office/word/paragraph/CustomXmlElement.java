/*
 * Parses a customXml block with the same children as any container.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.word.io.docx.DocumentSink;

public class CustomXmlElement extends ContainerElement {
	
	public CustomXmlElement (DocumentSink host) {
		super("customXml", host);
	}
}
