/*
 * Abstract base for parts that keep the WordContext; both constructors pass their id arguments
 * straight to XmlElement and store the context for subclasses.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.xml.XmlElement;
import com.lanrobex.office.word.export.docx.WordContext;

public abstract class PartBase extends XmlElement {
	protected WordContext context;

	public PartBase(byte[] parentIdGenerationNamespace, byte[] relativeId, WordContext context) {
		super(parentIdGenerationNamespace, relativeId);
		this.context = context;
	}

	public PartBase(byte[] partId, WordContext context) {
		super(partId);
		this.context = context;
	}
}
