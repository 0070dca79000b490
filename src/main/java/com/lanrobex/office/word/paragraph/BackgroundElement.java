package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.TaggedElement;
import com.lanrobex.office.word.io.docx.DocumentSink;

/**
 * The page background of the document; its content is skipped.
 */
public class BackgroundElement extends TaggedElement {

	public BackgroundElement(DocumentSink document) {
		super("background");
	}
}
