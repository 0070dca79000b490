/*
 * Parses one color child (scRGB, sRGB hex, HSL, system, scheme or preset) into an RgbColor, then
 * lets a ColorTransform adjust that value as its nested transforms arrive. The working value lives
 * in an IntHolder shared with the transform child. When the wrapping element ends, the final value
 * goes to the ColorHost under the wrapper's local name. onEnter must run before the children,
 * because it records that name and clears the previous result.
 */
package com.lanrobex.office.drawingml;

import com.lanrobex.graphics.RgbColor;
import com.lanrobex.office.model.Namespace;
import com.lanrobex.office.model.Parent;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.HandleListOwner;
import com.lanrobex.office.util.ColorParser;
import com.lanrobex.office.util.IntHolder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ColorElement extends Parent
{
	protected ColorHost	host;
	protected String					colorName;
	
	/**
	 * Null until a recognised color child is parsed; onEndElement uses that null to decide whether
	 * the host is told anything.
	 */
	IntHolder			color;

	public static interface ColorHost extends HandleListOwner {
		void setColor(String name, RgbColor value);

		RgbColor getSchemeColor(java.lang.String scheme);

	}

	@Override
	public Namespace getNamespace(XmlHandler parser)
	{
		return parser.findNamespaceById(-1000);
	}

	public RgbColor parseHex(String data)
	{
		return new RgbColor(ColorParser.parseHex8(data));
	}

	// HSL values are not converted; black is used instead
	public RgbColor fromHsl(double hue, double sat, double lightness){
		return new RgbColor(0, 0, 0);
	}
	
	private RgbColor parseHsl(XmlHandler parser, Attributes atts) throws UnexpectedElementException
	{
		String hue = atts.getValue("hue");
		String sat = atts.getValue("sat");
		String lum = atts.getValue("lum");
		if (hue == null || sat == null || lum == null) throw new UnexpectedElementException();
		// Each attribute is parsed as a double and divided by 21600000 before reaching fromHsl. A
		// missing attribute rejects the element.
		return fromHsl(new Double(hue) / 21600000, new Double(sat) / 21600000, new Double(lum) / 21600000);
	}
	
	public RgbColor emptyColor(String name){
		return new RgbColor(0, 0, 0);
	}
	
	// Preset color names are not resolved; black is used instead
	private RgbColor parsePreset(XmlHandler parser, Attributes atts) throws UnexpectedElementException
	{
		return new RgbColor(0, 0, 0);
	}
	
	private RgbColor parseScRgb(XmlHandler parser, Attributes atts) throws UnexpectedElementException
	{
		String r = atts.getValue("r");
		String g = atts.getValue("g");
		String b = atts.getValue("b");
		if (r == null || g == null || b == null)
			throw new UnexpectedElementException();
		
		// Components scale with integer arithmetic, so 100000 becomes 255 and r="50000" gives
		// 255*50000/100000 = 127, since 127.5 is truncated.
		Integer red = ((255*new Integer(r)) / 100000);
		Integer green = ((255*new Integer(g)) / 100000);
		Integer blue = ((255*new Integer(b)) / 100000);
		return new RgbColor(red,green,blue);
	}

	private RgbColor parseScheme(XmlHandler parser, Attributes atts) throws UnexpectedElementException
	{
		RgbColor result = null;
		String val = atts.getValue("val");
		if(val != null){
			// Returns whatever the host resolves for the scheme name. A null result, or a missing
			// val, makes onStartElement skip the element.
			result = host.getSchemeColor(val);
		}
		return result;
	}

	private RgbColor parseSrgb(XmlHandler parser, Attributes atts) throws UnexpectedElementException
	{
		String data = atts.getValue("val");
		if (data == null)
			throw new UnexpectedElementException();
		return parseHex(data);
	}
	
	private RgbColor parseSys(XmlHandler parser, Attributes atts) throws UnexpectedElementException
	{
		// lastClr is parsed as hex in the same way as an srgbClr val.
		return parseHex(atts.getValue("lastClr"));
	}

	@Override
	public void onStartElement(XmlHandler parser, String uri, Attributes atts)
			throws SAXException
	{
		String name = getLocalName(uri, parser);
		RgbColor newColor = null;
		// The names are distinct, so at most one branch assigns newColor; an unrecognised name
		// leaves it null.
		if(name.compareTo("scrgbClr") == 0)
			newColor = parseScRgb(parser, atts);
		
		if (name.compareTo("srgbClr") == 0)
			newColor = parseSrgb(parser, atts);

		if (name.compareTo("hslClr") == 0)
			newColor = parseHsl(parser, atts);

		if (name.compareTo("sysClr") == 0)
			newColor = parseSys(parser, atts);

		if (name.compareTo("schemeClr") == 0)
			newColor = parseScheme(parser, atts);

		if (name.compareTo("prstClr") == 0)
			newColor = parsePreset(parser, atts);

		if (newColor != null)
		{
			// We got a color, now continue to parse transformations
			color = new IntHolder();
			// A fresh holder per color child means a later color child replaces an earlier one
			// instead of being combined with it.
			color.value = newColor.getRgb();
			startChild(new ColorTransform(color), parser, uri, atts);
		}
		else
		{
			parser.skipElementContent();
		}		
	}

	@Override
	protected void onEndElement(XmlHandler parser)
			throws UnexpectedElementException
	{
		if (color != null)
		{
			// The int is wrapped with true as the second constructor argument; colorName is the
			// wrapper's name captured in onEnter.
			host.setColor(colorName, new RgbColor(color.value, true));
		}
		super.onEndElement(parser);
	}

	public ColorElement(ColorHost host)
	{
		this.host = host;
	}

	@Override
	public void onEnter(String uri, Attributes atts, XmlHandler parser)
			throws UnexpectedElementException
	{
		super.onEnter(uri, atts, parser);
		colorName = getLocalName(uri, parser);
		color = null;
	}
}
