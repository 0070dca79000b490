/*
 * Wraps the element's raw val string, which is null when the element has no attributes, in a new
 * StringValue and passes it to the handler; a null handler skips this.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.property.StringValue;

public class WrappedValueElement extends ValueElement {
	public interface WrappedValueHandler {
		void accept(StringValue value) throws UnexpectedElementException;
	}

	public WrappedValueHandler valueListener;

	public WrappedValueElement(String tag, WrappedValueHandler valueListener) {
		super(tag);
		this.valueListener = valueListener;
	}

	@Override
	public void onValue(String value) throws UnexpectedElementException {
		if (valueListener == null) {
			return;
		}
		valueListener.accept(new StringValue(value));
	}
}
