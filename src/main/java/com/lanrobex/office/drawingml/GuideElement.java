/*
 * Reports each gd element's name and fmla attributes to a GuideListener as soon as the element is
 * entered.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;

public class GuideElement extends NamedUnknownElement {
	public static interface GuideListener
	{
		void addGuide(String name, String formula);
	}

	private GuideListener listener;

	public GuideElement(GuideListener listener) {
		super(-1000, "gd");
		this.listener = listener;
	}

	@Override
	public void onEnter(String uri, Attributes atts, XmlHandler parser)
			throws UnexpectedElementException {
		super.onEnter(uri, atts, parser);
		String name = getAttribute(atts, "name", parser);
		String formula = getAttribute(atts, "fmla", parser);

		// Either value is null when its attribute is absent and is passed on as is. The listener
		// must be non-null.
		listener.addGuide(name, formula);
	}
}
