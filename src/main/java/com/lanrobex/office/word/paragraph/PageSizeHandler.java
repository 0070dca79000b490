/*
 * Turns the page-size element's width, height and orientation attributes into listener calls. Each
 * attribute is read under the prefix of the namespace registered as id -1 and is skipped when
 * absent, so only the attributes actually present reach the listener.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;

import org.xml.sax.Attributes;

public class PageSizeHandler extends NamedUnknownElement {
	public interface PageSizeListener {
		/**
		 * Is the section shown in landscape mode.
		 */
		void setLandscape(boolean b);

		/**
		 * Height of the page.
		 */
		void setHeight(int i);

		/**
		 * Width of the page.
		 */
		void setWidth(int i);
	}

	protected PageSizeListener listener;

	public PageSizeHandler(PageSizeListener listener) {
		super("pgSz");
		this.listener = listener;
	}

	@Override
	public void startElement(String fullName, Attributes atts,
			XmlHandler handler) throws UnexpectedElementException {
		super.startElement(fullName, atts, handler);
		String prefix = handler.findNamespaceById(-1).getPrefix();
		String temp;
		// Width and height share this one IntegerValue, which is parsed afresh before each
		// getValue.
		IntegerValue value = new IntegerValue();
		temp = atts.getValue(prefix + "w");
		if (temp != null) {
			value.parse(temp);
			listener.setWidth(value.getValue());
		}
		temp = atts.getValue(prefix + "h");
		if (temp != null) {
			value.parse(temp);
			listener.setHeight(value.getValue());
		}
		// Only the exact strings landscape and portrait are recognised. compareTo is
		// case-sensitive, so any other orient value, or a missing one, leads to no setLandscape
		// call.
		temp = atts.getValue(prefix + "orient");
		if (temp != null) {
			if (temp.compareTo("landscape") == 0) {
				listener.setLandscape(true);
			} else if (temp.compareTo("portrait") == 0) {
				listener.setLandscape(false);
			}
		}
	}
}
