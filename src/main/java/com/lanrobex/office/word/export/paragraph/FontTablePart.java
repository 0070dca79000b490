/*
 * Builds the fonts root element, declaring the r and w namespaces with w as its relationship
 * namespace. For each font's property set, writeChildren opens a font element named after the font
 * and writes optional children in a fixed order: alternate name, PANOSE, character set, family,
 * not-TrueType flag and pitch. The signature and the raw font data sit inside the pitch check, so
 * they are written only for fonts that have a pitch property.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.xml.RelatedElement;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.FontSignatureProperty;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.KeyedList;
import com.lanrobex.office.word.props.PanoseProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.props.TypedItem;
import com.lanrobex.office.word.loader.docx.DocxReader;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.io.docx.PartType;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Writes the font table: one font element for each font of the document.
 */
public class FontTablePart extends RelatedElement {
	protected WordContext context;

	public FontTablePart(WordContext context) {
		super(ElementNames.FONTS);
		this.context = context;
		children = new LinkedList<Namespace>();
		children.add(new Namespace("r",
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		relationship = new Namespace("w",
				"http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		children.add(relationship);
	}

	@Override
	public void writeChildren(XmlWriter wr) throws IOException {
		Document d = context.getDocument();
		int fontCount = d.getFontCount();
		for (int i = 0; i < fontCount; i++) {
			PropertySet pFFN = d.getFont(i);
			// Name.
			String name = ((StringValue) pFFN.getProperty(1700)).getValue();
			// The font element stays open for its children and is closed by the end tag at the end
			// of the loop body.
			wr.writeElementWithStringAttribute(ElementNames.FONT, ElementNames.NAME, name);
			// Alternate Name.
			StringValue altName = (StringValue) pFFN.getProperty(1706);
			if (altName != null) {
				String an = altName.getValue();
				// The alternate name is encoded as UTF-8 explicitly, while the other values use
				// the platform default charset.
				wr.writeEmptyWithAttribute(ElementNames.ALT_NAME, an.getBytes("UTF-8"));
			}
			// PANOSE font type identifier
			PanoseProperty panoseProperty = (PanoseProperty) pFFN.getProperty(1704);
			if (panoseProperty != null) {
				byte[] panose = panoseProperty.getValue();
				// Each of the first ten PANOSE bytes becomes two hex digits, giving a 20-byte
				// value; e.g. bytes 0x02 and 0x04 start it with 0204.
				byte[] value = new byte[2 * 10];
				for (int j = 0; j < 10; j++) {
					byte[] v = WordprocessingWriter.hexByte(panose[j]);
					value[2 * j] = v[0];
					value[2 * j + 1] = v[1];
				}
				wr.writeEmptyWithAttribute(ElementNames.PANOSE, value);
			}
			// Character Set
			IntProperty charsetProperty = (IntProperty) pFFN.getProperty(1703);
			if (charsetProperty != null) {
				// Only the low byte is kept; e.g. 0x1A2 is written as the two hex digits of 0xA2.
				int value = charsetProperty.getValue() & 0xFF;
				byte[] bValue = WordprocessingWriter.hexByte((byte) value);
				wr.writeEmptyWithAttribute(ElementNames.CHARSET, bValue);
			}
			// Font Family
			int ibFontFamily = ((IntProperty) pFFN.getProperty(1702)).getValue();
			String ff;
			switch (ibFontFamily) {
			case 0x00:
				ff = "auto";
				break;
			case 0x01:
				ff = "roman";
				break;
			case 0x02:
				ff = "swiss";
				break;
			case 0x03:
				ff = "modern";
				break;
			case 0x04:
				ff = "script";
				break;
			case 0x05:
				ff = "decorative";
				break;
			default:
				ff = "auto";
			}
			wr.writeEmptyWithAttribute(ElementNames.FAMILY, ff.getBytes());
			// Not TrueType
			BoolValue isTrueType = (BoolValue) pFFN.getProperty(1701);
			// The element is written only when the property exists and is false; a missing
			// property writes nothing.
			if (isTrueType != null && !isTrueType.getValue()) {
				wr.writeBooleanElement(ElementNames.NOT_TRUE_TYPE, true);
			}
			// Default pitch
			IntProperty prq = (IntProperty) pFFN.getProperty(1707);
			if (prq != null) {
				int fPitch = prq.getValue();
				String pitch;
				// Pitch codes other than 0, 1 and 2 fall back to default.
				switch (fPitch) {
				case 0x00:
					pitch = "default";
					break;
				case 0x01:
					pitch = "fixed";
					break;
				case 0x2:
					pitch = "variable";
					break;
				default:
					pitch = "default";
					break;
				}
				wr.writeEmptyWithAttribute(ElementNames.PITCH, pitch.getBytes());

				FontSignatureProperty ffnSig = (FontSignatureProperty) pFFN.getProperty(1705);
				if (ffnSig != null) {
					FontSignatureProperty.Signature sig = ffnSig.getSignature();
					wr.writeStartTag(ElementNames.SIG);
					// The signature element carries four usb words and two csb words, each written
					// as unsigned hex, and is closed as an empty element.
					wr.writeAttribute(ElementNames.USB0, WordprocessingWriter.hexUnsigned(sig.usb[0]));
					wr.writeAttribute(ElementNames.USB1, WordprocessingWriter.hexUnsigned(sig.usb[1]));
					wr.writeAttribute(ElementNames.USB2, WordprocessingWriter.hexUnsigned(sig.usb[2]));
					wr.writeAttribute(ElementNames.USB3, WordprocessingWriter.hexUnsigned(sig.usb[3]));
					wr.writeAttribute(ElementNames.CSB0, WordprocessingWriter.hexUnsigned(sig.csb[0]));
					wr.writeAttribute(ElementNames.CSB1, WordprocessingWriter.hexUnsigned(sig.csb[1]));
					wr.closeEmptyTag();
				}

				// Raw font data is copied only when a reader is present. The first entry of type
				// FONT_DATA in the keyed list under key 2 gives the source range: its value is the
				// start and its flags the length added to it.
				if (context.getReader() != null) {
					KeyedList children = (KeyedList) pFFN.getProperty(2);
					if (children != null) {
						DocxReader list = context.getReader();
						int n = children.size();
						for (int j = 0; j < n; j++) {
							TypedItem ffnChild = (TypedItem) children.getItem(j);
							if (ffnChild.getDataType() == PartType.FONT_DATA) {
								wr.writeRecords(list.getSource(), ffnChild.getValue(),
										ffnChild.getValue() + ffnChild.getFlags());
								break;
							}
						}
					}
				}
			}
			wr.writeEndTag(ElementNames.FONT);
		}
	}
}
