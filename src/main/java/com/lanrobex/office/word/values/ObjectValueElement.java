/*
 * Parses the element's val attribute into a new IntegerValue for each element and hands it to the
 * handler; with a null handler the value is not parsed at all.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.property.IntegerValue;

public class ObjectValueElement extends ValueElement {
	public interface ObjectHandler {
		void accept(IntegerValue value) throws UnexpectedElementException;
	}

	public ObjectHandler objectListener;

	public ObjectValueElement(String tag, ObjectHandler valueListener) {
		super(tag);
		this.objectListener = valueListener;
	}

	@Override
	public void onValue(String value) throws UnexpectedElementException {
		if (objectListener == null) {
			return;
		}
		IntegerValue wrapper = new IntegerValue();
		wrapper.parse(value);
		objectListener.accept(wrapper);
	}
}
