/*
 * Fires a callback each time its element starts and ignores the val attribute's value;
 * ValueElement.startElement is what calls onValue.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.model.UnexpectedElementException;

public class FlagElement extends ValueElement {
	public interface Callback {
		void onComplete() throws UnexpectedElementException;
	}

	public Callback completionCallback;

	public FlagElement(String tag, Callback completionCallback) {
		super(tag);
		this.completionCallback = completionCallback;
	}

	@Override
	protected void onValue(String value) throws UnexpectedElementException {
		// With a null callback the element does nothing.
		if (completionCallback == null) {
			return;
		}
		completionCallback.onComplete();
	}

}
