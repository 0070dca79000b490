/*
 * Handles a bookmarkStart tag. It reads the id, the name and the optional column range attributes
 * and passes them to the document sink, which opens a bookmark.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;

public class BookmarkStartElement extends NamedUnknownElement {
	
	protected WeakReference<DocumentSink> host;
	
	public BookmarkStartElement(DocumentSink host) {
		super("bookmarkStart");
		
		if (host != null) {
			this.host = new WeakReference<DocumentSink>(host);
		}
	}
	
	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);

		String id = getAttribute(atts, "id", doc);
		String name = getAttribute(atts, "name", doc);
		
		// Both id and name are required. colFirst and colLast may be null and are passed on as
		// they are, for a bookmark that does not cover table columns.
		if ((id == null) || (name == null))
			throw new UnexpectedElementException();
		
		String firstCol = getAttribute(atts, "colFirst", doc);
		String lastCol = getAttribute(atts, "colLast", doc);
		
		this.host.get().startBookmark(id, name, firstCol, lastCol);
	}
	
}
