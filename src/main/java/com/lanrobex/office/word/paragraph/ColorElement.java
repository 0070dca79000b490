/*
 * Parses colors from element attributes into ColorValue objects. These are either theme-based
 * FontDescriptor values resolved through a HandleList or plain hex colors. As an element, it
 * reports the val attribute of its own tag to a color listener. parseColorVal reads val through
 * parseColorOrAuto, which wraps the result of parseColorAttr in a PropertyHolder. parseColorValue
 * works on strings that have already been extracted instead of on attributes.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.style.HandleList;
import com.lanrobex.office.property.PropertyHolder;
import com.lanrobex.office.util.ColorParser;
import com.lanrobex.office.word.values.ValueElement;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.FontDescriptor;

public class ColorElement extends ValueElement {

	public static interface ColorListener {
		void onColor(PropertyHolder value) throws UnexpectedElementException;

	}

	/**
	 * Returns null whenever theme is null, because every attribute read sits inside that check. A
	 * theme color is used only when both themeTint and themeShade are present.
	 */
	public static ColorValue parseColorAttr(Attributes attr, XmlHandler doc, String colAttr, HandleList theme) {
		String prefix = doc.findNamespaceById(-1).getPrefix();
		ColorValue result = null;

		if (theme != null) {
			String themeColor = attr.getValue(prefix + "themeColor");

			if (themeColor != null) {
				String themeTint = attr.getValue(prefix + "themeTint");
				String themeShade = attr.getValue(prefix + "themeShade");

				if (themeTint != null && themeShade != null) {
					int iTint = ColorParser.parseHex2(themeTint);
					int iShade = ColorParser.parseHex2(themeShade);
					result = new FontDescriptor(theme.resolveColor(themeColor, iShade, iTint).getRgb(), themeColor, iTint, iShade);
				}
			}

			// an explicit color attribute replaces the theme color
			String colorVal = attr.getValue(prefix + colAttr);
			if (colorVal != null) {
				if (colorVal.compareTo("auto") != 0) {
					result = new ColorValue(ColorParser.parseHex8(colorVal));
				} else {
					result = ColorValue.AUTO;
				}
			}
		}
		return result;
	}

	/**
	 * Whenever a theme and a themeColor are given, the theme color wins over val. If only tint is
	 * given, shade is 0xff. If only shade is given, tint is 0. If neither is given, tint is 0 and
	 * shade is 0xff. Both branches force the alpha byte to 0xff.
	 */
	public static ColorValue parseColorValue(String themeColor, String themeTint, String themeShade, String val, HandleList theme) {
		ColorValue result;

		if ((theme != null) && (themeColor != null)) {

			int iTint;
			int iShade;

			if (themeTint == null) {
				iTint = 0;

				if (themeShade != null)
					iShade = ColorParser.parseHex2(themeShade);
				else
					iShade = 0xff;
			} else {
				iTint = ColorParser.parseHex2(themeTint);
				iShade = 0xff;

			}
			result = new FontDescriptor(0xff000000 | theme.resolveColor(themeColor, iShade, iTint).getRgb(), themeColor, iTint, iShade);

		}

		else if (val == null)
			result = null;
		else if (val.compareTo("auto") == 0)
			result = ColorValue.AUTO;
		else
			result = new ColorValue(ColorParser.parseHex8(val) | 0xff000000);
		return result;
	}

	public static PropertyHolder parseColorOrAuto(Attributes atts, XmlHandler doc, String attrName, HandleList theme) {
		ColorValue value = parseColorAttr(atts, doc, attrName, theme);
		// No color gives an empty holder, while auto gives a holder containing ColorValue.AUTO.
		if (value == null)
			return new PropertyHolder();

		return new PropertyHolder(value);
	}

	public static PropertyHolder parseColorVal(Attributes atts, XmlHandler doc, HandleList theme) {
		return parseColorOrAuto(atts, doc, "val", theme);
	}

	protected WeakReference<HandleList> theme;

	protected ColorListener listener;

	public ColorElement(String name, ColorListener l, HandleList theme) {
		super(name);
		// Without a theme the listener is not stored either, so onEnter then reports nothing.
		if (theme != null) {
			this.theme = new WeakReference<HandleList>(theme);
			this.listener = l;
		}
	}

	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);

		// Rejects a tag whose local name is not the one passed to the constructor.
		if (!checkTagName(lName, getTagName(), doc))
			throw new UnexpectedElementException();

		if (this.listener == null)
			return;

		PropertyHolder value = parseColorVal(atts, doc, this.theme.get());
		this.listener.onColor(value);
	}
}
