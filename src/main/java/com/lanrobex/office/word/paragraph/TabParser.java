/*
 * Reports each tab element to a weakly held NoteContainer by calling addTab when the element
 * starts. None of the element's attributes are read.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import com.lanrobex.office.model.UnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;

public class TabParser extends UnknownElement {

	
	protected WeakReference<NoteContainer> containerRef;
	
	
	public TabParser(NoteContainer owner) {
		super("tab");
		// The assertion checks the owner only when Java assertions are enabled at run time.
		assert owner != null;
		containerRef = new WeakReference<NoteContainer>(owner);
	}

	@Override
	public void onElementStart(String localName, Attributes attrs, XmlHandler xmlHandler)
			throws UnexpectedElementException {
		super.onElementStart(localName, attrs, xmlHandler);
		containerRef.get().addTab();
	}
	
	

}
