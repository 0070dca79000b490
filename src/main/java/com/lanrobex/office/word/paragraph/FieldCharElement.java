/*
 * Turns each fldChar element into a field event on the DocumentSink; the fldCharType attribute
 * selects beginField, separateField or endField.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.BaseTaggedElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FieldCharElement extends BaseTaggedElement {
	protected WeakReference<DocumentSink> documentRef;
	
	public FieldCharElement(DocumentSink document) {
		super("fldChar");
		
		if (document != null) {
			this.documentRef = new WeakReference<DocumentSink>(document);
		}
	}
	
	@Override
	public void onStartElement(XmlHandler reader, String name,
			Attributes attributes) throws SAXException {
		// Any child of fldChar is skipped unread, so nested markup never reaches another handler.
		reader.skipElementContent();
	}
	
	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, attributes, reader);
		
		String type = getAttribute(attributes, "fldCharType", reader);
		// A missing type does nothing. A value other than the three exact, case-sensitive names,
		// such as "Begin", throws UnexpectedElementException.
		if (type != null) {
			if (type.compareTo("begin") == 0) {
				documentRef.get().beginField();
			} else if (type.compareTo("end") == 0) {
				documentRef.get().endField();
			} else if (type.compareTo("separate") == 0) {
				documentRef.get().separateField();
			} else {
				throw new UnexpectedElementException();
			}
		}
	}
}
