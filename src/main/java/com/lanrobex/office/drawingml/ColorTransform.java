/*
 * Applies tint, shade and alpha children, in document order, to a color held in an IntHolder
 * shared with the ColorElement that created it; any other child is skipped. Each val is scaled by
 * val*8/3125, which equals val*256/100000, so 100000 gives 256.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.office.model.Namespace;
import com.lanrobex.office.model.Parent;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.util.IntHolder;
import com.lanrobex.sdk.view.word.render.color.ColorUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// Collects and applies transformations for a color
public class ColorTransform extends Parent
{
	IntHolder	color;

	public ColorTransform(IntHolder color)
	{
		super();
		this.color = color;
	}

	@Override
	public Namespace getNamespace(XmlHandler parser)
	{
		return parser.findNamespaceById(-1000);
	}

	public void applyTint(XmlHandler parser, Attributes atts)
	{
		String left = getAttribute(atts, "val", parser);
		if (left == null)
			return;

		int per100 = Integer.parseInt(left) << 3;
		int pre = per100 / 3125;
		int divPer100 = (0xff - pre) << 8;
		// Tint moves each channel toward 255 as (c*pre + (255-pre)*256) >> 8. With val 50000, pre
		// is 128, so a red of 200 becomes (25600 + 32512) >> 8 = 227; alpha is kept.
		color.value = ColorUtils.rgba(ColorUtils.red(color.value) * pre + divPer100 >> 8, ColorUtils.green(color.value) * pre + divPer100 >> 8, ColorUtils.blue(color.value) * pre + divPer100 >> 8, ColorUtils.alpha(color.value));
	}

	public void applyShade(XmlHandler parser, Attributes atts)
	{
		String left = getAttribute(atts, "val", parser);
		if (left == null)
			return;
		int per100 = Integer.parseInt(left) << 3;
		int pre = per100 / 3125;

		int c = color.value;
		// Shade scales each channel toward 0. With val 50000, pre is 128, so a channel of 200
		// becomes 200*128 >> 8 = 100.
		color.value = ColorUtils.rgba(ColorUtils.red(c) * pre >> 8, ColorUtils.green(c) * pre >> 8, ColorUtils.blue(c) * pre >> 8, ColorUtils.alpha(color.value));
	}

	public void applyAlpha(XmlHandler parser, Attributes atts)
	{
		String left = getAttribute(atts, "val", parser);
		if (left == null)
			return;
		int per100 = Integer.parseInt(left) << 3;
		int pre = per100 / 3125;
		// 100% maps to 256, which would wrap to 0 in the alpha byte
		if (pre > 255)
			pre = 255;

		// Only the top byte is replaced. With val 50000, alpha becomes 128 while the RGB bits stay
		// as they were.
		color.value = pre << 24 | (color.value & 0x00ffffff);
	}

	@Override
	public void onStartElement(XmlHandler parser, String uri, Attributes atts)
			throws SAXException
	{
		String name = getLocalName(uri, parser);

		if (name.compareTo("tint") == 0)
			applyTint(parser, atts);
		else if (name.compareTo("shade") == 0)
			applyShade(parser, atts);
		else if (name.compareTo("alpha") == 0){
			// apply alpha -> string with 'val'
			applyAlpha(parser, atts);
		}else
		{
			parser.skipElementContent();
		}
	}
}
