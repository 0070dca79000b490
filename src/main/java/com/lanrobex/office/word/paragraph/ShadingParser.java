/*
 * Reads the attributes of a shd element and reports up to three things to a ShadingListener: a
 * fill color (plain or theme-based), a pattern color and a pattern index. The listener and the
 * color host list are both held through weak references, and handling stops at once if the
 * listener has been collected. Pattern names are translated through a name-to-index table. That
 * table is built by the first constructor and shared through a static field by every later
 * instance, until clearCache drops it and the next construction rebuilds it.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.style.HandleList;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.IntProperty;

import org.xml.sax.Attributes;

public class ShadingParser extends NamedUnknownElement {

	
	public interface ShadingListener {
		void onThemeFill(ColorValue theme);
		void onColor(ColorValue color);
		void onPattern(IntProperty pattern);
	}

	protected WeakReference<ShadingListener> listenerRef;
	protected WeakReference<HandleList> colorHostRef;

	
	/// <summary>
	/// Predefined shading patterns.
	/// </summary>
	static HashMap<String, Integer> shadingPatterns;

	/**
	 * Each instance keeps its own reference to the table taken at construction, so a later
	 * clearCache does not take the table away from a parser that already exists.
	 */
	private HashMap<String, Integer> patterns;

	/**
	 * Only clears the shared reference. Existing parsers keep their table, and the next
	 * constructor fills a new one.
	 */
	public static void clearCache() {
		shadingPatterns = null;
	}

	
	public ShadingParser(ShadingListener listener, HandleList colorHost) {
		super("shd");
		colorHostRef = new WeakReference<HandleList>(colorHost);
		listenerRef = new WeakReference<ShadingListener>(listener);
		// The table is reused if an earlier instance built it. Otherwise it is filled here with
		// indices running from 0 for nil upward in the listed order; for example solid maps to 2
		// and pct50 maps to 26.
		if (shadingPatterns != null) {
			patterns = shadingPatterns;
			return;
		}

		shadingPatterns = new HashMap<String, Integer>();
		shadingPatterns.put("nil", 0);
		shadingPatterns.put("clear", 1);
		shadingPatterns.put("solid", 2);
		shadingPatterns.put("horzStripe", 3);
		shadingPatterns.put("vertStripe", 4);
		shadingPatterns.put("reverseDiagStripe", 5);
		shadingPatterns.put("diagStripe", 6);
		shadingPatterns.put("horzCross", 7);
		shadingPatterns.put("diagCross", 8);
		shadingPatterns.put("thinHorzStripe", 9);
		shadingPatterns.put("thinVertStripe", 10);
		shadingPatterns.put("thinReverseDiagStripe", 11);
		shadingPatterns.put("thinDiagStripe", 12);
		shadingPatterns.put("thinHorzCross", 13);
		shadingPatterns.put("thinDiagCross", 14);
		shadingPatterns.put("pct5", 15);
		shadingPatterns.put("pct10", 16);
		shadingPatterns.put("pct12", 17);
		shadingPatterns.put("pct15", 18);
		shadingPatterns.put("pct20", 19);
		shadingPatterns.put("pct25", 20);
		shadingPatterns.put("pct30", 21);
		shadingPatterns.put("pct35", 22);
		shadingPatterns.put("pct37", 23);
		shadingPatterns.put("pct40", 24);
		shadingPatterns.put("pct45", 25);
		shadingPatterns.put("pct50", 26);
		shadingPatterns.put("pct55", 27);
		shadingPatterns.put("pct60", 28);
		shadingPatterns.put("pct62", 29);
		shadingPatterns.put("pct65", 30);
		shadingPatterns.put("pct70", 31);
		shadingPatterns.put("pct75", 32);
		shadingPatterns.put("pct80", 33);
		shadingPatterns.put("pct85", 34);
		shadingPatterns.put("pct87", 35);
		shadingPatterns.put("pct90", 36);
		shadingPatterns.put("pct95", 37);
		patterns = shadingPatterns;
	}

	
	@Override
	public void onElementStart(String localName, Attributes attrs, XmlHandler xmlHandler)
			throws UnexpectedElementException {
		super.onElementStart(localName, attrs, xmlHandler);
		if (listenerRef.get() == null)
			return;

		// Attributes are looked up by qualified name, so every attribute name is built from the
		// prefix of the namespace the handler returns for id -1.
		String prefix = xmlHandler.findNamespaceById(-1).getPrefix();
		String oxmlAttrThemeFill = prefix + "themeFill";
		String oxmlAttrFill = prefix + "fill";
		String oxmlAttrThemeFillTint = prefix + "themeFillTint";
		String oxmlAttrThemeFillShade = prefix + "themeFillShade";

		// fill color, plain or taken from the theme
		String fallbackThemeFill = attrs.getValue(oxmlAttrThemeFill);
		String fallbackFill = attrs.getValue(oxmlAttrFill);
		String themeFallbackTint = attrs.getValue(oxmlAttrThemeFillTint);
		String themeFallbackShade = attrs.getValue(oxmlAttrThemeFillShade);
		// A fill is reported when either the theme fill or the plain fill is present. Tint and
		// shade are passed along to parseColorValue, but on their own they never trigger a report.
		if (fallbackThemeFill != null || fallbackFill != null) {
			ColorValue temp = ColorElement.parseColorValue(fallbackThemeFill,
					themeFallbackTint, themeFallbackShade, fallbackFill,
					colorHostRef.get());
			listenerRef.get().onThemeFill(temp);
		}

		// pattern color
		ColorValue backColorAttr = ColorElement.parseColorAttr(attrs, xmlHandler, "color",colorHostRef.get());
		if (backColorAttr != null) {
			listenerRef.get().onColor(backColorAttr);
		}

		// shading pattern
		String oxmlAttrVal = prefix + "val";
		String parseVal = attrs.getValue(oxmlAttrVal);
		if (parseVal == null)
			return;
		// An unknown pattern name, like a missing val, reports no pattern; the exact string must
		// match a table key, case included.
		Integer match = patterns.get(parseVal);
		if (match == null)
			return;
		listenerRef.get().onPattern(IntProperty.of(match));
	}

}
