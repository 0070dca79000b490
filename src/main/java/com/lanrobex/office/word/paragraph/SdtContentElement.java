package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.word.io.docx.DocumentSink;

/**
 * The content of a block-level content control, read as the blocks around it.
 */
public class SdtContentElement extends ContainerElement {

	public SdtContentElement(DocumentSink host) {
		super("sdtContent", host);
	}
}
