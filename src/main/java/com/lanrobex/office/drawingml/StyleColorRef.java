/*
 * Fills in the color of a numbered color style. idx picks the StyleColor from the consumer's
 * handle list, the nested color is written into it, and the StyleColor is added to the consumer
 * when the element ends. StyleColorHost carries that state between the callbacks and answers
 * scheme lookups from the same handle list.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.graphics.RgbColor;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.drawingml.fill.StyleColorConsumer;
import com.lanrobex.office.model.drawing.style.HandleList;
import com.lanrobex.office.model.drawing.style.StyleColor;

import org.xml.sax.Attributes;

public class StyleColorRef extends ColorElement
{
	public static class StyleColorHost implements ColorHost {

		StyleColorConsumer host2;
		StyleColor styleColor;
		public StyleColorHost(StyleColorConsumer host) {
			host2 = host;
		}

		@Override
		public void setColor(String name, RgbColor c) {
			if(styleColor == null) return;
			styleColor.color = c;
		}
		
		@Override
		public HandleList getHandleList() {
			return host2.getHandleList();
		}

		@Override
		public RgbColor getSchemeColor(java.lang.String scheme) {
			return host2.getHandleList().findSchemeColor(scheme);
		}
	}
	public StyleColorRef(StyleColorConsumer host)
	{
		super(new StyleColorHost(host));
	}

	@Override
	protected void onEndElement(XmlHandler parser) throws UnexpectedElementException {
		StyleColorHost host2 = (StyleColorHost)host;
		if(host2.styleColor != null){
			// The StyleColor is added before the base end step, so addStyleColor receives it
			// before ColorElement.onEndElement assigns its color.
			host2.host2.addStyleColor(host2.styleColor);
		}
		super.onEndElement(parser);
	}
	
	@Override
	public void onEnter(String uri, Attributes attrs, XmlHandler parser) throws UnexpectedElementException {
		String shemeId = getAttribute(attrs, "idx", parser);
		if(shemeId != null){
			StyleColorHost host2 = (StyleColorHost)host;
			// idx is one-based here, so "1" selects getColorStyle(0).
			host2.styleColor = host2.host2.getHandleList().getColorStyle(Integer.parseInt(shemeId)-1).getStyleColor();
		}
		super.onEnter(uri, attrs, parser);
	}
}
