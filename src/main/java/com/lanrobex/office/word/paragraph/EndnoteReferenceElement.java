/*
 * Turns an endnoteReference element into a NoteContainer.addEndnote call, passing on the id and
 * marker flag that onReference receives.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;

public class EndnoteReferenceElement extends NoteReferenceElement {
	public EndnoteReferenceElement(NoteContainer container) {
		super("endnoteReference", container);
	}
	
	@Override
	public void onReference(String id, boolean hasMarker)
			throws UnexpectedElementException {
		container.get().addEndnote(id, hasMarker);
	}
}
