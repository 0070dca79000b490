/*
 * Reports each endnoteRef element to a NoteContainer by calling its onEndnoteRef after the
 * inherited entry handling; the container is held weakly, and a null container leaves the
 * reference null.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.UnknownElement;
import com.lanrobex.office.model.XmlHandler;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class EndnoteRefElement extends UnknownElement {
	protected WeakReference<NoteContainer> container;
	
	
	public EndnoteRefElement(NoteContainer container) {
		super("endnoteRef");
		
		if (container != null) {
			this.container = new WeakReference<NoteContainer>(container);
		}
	}

	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, attributes, reader);
		container.get().onEndnoteRef();

	}
}
