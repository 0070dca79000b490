/*
 * Handles a commentRangeStart tag. It reads the required id attribute and tells the document sink
 * to open a comment range with that id. A missing id throws UnexpectedElementException, so a range
 * is never opened without an identifier.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;

public class CommentRangeStartElement extends NamedUnknownElement {
	
	protected WeakReference<DocumentSink> host;
	
	public CommentRangeStartElement(DocumentSink host) {
		super("commentRangeStart");
		
		if ( host != null) {
			this.host = new WeakReference<DocumentSink>(host);
		}
	}
	
	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);
		
		String id = this.getAttribute(atts, "id", doc);
		
		if (id == null) {
			throw new UnexpectedElementException();
		}
		
		this.host.get().startCommentRange(id);
	}
}
