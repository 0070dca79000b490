package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.MapElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;

/**
 * Base for block containers: maps child tag names to handlers that all share this container's
 * DocumentSink.
 */
public abstract class ContainerElement extends MapElement {
	
	protected WeakReference<DocumentSink> host;
	
	public ContainerElement(String tagName, DocumentSink host) {
		super(tagName);
		
		if (host != null) {
			this.host = new WeakReference<DocumentSink>(host);
		}
	}
	
	/**
	 * The children are built here and not in the constructor. Building them there would recurse
	 * without end, since each CustomXmlElement creates another.
	 */
	protected void initChildren() {
		this.children = new HashMap<>();
		
		this.children.put("customXml", new CustomXmlElement(this.host.get()));
		this.children.put("sdt", new SdtElement(this.host.get()));
		this.children.put("p", new ParagraphContentHandler(this.host.get()));
		this.children.put("tbl", new TableParser(this.host.get()));
		this.children.put("bookmarkStart", new BookmarkStartElement(this.host.get()));
		this.children.put("bookmarkEnd", new BookmarkEndElement(this.host.get()));
	}
	
	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);
		
		// Built on the first entry only and reused on later ones.
		if (this.children == null) {
			initChildren();
		}
	}

}
