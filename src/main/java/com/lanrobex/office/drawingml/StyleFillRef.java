/*
 * Applies the same pattern to fill styles. idx selects a StyleFill from the consumer's handle
 * list, the nested color is written into it, and the fill is passed to addStyleFill when the
 * element ends.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.graphics.RgbColor;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.style.HandleList;
import com.lanrobex.office.model.drawing.style.StyleFill;

import org.xml.sax.Attributes;

public class StyleFillRef extends ColorElement
{

	public static class StyleFillHost implements ColorHost {

		StyleFillConsumer host3;
		StyleFill styleFill;
		public StyleFillHost(StyleFillConsumer host) {
			host3 = host;
		}

		@Override
		public void setColor(String name, RgbColor c) {
			if(styleFill == null) return;
			styleFill.color = c;
		}
		
		@Override
		public RgbColor getSchemeColor(java.lang.String scheme) {
			return host3.getHandleList().findSchemeColor(scheme);
		}

		@Override
		public HandleList getHandleList() {
			return host3.getHandleList();
		}
	}
	public StyleFillRef(StyleFillConsumer host)
	{
		super(new StyleFillHost(host));
	}

	@Override
	protected void onEndElement(XmlHandler parser) throws UnexpectedElementException {
		// The base end step runs first, so the fill's color is already assigned when addStyleFill
		// receives it. With no fill selected, nothing is added.
		super.onEndElement(parser);
		StyleFillHost host3 = (StyleFillHost)host;
		if(host3.styleFill == null) return;
		host3.host3.addStyleFill(host3.styleFill);
	}
	
	@Override
	public void onEnter(String uri, Attributes attrs, XmlHandler parser) throws UnexpectedElementException {
		String shemeId = getAttribute(attrs, "idx", parser);
		// idx "0" selects no fill; otherwise the value is one-based, so "2" picks getFillStyle(1).
		if(shemeId != null && Integer.parseInt(shemeId) != 0){
			StyleFillHost host3 = (StyleFillHost)host;
			host3.styleFill = host3.host3.getHandleList().getFillStyle(Integer.parseInt(shemeId)-1).getStyleFill();
		}
		super.onEnter(uri, attrs, parser);
	}
}
