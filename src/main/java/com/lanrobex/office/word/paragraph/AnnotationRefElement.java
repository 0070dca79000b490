/*
 * Handles an annotationRef tag: after the base class processes the entry, it tells the note
 * container given at construction that the tag was reached.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.UnknownElement;
import com.lanrobex.office.model.XmlHandler;

public class AnnotationRefElement extends UnknownElement {
	
	/**
	 * A weak reference, so this parser alone does not keep the note container reachable.
	 */
	protected WeakReference<NoteContainer> host;
	
	public AnnotationRefElement(NoteContainer annotation) {
		super("annotationRef");
		if ( annotation != null) {
			this.host = new WeakReference<NoteContainer>(annotation);
		}
	}
	
	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);
		
		NoteContainer ann = this.host.get();
		ann.onAnnotationRef();
	}

}
