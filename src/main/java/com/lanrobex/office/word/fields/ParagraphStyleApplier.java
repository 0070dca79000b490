/*
 * Resolves character properties by looking first in the given property set and then in
 * DefaultValues.DEFAULTS. The results are pushed into a canvas's TextMeasurer before text is drawn
 * or measured. resolveProperty is the lookup that the getters and applyCharProperties share.
 * applyCharProperties sets font, style, size, color, script, spacing, decorations and caps mode in
 * one pass.
 */
package com.lanrobex.office.word.fields;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyReader;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.PropertyValue;
import com.lanrobex.office.word.draw.CanvasRenderer;
import com.lanrobex.office.word.draw.TextMeasurer;

/**
 * Prepares character properties so they can be used for drawing.
 */
public class ParagraphStyleApplier {

	/**
	 * Returns null only when neither reader has the id; either reader may be null.
	 */
	private static PropertyValue resolveProperty(
			int propId,
			PropertyReader direct,
			PropertyReader defaultProps) {
		PropertyValue value = null;
		if (direct != null) {
			value = direct.getProperty(propId);
		}
		if (value == null && defaultProps != null) {
			value = defaultProps.getProperty(propId);
		}
		return value;
	}

	public static int getIntProperty(PropertySet props) {
		IntProperty val = (IntProperty) resolveProperty(106,
				props,
				DefaultValues.DEFAULTS);
		return val.getValue();
	}

	/**
	 * Property 113 is taken only from the direct set. If it is absent or automatic, the text color
	 * 108 is resolved instead, and an automatic result becomes opaque black.
	 */
	public static int getColorProperty(PropertySet props) {
		// Direct first
		ColorValue color = (ColorValue) props.getProperty(113);
		if (color == null || color.isAuto()) {
			// fall back to the resolved text color
			color = (ColorValue) resolveProperty(108,
					props,
					DefaultValues.DEFAULTS);
		}
		return color.isAuto() ? 0xFF000000 : color.getIntValue();
	}

	/**
	 * Equal when both lack the id, unequal when only one has it, and otherwise decided by
	 * isEqual.
	 */
	public static boolean isSameProperty(PropertySet props1, PropertySet props2, int propId) {
		PropertyValue val1;
		PropertyValue val2;

		val1 = props1.getProperty(propId);
		val2 = props2.getProperty(propId);

		return val1 != null ? val2 != null && val2.isEqual(val1) : val2 == null;
	}

	public static void applyCharProperties(Document document, CanvasRenderer canvas, PropertyReader props) {
		TextMeasurer styles = canvas.getStyles();

		IntProperty fontVal = (IntProperty) resolveProperty(100, props, DefaultValues.DEFAULTS);
		// Property 100 holds a font index, which the document turns into a font name.
		styles.setFontName(document.getFontName(fontVal.getValue()));
		styles.setItalic(((BoolValue) resolveProperty(104, props, DefaultValues.DEFAULTS)).getValue());
		styles.setBold(((BoolValue) resolveProperty(105, props, DefaultValues.DEFAULTS)).getValue());
		styles.setTextSize(canvas.scaleLength(((IntProperty) resolveProperty(107, props, DefaultValues.DEFAULTS)).getValue()));
		ColorValue colorValue = (ColorValue) resolveProperty(108, props, DefaultValues.DEFAULTS);
		if (!colorValue.isAuto()) {
			styles.setColor(colorValue.getIntValue());
		}
		else {
			styles.setColor(0xFF000000);
		}
		styles.setScript(((IntProperty) resolveProperty(112, props, DefaultValues.DEFAULTS)).getValue());
		styles.setCharSpacing(((IntProperty) resolveProperty(114, props, DefaultValues.DEFAULTS)).getValue());
		IntProperty intProperty = (IntProperty) resolveProperty(115, props, DefaultValues.DEFAULTS);
		// Decorations are cleared first so ones set for an earlier run do not carry over.
		styles.clearDecorations();
		// The color is set above because the strike cases read it and turn black text white. Value
		// 3 gives double strike, 4 gives emboss, and 2 or any other nonzero value gives single
		// strike.
		if (intProperty != null && intProperty.getValue() != 0) {
			switch (intProperty.getValue()) {
				case 3:
					styles.setDoubleStrike(true);
					if (styles.getColor() == 0xFF000000) {
						styles.setColor(0xFFFFFFFF);
					}
					break;

				case 4:
					styles.setEmboss(true);
					break;

				case 2:
				default:
					styles.setStrike(true);
					if (styles.getColor() == 0xFF000000) {
						styles.setColor(0xFFFFFFFF);
					}
					break;
			}
		}
		// Caps mode resets to 0. If both 128 and 127 are true, 128 wins, giving mode 2 rather than
		// 1.
		styles.setCapsMode(0);
		if (((BoolValue) resolveProperty(128, props, DefaultValues.DEFAULTS)).getValue()) {
			styles.setCapsMode(2);
		}
		else if (((BoolValue) resolveProperty(127, props, DefaultValues.DEFAULTS)).getValue()) {
			styles.setCapsMode(1);
		}
	}
}
