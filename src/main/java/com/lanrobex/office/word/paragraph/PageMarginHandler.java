/*
 * Reads the page-margin element's attributes and reports each one it finds to a
 * PageMarginListener. startElement looks up seven attribute names, each under the prefix of the
 * namespace registered as id -1. It parses each attribute's text as an integer and calls the
 * matching setter. An absent attribute produces no call, so a listener may receive anything from
 * zero to seven calls for one element.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;

import org.xml.sax.Attributes;

public class PageMarginHandler extends NamedUnknownElement {

	/**
	 * Receives one call per margin attribute present on the element, always in the order top,
	 * right, bottom, left, header, footer, gutter.
	 */
	public interface PageMarginListener {
		void setMarginTop(int margin);

		void setMarginRight(int margin);

		void setMarginBottom(int margin);

		void setMarginLeft(int margin);

		void setMarginHeader(int margin);

		void setMarginFooter(int margin);

		void setMarginGutter(int margin);
	}

	protected PageMarginListener listener;

	public PageMarginHandler(PageMarginListener listener) {
		super("pgMar");
		this.listener = listener;
	}

	@Override
	public void startElement(String fullName, Attributes atts,
			XmlHandler handler) throws UnexpectedElementException {
		super.startElement(fullName, atts, handler);
		String prefix = handler.findNamespaceById(-1).getPrefix();
		String temp;
		// One IntegerValue is reused for all seven attributes. Each present attribute is parsed
		// into it just before getValue is read, so each setter reads the number parsed from its
		// own attribute.
		IntegerValue value = new IntegerValue();
		temp = atts.getValue(prefix + "top");
		if (temp != null) {
			value.parse(temp);
			listener.setMarginTop(value.getValue());
		}
		temp = atts.getValue(prefix + "right");
		if (temp != null) {
			value.parse(temp);
			listener.setMarginRight(value.getValue());
		}
		temp = atts.getValue(prefix + "bottom");
		if (temp != null) {
			value.parse(temp);
			listener.setMarginBottom(value.getValue());
		}
		temp = atts.getValue(prefix + "left");
		if (temp != null) {
			value.parse(temp);
			listener.setMarginLeft(value.getValue());
		}
		temp = atts.getValue(prefix + "header");
		if (temp != null) {
			value.parse(temp);
			listener.setMarginHeader(value.getValue());
		}
		temp = atts.getValue(prefix + "footer");
		if (temp != null) {
			value.parse(temp);
			listener.setMarginFooter(value.getValue());
		}
		temp = atts.getValue(prefix + "gutter");
		if (temp != null) {
			value.parse(temp);
			listener.setMarginGutter(value.getValue());
		}
	}
}
