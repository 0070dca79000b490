/*
 * Base for block-level containers. A container parses paragraphs, tables, bookmarks and nested
 * customXml or sdt blocks, and all of them feed the same document sink. The child parser map is
 * built lazily on first entry, which is also when the host is first read. Two nested end listeners
 * let a container take wrapper content inline. InlineWrapperEnd checks the closing tag's local
 * name and pops the top of the owner's endListeners. StructuredTagEnd also pops the matching start
 * listener.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.lanrobex.office.model.EndListener;
import com.lanrobex.office.model.MapElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;

public abstract class ContainerElement extends MapElement {
	
	protected WeakReference<DocumentSink> host;
	
	public ContainerElement(String tagName, DocumentSink host) {
		super(tagName);
		
		if (host != null) {
			this.host = new WeakReference<DocumentSink>(host);
		}
	}
	
	/**
	 * Subclasses that override this must call super first, because it replaces children with a new
	 * map.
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
		
		// Built once per instance, so later entries reuse the same child parsers.
		if (this.children == null) {
			initChildren();
		}
	}

	/**
	 * Ends a wrapper element (ins, del ...) whose content the container took as its own: the end
	 * tag must be the wrapper's, and the listener pops itself.
	 */
	public static class InlineWrapperEnd implements EndListener {
		protected WeakReference<ContainerElement> owner;
		protected String name;

		public InlineWrapperEnd(ContainerElement owner, String name) {
			this.owner = new WeakReference<ContainerElement>(owner);
			this.name = name;
		}

		@Override
		public void onElementEnd(XmlHandler handler, String fullName) throws SAXException {
			ContainerElement container = owner.get();
			if (container.getLocalName(fullName, handler).compareTo(name) != 0) {
				throw new UnexpectedElementException();
			}
			container.endListeners.pop();
		}
	}

	/**
	 * Ends a structured tag (sdt, sdtContent): like a wrapper, and it also pops the start listener
	 * that was pushed with it.
	 */
	public static class StructuredTagEnd extends InlineWrapperEnd {

		public StructuredTagEnd(ContainerElement owner, String name) {
			super(owner, name);
		}

		@Override
		public void onElementEnd(XmlHandler handler, String fullName) throws SAXException {
			super.onElementEnd(handler, fullName);
			// Runs after the wrapper check, so a mismatched closing tag throws before the start
			// listener is popped.
			owner.get().popStartListener();
		}
	}
}
