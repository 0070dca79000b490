/*
 * On entry, reads the x and y attributes and hands them, unparsed, to a ChildOffsetListener;
 * nothing else in the element is used.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;

public class ChildOffsetElement extends NamedUnknownElement {
	public interface ChildOffsetListener
	{
		void onChildOffset(String x, String y);
	}
	
	ChildOffsetListener listener;
	
	public ChildOffsetElement(ChildOffsetListener l) {
		super(null);
		listener = l;
	}

	@Override
	public void onEnter(String uri, Attributes atts, XmlHandler parser)
			throws UnexpectedElementException {
		super.onEnter(uri, atts, parser);
		String x = getAttribute(atts, "x", parser);
		String y = getAttribute(atts, "y", parser);
		// Both coordinates must be present and a listener set. A missing x or y means no callback
		// at all, not a partial one with a default.
		if(x != null && y != null){
			if(listener != null)
				listener.onChildOffset(x, y);
		}
	}
}
