/*
 * Turns a footnoteReference element into a NoteContainer.addFootnote call, passing on the id and
 * marker flag that onReference receives.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;

public class FootnoteReferenceElement extends NoteReferenceElement {
	public FootnoteReferenceElement(NoteContainer container) {
		super("footnoteReference", container);
	}

	@Override
	public void onReference(String id, boolean hasMarker)
			throws UnexpectedElementException {
		container.get().addFootnote(id, hasMarker);
	}
}
