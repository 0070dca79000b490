/*
 * Parses the root document element. Its background and body children go to elements that write
 * into the DocumentSink. On entry it stores the element's namespace declarations, and then a
 * WordprocessingML main namespace, in the sink under key 0.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.Namespace;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.f.shape.text.NamedShape;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Represents the document element, and
 * holds the document object while the
 * document is parsed.
 */
public class DocumentElement extends ChoiceElement {
	protected WeakReference<DocumentSink> documentRef;

	public DocumentElement(DocumentSink document) {
		super("document");
		// With a null sink no children are set and documentRef stays null.
		if (document != null) {
			documentRef = new WeakReference<DocumentSink>(document);
			children = new ElementMatcher[] {
				new NamedShape("background",
						new BackgroundElement(document)),
				new NamedShape("body",
						new BodyElement(document)) };
		}
	}

	@Override
	public void onEnter(String name, Attributes localAttrs,
			XmlHandler reader) throws UnexpectedElementException{
		super.onEnter(name, localAttrs, reader);
		
		// Save the namespace mappings
		DocumentSink document = documentRef.get();
		document.put(0, XmlHandler.collectNamespaceDeclarations(localAttrs));
		
		// Change the default namespace to OOXML
		Namespace base = reader.findNamespaceById(-1);
		com.lanrobex.office.xml.Namespace newBase;
		// A non-empty prefix loses its last character, so "w:" becomes "w", while a null or empty
		// prefix yields an empty one. Both branches use the same fixed URI, and getBytes encodes
		// with the platform default charset.
		if (base.getPrefix() != null
				&& base.getPrefix().length() > 0) {
			byte[] prefix = base.getPrefix().substring(0, base.getPrefix().length() - 1).getBytes();
			byte[] uri = "http://schemas.openxmlformats.org/wordprocessingml/2006/main".getBytes();
			newBase = new com.lanrobex.office.xml.Namespace(prefix, uri);
		} else {
			byte[] prefix = "".getBytes();
			byte[] uri = "http://schemas.openxmlformats.org/wordprocessingml/2006/main".getBytes();
			newBase = new com.lanrobex.office.xml.Namespace(prefix, uri);
		}
		
		document.put(0, newBase);
	}
	
}
