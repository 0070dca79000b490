/*
 * Parses the element's val attribute into a new BooleanValue and hands it to the handler; with a
 * null handler nothing is parsed.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.property.BooleanValue;

public class TextValueElement extends ValueElement {
	public interface TextHandler {
		void accept(BooleanValue value) throws UnexpectedElementException;
	}

	public TextHandler stringListener;

	public TextValueElement(String tag, TextHandler valueListener) {
		super(tag);
		this.stringListener = valueListener;
	}

	@Override
	public void onValue(String value) throws UnexpectedElementException {
		if (stringListener != null) {
			BooleanValue booleanValue = new BooleanValue();
			// When the element has no attributes, value is null here, because ValueElement passes
			// null in that case.
			booleanValue.parse(value);
			stringListener.accept(booleanValue);
		}
	}
}
