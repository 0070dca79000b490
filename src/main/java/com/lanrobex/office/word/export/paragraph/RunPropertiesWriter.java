/*
 * Writes the rPr element for one run from a PropertySet handed in through setProperties.
 * writeChildren looks up properties by numeric id, casts each to its expected type and emits the
 * matching child elements in a fixed order, skipping any id that is absent. Fonts, underline and
 * shading are split into helper methods that read the same properties field, and index checks
 * guard the highlight and underline name tables. The field is cleared after each write, so
 * setProperties must be called again before the next one.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.XmlConstants;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.HighlightColor;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.UnderlineValue;

import java.io.IOException;

public class RunPropertiesWriter extends PartBase
{
	/**
	 * Indexed by HighlightColor.getIndex(): the 17 entries cover indexes 0 to 16, so index 2
	 * writes blue and anything outside that range writes no highlight at all.
	 */
	protected static final byte[][] colorNames = new byte[][] { "none"
			.getBytes(), "black".getBytes(), "blue".getBytes(), "cyan"
			.getBytes(), "green".getBytes(), "magenta".getBytes(), "red"
			.getBytes(), "yellow".getBytes(), "white".getBytes(), "darkBlue"
			.getBytes(), "darkCyan".getBytes(), "darkGreen".getBytes(),
			"darkMagenta".getBytes(), "darkRed".getBytes(), "darkYellow"
					.getBytes(), "darkGray".getBytes(), "lightGray".getBytes(), };
	/**
	 * Indexed by the value of property 106 in writeUnderline; the 18 entries cover 0 to 17, so a
	 * value of 5 gives dash and 18 writes no u element.
	 */
	protected static final byte[][] underlineNames = new byte[][] { "none"
			.getBytes(), "single".getBytes(), "double".getBytes(), "thick"
			.getBytes(), "dotted".getBytes(), "dash".getBytes(), "dotDash"
			.getBytes(), "dotDotDash".getBytes(), "dashLong".getBytes(),
			"wave".getBytes(), "wavyDouble".getBytes(), "wavyHeavy".getBytes(),
			"dashDotDotHeavy".getBytes(), "dashDotHeavy".getBytes(),
			"dashedHeavy".getBytes(), "dashLongHeavy".getBytes(),
			"dottedHeavy".getBytes(), "words".getBytes(), };

	/**
	 * Set by setProperties and read by writeChildren, writeFonts, writeTextFrame and
	 * writeUnderline; null makes writeChildren emit no children.
	 */
	protected PropertySet properties;

	public RunPropertiesWriter(WordContext context) {
		super("rPr".getBytes(), context);

	}

	public void setProperties(PropertySet properties) {
		this.properties = properties;
	}

	@Override
	public void writeChildren(XmlWriter writer) throws IOException {
		if(properties == null) {
			return;
		}
		// Property 0 holds a style index that context.getStyleName turns into the rStyle string; a
		// property of another class stored at any id used here throws ClassCastException.
		IntProperty intProperty = (IntProperty) properties.getProperty(0);
		if (intProperty != null) {
			String fontName = context.getStyleName(intProperty
					.getValue());
			writer.writeEmptyWithStringAttribute(ElementNames.rStyle, fontName);
		}

		writeFonts(writer);

		WordprocessingWriter wordprocessingWriter = (WordprocessingWriter) writer;
		// writeBorderAt looks each id up itself, so these four elements depend on ids 105, 104,
		// 128 and 127 in that order.
		wordprocessingWriter.writeBorderAt(ElementNames.b, properties, 105, false);
		wordprocessingWriter.writeBorderAt(ElementNames.i, properties, 104, false);
		wordprocessingWriter.writeBorderAt(ElementNames.bdr, properties, 128, false);
		wordprocessingWriter.writeBorderAt(ElementNames.ulineThick, properties, 127, false);
		
		// Property 114: 0 writes strike and dstrike both false, 1 turns on strike, 2 turns on
		// dstrike, and any other value writes nothing.
		IntProperty toggle1 = (IntProperty) properties
				.getProperty(114);
		if (toggle1 != null) {
			if (toggle1.getValue() == 0) {
				wordprocessingWriter.writeBooleanElement(ElementNames.strike, false);
				wordprocessingWriter.writeBooleanElement(ElementNames.dstrike, false);
			}
			if (toggle1.getValue() == 1) {
				wordprocessingWriter.writeBooleanElement(ElementNames.strike, true);
			}
			if (toggle1.getValue() == 2) {
				wordprocessingWriter.writeBooleanElement(ElementNames.dstrike, true);
			}
		}

		// Property 115: 0 switches off outline, smallCaps, caps and vanish; 1 gives smallCaps, 2
		// caps, 3 vanish, 4 outline, 5 both smallCaps and outline; other values write nothing.
		toggle1 = (IntProperty) properties
				.getProperty(115);
		if (toggle1 != null) {
			if (toggle1.getValue() == 0) {
				wordprocessingWriter.writeBooleanElement(ElementNames.outline, false);
				wordprocessingWriter.writeBooleanElement(ElementNames.smallCaps, false);
				wordprocessingWriter.writeBooleanElement(ElementNames.caps, false);
				wordprocessingWriter.writeBooleanElement(ElementNames.vanish, false);
			}
			if (toggle1.getValue() == 4) {
				wordprocessingWriter.writeBooleanElement(ElementNames.outline, true);
			}
			if (toggle1.getValue() == 2) {
				wordprocessingWriter.writeBooleanElement(ElementNames.caps, true);
			}
			if (toggle1.getValue() == 3) {
				wordprocessingWriter.writeBooleanElement(ElementNames.vanish, true);
			}
			if (toggle1.getValue() == 1) {
				wordprocessingWriter.writeBooleanElement(ElementNames.smallCaps, true);
			}
			if (toggle1.getValue() == 5) {
				wordprocessingWriter.writeBooleanElement(ElementNames.smallCaps, true);
				wordprocessingWriter.writeBooleanElement(ElementNames.outline, true);
			}
		}

		wordprocessingWriter.writeBorderAt(ElementNames.ulnBoxline, properties, 116, false);

		ColorValue colorValue = (ColorValue) properties
				.getProperty(108);
		if (colorValue != null) {
			// The start tag stays open so writeColor can add the val and theme attributes before
			// closeEmptyTag ends it as an empty element.
			writer.writeStartTag(ElementNames.color);
			wordprocessingWriter.writeColor(ElementNames.val, ElementNames.themeColor,
					ElementNames.themeTint, ElementNames.themeShade, colorValue);
			writer.closeEmptyTag();
		}

		// Ids 117, 129, 130 and 107 go out in that order as spacing, w, szCs and sz.
		IntProperty intValue = (IntProperty) properties
				.getProperty(117);
		if (intValue != null) {
			writer.writeIntProperty(ElementNames.spacing, intValue.getValue());
		}

		intValue = (IntProperty) properties.getProperty(129);
		if (intValue != null) {
			writer.writeIntProperty(ElementNames.w, intValue.getValue());
		}

		intValue = (IntProperty) properties.getProperty(130);
		if (intValue != null) {
			writer.writeIntProperty(ElementNames.szCs, intValue.getValue());
		}

		intValue = (IntProperty) properties.getProperty(107);
		if (intValue != null) {
			writer.writeIntProperty(ElementNames.sz, intValue.getValue());
		}

		HighlightColor highlightColor = (HighlightColor) properties
				.getProperty(119);
		if (highlightColor != null) {
			int index = highlightColor.getIndex();
			if (index >= 0 && index < colorNames.length) {
				writer.writeEmptyWithAttribute(ElementNames.highlight, colorNames[index]);
			}
		}

		writeUnderline(writer);

		// Property 120 is passed even when absent; what a null Border produces is left to
		// writeBorder.
		wordprocessingWriter.writeBorder(ElementNames.bg,
				(Border) properties.getProperty(120));
		writeTextFrame(writer);

		// Property 112: 0 gives em dot, 1 circle, 2 comma; other values write nothing.
		IntProperty toggle2 = (IntProperty) properties
				.getProperty(112);
		if (toggle2 != null) {
			if (toggle2.getValue() == 0) {
				writer.writeEmptyWithAttribute(ElementNames.em, ElementNames.dot);
			}
			if (toggle2.getValue() == 2) {
				writer.writeEmptyWithAttribute(ElementNames.em, ElementNames.comma);
			}
			if (toggle2.getValue() == 1) {
				writer.writeEmptyWithAttribute(ElementNames.em, ElementNames.circle);
			}
		}

		wordprocessingWriter.writeBorderAt(ElementNames.bdrRelief, properties, 123, false);

		// Clearing the field makes a second writeChildren without a new setProperties write no
		// children.
		properties = null;
	}

	/**
	 * Writes a font attribute; theme fonts go to the theme attribute, other
	 * fonts are written by name.
	 */
	private void writeToggleValue(XmlWriter writer, byte[] ascii,
			byte[] cascii, IntProperty value) throws IOException {
		// Only an UnderlineValue can name a theme font: getColor 0 to 7 picks one of the eight
		// major and minor names, so 6 writes minorAscii under the cascii attribute; any other
		// color, or a plain IntProperty, falls back to context.getFontName(value.getValue()) under
		// the ascii attribute.
		byte[] fontValue = null;
		if (value instanceof UnderlineValue) {
			UnderlineValue uv = (UnderlineValue) value;
			switch (uv.getColor()) {
			case 0:
				fontValue = ElementNames.majorEastAsia;
				break;
			case 1:
				fontValue = ElementNames.majorBidi;
				break;
			case 2:
				fontValue = ElementNames.majorAscii;
				break;
			case 3:
				fontValue = ElementNames.majorHAnsi;
				break;
			case 4:
				fontValue = ElementNames.minorEastAsia;
				break;
			case 5:
				fontValue = ElementNames.minorBidi;
				break;
			case 6:
				fontValue = ElementNames.minorAscii;
				break;
			case 7:
				fontValue = ElementNames.minorHAnsi;
				break;
			}
		}
		if (fontValue != null) {
			writer.writeAttribute(cascii, fontValue);
		} else {
			writer.writeAttribute(ascii, context.getFontName(value.getValue()));
		}

	}

	/**
	 * Ids 100 to 103 supply the ascii, hAnsi, eastAsia and cs fonts; rFonts is written only when
	 * at least one is present, and each present one adds its attribute in that fixed order.
	 */
	protected void writeFonts(XmlWriter writer) throws IOException {
		IntProperty ascii = (IntProperty) properties
				.getProperty(100);
		IntProperty hAnsi = (IntProperty) properties
				.getProperty(101);
		IntProperty eastAsia = (IntProperty) properties
				.getProperty(102);
		IntProperty cs = (IntProperty) properties
				.getProperty(103);
		
		if (ascii != null || hAnsi != null || eastAsia != null || cs != null) {
			writer.writeStartTag(ElementNames.rFonts);
			if(ascii != null) {
				writeToggleValue(writer, ElementNames.style_ascii, ElementNames.style_cascii, ascii);
			}
			if(hAnsi != null) {
				writeToggleValue(writer, ElementNames.style_hansi, ElementNames.style_chansi, hAnsi);
			}
			if(eastAsia != null) {
				writeToggleValue(writer, ElementNames.style_eastasia, ElementNames.style_ceastasia, eastAsia);
			}
			if(cs != null) {
				writeToggleValue(writer, ElementNames.style_bidi, ElementNames.style_cbidi, cs);
			}
			writer.closeEmptyTag();
		}
	}

	/**
	 * Reads ids 110, 109 and 111 and passes them to writeShadingValues even when null; properties
	 * must already be set, or the lookups throw NullPointerException.
	 */
	public void writeTextFrame(XmlWriter writer) throws IOException {
		ColorValue forecolor = (ColorValue) properties
				.getProperty(110);
		ColorValue backcolor = (ColorValue) properties
				.getProperty(109);
		IntProperty pattern = (IntProperty) properties
				.getProperty(111);
		((WordprocessingWriter) writer).writeShadingValues(ElementNames.textBox, forecolor,
				backcolor, pattern);
	}

	/**
	 * Property 106 selects the u value and property 113 an optional color; an index outside
	 * underlineNames drops the whole element, color included, and value 1 with no color gives a u
	 * element with val single.
	 */
	public void writeUnderline(XmlWriter writer) throws IOException {
		IntProperty lineProperty = (IntProperty) properties
				.getProperty(106);
		if (lineProperty != null) {
			final int index = lineProperty.getValue();
			if (index >= 0 && index < underlineNames.length) {
				ColorValue ul = (ColorValue) properties
						.getProperty(113);
				writer.writeStartTag(ElementNames.u);
				writer.writeAttribute(XmlConstants.VAL_ATTRIBUTE, underlineNames[index]);
				if (ul != null) {
					((WordprocessingWriter) writer).writeColor(ElementNames.color,
							ElementNames.themeColor, ElementNames.themeTint, ElementNames.themeShade, ul);
				}
				writer.closeEmptyTag();
			}
		}
	}
}
