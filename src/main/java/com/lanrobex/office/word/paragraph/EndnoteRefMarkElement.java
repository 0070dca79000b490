/*
 * Matches elements named endnoteRef and reports each one to the container's onEndnoteRefMark after
 * the inherited entry handling; the container is held weakly, and a null container leaves the
 * reference null.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.UnknownElement;
import com.lanrobex.office.model.XmlHandler;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class EndnoteRefMarkElement extends UnknownElement {
	protected WeakReference<NoteContainer> container;
	
	public EndnoteRefMarkElement(NoteContainer container) {
		super("endnoteRef");
		
		if (container != null) {
			this.container = new WeakReference<NoteContainer>(container);
		}
	}

	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, attributes, reader);
		container.get().onEndnoteRefMark();
	}
}
