/*
 * On entry, parses cx and cy as integers and passes them to a SizeListener as width and height.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

import org.xml.sax.Attributes;

public class SizeElement extends NamedUnknownElement {
	public static interface SizeListener
	{
		void onSize(int width, int height);
	}
	
	SizeListener listener;
	
	public SizeElement(SizeListener l) {
		super(null);
		listener = l;
	}

	@Override
	public void onEnter(String uri, Attributes attrs, XmlHandler parser)
			throws UnexpectedElementException {
		super.onEnter(uri, attrs, parser);
		
		String cx = getAttribute(attrs, "cx", parser);
		String cy = getAttribute(attrs, "cy", parser);
		
		// No callback is made unless both values are present and a listener is set.
		// Integer.parseInt throws NumberFormatException on a non-integer value.
		if(cx != null && cy != null){
			if(listener != null)
				listener.onSize(Integer.parseInt(cx), Integer.parseInt(cy));
		}
	}
	
}
