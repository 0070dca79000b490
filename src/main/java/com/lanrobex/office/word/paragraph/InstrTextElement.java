/*
 * Forwards each piece of text that TextElement delivers for an instrText element to
 * DocumentSink.addInstrText; the sink is held weakly, and the reference is null when the element
 * is built with null.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.TextElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;

import java.lang.ref.WeakReference;

public class InstrTextElement extends TextElement {
	protected WeakReference<DocumentSink> documentRef;
	
	public InstrTextElement(DocumentSink document) {
		super("instrText");
		
		if (document != null) {
			documentRef = new WeakReference<DocumentSink>(document);
		}
	}
	
	@Override
	protected void onText(String text, XmlHandler reader) throws UnexpectedElementException {
		documentRef.get().addInstrText(text);
	}
}
