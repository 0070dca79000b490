package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;
import com.lanrobex.office.word.props.WidthValue;

import org.xml.sax.Attributes;

/**
 * A table measure (tblW, tblInd, tcW ...): w and type, reported under the key it was made for.
 * Types: nil 0, pct 1 (fiftieths of a percent), dxa 2 (twips), auto 3.
 */
public class WidthElement extends NamedUnknownElement {

	public interface Listener {
		void onWidth(int key, WidthValue width);
	}

	protected Listener listener;
	protected int key;

	public WidthElement(Listener listener, int key) {
		super(null);
		this.listener = listener;
		this.key = key;
	}

	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.onEnter(name, attributes, handler);
		String type = getAttribute(attributes, "type", handler);
		String w = getAttribute(attributes, "w", handler);
		IntegerValue value = new IntegerValue(0);
		if (w != null && !w.endsWith("%")) {
			value.parse(w);
		}
		int kind = "nil".equals(type) ? 0 : "pct".equals(type) ? 1 : "auto".equals(type) ? 3 : 2;
		listener.onWidth(key, new WidthValue(kind, value.getValue()));
	}
}
