/*
 * On entry, parses the x and y attributes as integers and reports them to an OffsetListener.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;

public class OffsetElement extends NamedUnknownElement {
	public interface OffsetListener
	{
		void onOffset(int x, int y);
	}
	
	OffsetListener listener;
	
	public OffsetElement(OffsetListener l) {
		super(null);
		listener = l;
	}

	@Override
	public void onEnter(String uri, Attributes atts, XmlHandler parser)
			throws UnexpectedElementException {
		super.onEnter(uri, atts, parser);
		String x = getAttribute(atts, "x", parser);
		String y = getAttribute(atts, "y", parser);
		// No callback is made unless both values are present and a listener is set. A non-integer
		// value makes Integer.parseInt throw NumberFormatException.
		if(x != null && y != null){
			if(listener != null)
				listener.onOffset(Integer.parseInt(x), Integer.parseInt(y));
		}
	}
	
	
}
