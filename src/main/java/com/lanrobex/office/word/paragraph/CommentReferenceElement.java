/*
 * Handles a commentReference tag by passing its id attribute to the note container, which records
 * a reference to that comment.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

public class CommentReferenceElement extends NamedUnknownElement {
	
	protected WeakReference<NoteContainer> host;
	
	public CommentReferenceElement(NoteContainer annotation) {
		super("commentReference");
		
		if (annotation != null) {
			this.host = new WeakReference<NoteContainer>(annotation);
		}
	}
	
	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);
		
		String id = getAttribute(atts, "id", doc);
		
		// A reference without an id is skipped silently, unlike the comment range tags, which
		// reject a missing id.
		if (id != null) {
			this.host.get().addCommentReference(id);
		}
	}
}
