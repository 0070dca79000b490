/*
 * Handles a del tag by notifying its delete listener each time the tag is entered.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

public class DelElement extends NamedUnknownElement {

	interface DeleteListener {
		void onDelete();
	}

	protected WeakReference<DeleteListener> listener;

	public DelElement(DeleteListener l) {
		super("del");
		// A listener is required, but the assert checks it only when assertions are enabled.
		assert (l != null);

		this.listener = new WeakReference<DeleteListener>(l);

	}

	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc)
			throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);
		this.listener.get().onDelete();
	}
}
