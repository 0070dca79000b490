/*
 * Reports the start attribute of the page-number-type element to a listener as an integer.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;

import org.xml.sax.Attributes;

public class PageNumTypeHandler extends NamedUnknownElement {
	public interface PageNumTypeListener {

		/**
		 * The starting page number
		 */
		public void setStart(int start);
	}

	protected PageNumTypeListener listener;

	public PageNumTypeHandler(PageNumTypeListener listener) {
		super("pgNumType");
		this.listener = listener;
	}

	@Override
	public void startElement(String fullName, Attributes atts,
			XmlHandler handler) throws UnexpectedElementException {
		super.startElement(fullName, atts, handler);
		String start;
		// Without a start attribute the listener is not called at all. Otherwise the text is
		// parsed and its integer handed to setStart.
		start = getAttribute(atts, "start", handler);
		if (start == null)
			return;
		IntegerValue value = new IntegerValue();
		value.parse(start);
		listener.setStart(value.getValue());
	}
}
