/*
 * Handles a bookmarkEnd tag by reading its id attribute and telling the document sink that the
 * bookmark with that id ends.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;

public class BookmarkEndElement extends NamedUnknownElement {
	
	protected WeakReference<DocumentSink> host;
	
	public BookmarkEndElement(DocumentSink host) {
		super("bookmarkEnd");
		
		if (host != null) {
			this.host = new WeakReference<DocumentSink>(host);
		}
	}
	
	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);

		String id = getAttribute(atts, "id", doc);
		
		// A bookmarkEnd without an id is ignored rather than rejected, unlike bookmarkStart, which
		// requires one.
		if (id != null) {
			this.host.get().endBookmark(id);
		}
	}
}
