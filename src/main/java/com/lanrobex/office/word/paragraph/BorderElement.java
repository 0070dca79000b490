/*
 * Turns a border element into a Border value and hands it, with the element's qualified name, to a
 * listener. The border style name is looked up in a static name-to-code table that the first
 * constructor builds and every instance shares; resetCache drops it so the next constructor
 * rebuilds it. The color comes from ColorElement.parseColorAttr, using the theme given at
 * construction.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.style.HandleList;
import com.lanrobex.office.word.props.Border;

public class BorderElement extends NamedUnknownElement {

	public static interface BorderListener {
		void onBorder(String localName, Border value);

	}

	public static final void resetCache() {
		borderStyles = null;
	}

	/**
	 * Filled only while null, so after the first construction it is reused until resetCache clears
	 * it.
	 */
	private static HashMap<String, Integer> borderStyles;

	protected WeakReference<HandleList> theme;
	protected WeakReference<BorderListener> listener;

	public BorderElement(BorderListener l, HandleList theme) {
		super(null);
		this.theme = new WeakReference<HandleList>(theme);
		this.listener = new WeakReference<BorderListener>(l);

		if (borderStyles != null)
			return;

		borderStyles = new HashMap<String, Integer>();

		borderStyles.put("nil", 0);
		borderStyles.put("none", 1);
		borderStyles.put("single", 2);
		borderStyles.put("thick", 3);
		borderStyles.put("double", 4);
		borderStyles.put("dotted", 5);
		borderStyles.put("dashed", 6);
		borderStyles.put("dotDash", 7);
		borderStyles.put("dotDotDash", 8);
		borderStyles.put("triple", 9);
		borderStyles.put("thinThickSmallGap", 10);
		borderStyles.put("thickThinSmallGap", 11);
		borderStyles.put("thinThickThinSmallGap",
				12);
		borderStyles.put("thinThickMediumGap", 13);
		borderStyles.put("thickThinMediumGap", 14);
		borderStyles.put("thinThickThinMediumGap",
				15);
		borderStyles.put("thinThickLargeGap", 16);
		borderStyles.put("thickThinLargeGap", 17);
		borderStyles.put("thinThickThinLargeGap", 18);
		borderStyles.put("wave", 19);
		borderStyles.put("doubleWave", 20);
		borderStyles.put("dashSmallGap", 21);
		borderStyles.put("dashDotStroked", 22);
		borderStyles.put("threeDEmboss", 23);
		borderStyles.put("threeDEngrave", 24);
		borderStyles.put("outset", 25);
		borderStyles.put("inset", 26);
	}

	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc)
			throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);
		BorderListener listener = this.listener.get();
		// If the listener has been collected, the element is still entered but nothing is
		// reported.
		if (listener == null)
			return;

		String prefix = doc.findNamespaceById(-1).getPrefix();
		String attrValue = atts.getValue(prefix + "val");

		// Without a val attribute, no border is reported at all.
		if (attrValue == null)
			return;

		// unknown styles are read as single
		Integer borderType = borderStyles.get(attrValue);
		// For example, val dotted gives code 5, while an unrecognised name falls back to 2.
		int border = borderType != null ? borderType.intValue()
				: 2;

		int withInt;
		attrValue = atts.getValue(prefix + "sz");
		// the size is only taken for known styles
		if (attrValue != null && (borderType != null)) {
			// sz is parsed as a decimal integer, and a non-numeric value throws
			// NumberFormatException.
			withInt = new Integer(attrValue).intValue();
		} else {
			// The width defaults to 4 when sz is absent or the style is unknown. For example, val
			// foo with sz 12 gives style 2 and width 4.
			withInt = 4;

		}
		Border value = Border.create(border, withInt,
				ColorElement.parseColorAttr(atts, doc, "color", this.theme.get()));

		// The color may be null when there is no theme or no usable color attribute.
		listener.onBorder(qualifyName(lName, doc), value);
	}
}
