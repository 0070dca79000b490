/*
 * On entry, reads the t, l, b and r attributes of a text rectangle and always reports them as
 * integers to a TextRectListener.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;

public class TextRectElement extends NamedUnknownElement {
	public static interface TextRectListener
	{
		void setRect(int top, int left, int bottom, int right);
	}
	
	TextRectListener listener;
	
	public TextRectElement(int nsId, String name, TextRectListener l) {
		super(nsId, name);
		listener = l;
	}

	@Override
	public void onEnter(String uri, Attributes atts, XmlHandler parser)
			throws UnexpectedElementException {
		super.onEnter(uri, atts, parser);
		
		int top, left, bottom, right;
		String t = getAttribute(atts, "t", parser);
		String l = getAttribute(atts, "l", parser);
		String b = getAttribute(atts, "b", parser);
		String r = getAttribute(atts, "r", parser);
		
		// A missing side becomes 0, so an element with only t="10" gives setRect(10, 0, 0, 0); the
		// argument order is top, left, bottom, right. The listener is called unconditionally and
		// must be non-null.
		top = (t != null) ? Integer.parseInt(t) : 0;
		left = (l != null) ? Integer.parseInt(l) : 0;
		bottom = (b != null) ? Integer.parseInt(b) : 0;
		right = (r != null) ? Integer.parseInt(r) : 0;
		
		listener.setRect(top, left, bottom, right);
	}
}
