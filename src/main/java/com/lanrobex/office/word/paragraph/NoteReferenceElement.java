/*
 * Turns a footnote or endnote reference element into a single onReference call made on entry. The
 * id attribute is required, and customMarkFollows decides whether the note keeps its automatic
 * number. Subclasses implement onReference and may use the container given to the constructor.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.BooleanValue;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * A footnote or endnote reference: its id, and whether the note's number is shown (it is not
 * when a custom mark follows).
 */
public abstract class NoteReferenceElement extends NamedUnknownElement {
	protected WeakReference<NoteContainer> container;

	public NoteReferenceElement(String name, NoteContainer container) {
		super(name);
		// A null container leaves the field null, so subclasses must check it before calling get.
		if (container != null) {
			this.container = new WeakReference<NoteContainer>(container);
		}
	}

	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, attributes, reader);
		String id = getAttribute(attributes, "id", reader);
		// A reference without an id is rejected with UnexpectedElementException before onReference
		// runs.
		if (id == null) {
			throw new UnexpectedElementException();
		}
		String custom = getAttribute(attributes, "customMarkFollows", reader);
		// A customMarkFollows value that parses as true gives hasMarker false; an absent attribute
		// or a false value gives true.
		onReference(id, custom == null || !BooleanValue.parseBoolean(custom));
	}

	public abstract void onReference(String id, boolean hasMarker)
			throws UnexpectedElementException;
}
