/*
 * Writes the sectPr element for one section from a PropertySet passed in through setProperties.
 * writeChildren reads properties by numeric id and emits header and footer references, note
 * settings, section type, page size, margins, textAlignment, columns and formProt in that order,
 * skipping absent ids. Header and footer indexes become relationship ids through the shared
 * WordContext, and writePageNumbering uses sectionTypeValue and ListLevelWriter to name note
 * positions and formats. The field is cleared after each write, so each write needs a fresh
 * setProperties.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.NoteProperties;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.Size;
import com.lanrobex.office.word.props.ValueSet;

import java.io.IOException;

public class SectionPropertiesWriter extends PartBase
{
	protected PropertySet properties;

	public SectionPropertiesWriter(WordContext context) {
		super("sectPr".getBytes(), context);
	}
	
	/**
	 * Maps 0 to 3 to docEnd, sectEnd, pageBottom and beneathText and returns null for any other
	 * value; in this class it names note positions in writePageNumbering.
	 */
	protected byte[] sectionTypeValue(int value) {
		byte[] sectionTypeValue = null;
		switch (value) {
		case 0:
			sectionTypeValue = ElementNames.docEnd;
			break;
		case 1:
			sectionTypeValue = ElementNames.sectEnd;
			break;
		case 2:
			sectionTypeValue = ElementNames.pageBottom;
			break;
		case 3:
			sectionTypeValue = ElementNames.beneathText;
			break;
		}
		return sectionTypeValue;
	}
	
	public void setProperties(PropertySet properties) {
		this.properties = properties;
	}

	@Override
	public void writeChildren(XmlWriter writer) throws IOException {
		if(properties == null) {
			return;
		}
		
		// Ids 319, 321 and 320 give the default, first and even headers, and 322, 324 and 323 the
		// same three footers; each found index is turned into a relationship id by context.
		IntProperty footerFirst = (IntProperty) properties
				.getProperty(319);
		if(footerFirst != null) {
			// writeRelationship calls rid.getBytes(), so the context must return a non-null id for
			// every index stored here.
			String rid = context.getHeaderRelationshipId(footerFirst.getValue());
			writeRelationship(writer, ElementNames.headerReference, ElementNames.defaultRef, rid);
		}
		
		footerFirst = (IntProperty) properties
				.getProperty(321);
		if(footerFirst != null) {
			String rid = context.getHeaderRelationshipId(footerFirst.getValue());
			writeRelationship(writer, ElementNames.headerReference, ElementNames.first, rid);
		}
		
		footerFirst = (IntProperty) properties
				.getProperty(320);
		if(footerFirst != null) {
			String rid = context.getHeaderRelationshipId(footerFirst.getValue());
			writeRelationship(writer, ElementNames.headerReference, ElementNames.even, rid);
		}
		
		footerFirst = (IntProperty) properties
				.getProperty(322);
		if(footerFirst != null) {
			String rid = context.getFooterRelationshipId(footerFirst.getValue());
			writeRelationship(writer, ElementNames.footerReference, ElementNames.defaultRef, rid);
		}
		
		footerFirst = (IntProperty) properties
				.getProperty(324);
		if(footerFirst != null) {
			String rid = context.getFooterRelationshipId(footerFirst.getValue());
			writeRelationship(writer, ElementNames.footerReference, ElementNames.first, rid);
		}
		
		footerFirst = (IntProperty) properties
				.getProperty(323);
		if(footerFirst != null) {
			String rid = context.getFooterRelationshipId(footerFirst.getValue());
			writeRelationship(writer, ElementNames.footerReference, ElementNames.even, rid);
		}
		
		// Property 315 is written as footnotePr, with normal values 0/0, and 316 as endnotePr,
		// with 3/3.
		// Only values that differ from these appear.
		NoteProperties footnotes = (NoteProperties) properties
				.getProperty(315);
		if(footnotes != null) {
			writePageNumbering(ElementNames.footnotePr, writer, footnotes, 0, 0);
		}
		
		footnotes = (NoteProperties) properties
				.getProperty(316);
		// Because the normal values are passed in, an endnote position or format of 3 writes
		// nothing, while the same value for footnotes is written.
		if(footnotes != null) {
			writePageNumbering(ElementNames.endnotePr, writer, footnotes, 3, 3);
		}
		
		// Values 0 to 4 name newPage, evenPage, oddPage, nextPage and nextColumn; any other value
		// falls back to newPage, so a present property always yields a type element.
		IntProperty sectionTypeValue = (IntProperty) properties
				.getProperty(300);
		if (sectionTypeValue != null) {
			byte[] value = null;
			switch (sectionTypeValue.getValue()) {
			case 0:
				value = ElementNames.type_newPage;
				break;
			case 1:
				value = ElementNames.type_evenPage;
				break;
			case 2:
				value = ElementNames.type_oddPage;
				break;
			case 3:
				value = ElementNames.type_nextPage;
				break;
			case 4:
				value = ElementNames.type_nextColumn;
				break;
			default:
				value = ElementNames.type_newPage;
			}
			writer.writeEmptyWithAttribute(ElementNames.type, value);
		}
		
		// pgSz appears when any of 301, 303 or 302 is present; orient is set to landscape only for
		// 301 equal to 1, so 301 alone with value 0 writes a pgSz with no attributes.
		IntProperty pgSz =(IntProperty) properties.getProperty(301); 
		IntProperty width = (IntProperty) properties.getProperty(303);
		IntProperty height = (IntProperty) properties.getProperty(302);
		if(pgSz != null || width != null || height != null) {
			writer.writeStartTag(ElementNames.pgSz_);
			if (width != null) {
				writer.writeIntAttribute(ElementNames.w, width.getValue());
			}
			if (height != null) {
				writer.writeIntAttribute(ElementNames.h, height.getValue());
			}
			if (pgSz != null && pgSz.getValue() == 1) {
				writer.writeAttribute(ElementNames.orient, ElementNames._landscape);
			}
			writer.closeEmptyTag();
		}
		
		// Margins come from 304, 307, 305, 306, 310, 309 and 308 and are written as top, right,
		// bottom, left, header, footer and gutter, each attribute only when its id is present.
		IntProperty top = (IntProperty) properties.getProperty(304);
		IntProperty rightMargin = (IntProperty) properties.getProperty(307);
		
		IntProperty bottom = (IntProperty) properties.getProperty(305);
		IntProperty leftMargin = (IntProperty) properties.getProperty(306);
		IntProperty headerBorder = (IntProperty) properties.getProperty(310);
		IntProperty footerBorder = (IntProperty) properties.getProperty(309);
		IntProperty borderGutter = (IntProperty) properties.getProperty(308);
		if(top != null || rightMargin != null || bottom != null || leftMargin != null || headerBorder != null || footerBorder != null || borderGutter != null) {
			writer.writeStartTag(ElementNames.pgMar_);
			if(top != null) {
				writer.writeIntAttribute(ElementNames.top, top.getValue());
			}
			if(rightMargin != null) {
				writer.writeIntAttribute(ElementNames.right, rightMargin.getValue());
			}
			if(bottom != null) {
				writer.writeIntAttribute(ElementNames.bottom, bottom.getValue());
			}
			if(leftMargin != null) {
				writer.writeIntAttribute(ElementNames.left, leftMargin.getValue());
			}
			if(headerBorder != null) {
				writer.writeIntAttribute(ElementNames.header, headerBorder.getValue());
			}
			if(footerBorder != null) {
				writer.writeIntAttribute(ElementNames.footer, footerBorder.getValue());
			}
			if(borderGutter != null) {
				writer.writeIntAttribute(ElementNames.gutter, borderGutter.getValue());
			}
			writer.closeEmptyTag();
		}
		
		// Property 311 is written as the pageStart attribute of textAlignment.
		IntProperty topll = (IntProperty) properties.getProperty(311);
		if(topll != null) {
			writer.writeStartTag(ElementNames.textAlignment);
			writer.writeIntAttribute(ElementNames.pageStart, topll.getValue());
			writer.closeEmptyTag();
		}
		
		IntProperty colNum = (IntProperty) properties.getProperty(312);
		IntProperty gap = (IntProperty) properties.getProperty(313);
		BoolValue rtl = (BoolValue) properties.getProperty(314);
		BoolValue sameSize = (BoolValue) properties.getProperty(318);
		ValueSet sizes = (ValueSet) properties.getProperty(317);
		// With a sizes list the start tag is closed and one col element per item follows before
		// the cols end tag; without one, cols stays an empty element carrying only its attributes.
		if(colNum != null || gap != null || rtl != null || sameSize != null || sizes != null) {
			writer.writeStartTag(ElementNames.cols_);
			if(sameSize != null) {
				writer.writeBooleanAttribute(ElementNames.equalWidth, sameSize.getValue());
			}
			if(gap != null) {
				writer.writeIntAttribute(ElementNames.space, gap.getValue());
			}
			if(colNum != null) {
				writer.writeIntAttribute(ElementNames.num, colNum.getValue());
			}
			if(rtl != null) {
				writer.writeBooleanAttribute(ElementNames.rtlGutter, rtl.getValue());
			}
			if(sizes != null) {
				int numColumns = sizes.size();
				writer.closeStartTag();
				for (int i = 0; i < numColumns; i++) {
					// Every item must be a Size; a width of -1 omits w and a height of 0 omits
					// space, so width 2000 with height 0 gives a col with w only, and the height
					// is what fills space.
					Size size = (Size) sizes.getItem(i);
					writer.writeStartTag(ElementNames.col_);
					if (size.getWidth() != -1) {
						writer.writeIntAttribute(ElementNames.w, size.getWidth());
					}
					if(size.getHeight() != 0) {
						writer.writeIntAttribute(ElementNames.space, size.getHeight());
					}
					writer.closeEmptyTag();
				}
				writer.writeEndTag(ElementNames.cols_);
			} else {
				writer.closeEmptyTag();
			}
		}
		
		BoolValue checked = (BoolValue) properties
				.getProperty(325);
		// formProt is written only for a present, true property 325; false writes nothing.
		if(checked != null && checked.getValue()) {
			writer.writeStartTag(ElementNames.formProt);
			writer.closeEmptyTag();
		}
		// Cleared so a repeat call without setProperties writes no children.
		properties = null;
	}
	
	/**
	 * The id attribute is qualified with whatever prefix the writer holds for the relationships
	 * namespace, the same URI DocumentWriter declares on the root.
	 */
	private void writeRelationship(XmlWriter writer, byte[] element, byte[] type, String rid) throws IOException {
		writer.writeStartTag(element);
		writer.writeAttribute(ElementNames.type, type);
		byte[] ridBytes = rid.getBytes();
		writer.writeQualifiedAttribute(writer.namespacePrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships"), ElementNames.id, ridBytes);
		writer.closeEmptyTag();		
	}
	
	/**
	 * Position and format are written only when they differ from the normal values passed in; an
	 * unknown position falls back to the name of the normal one, so a footnote position of 9
	 * writes pos docEnd.
	 */
	protected void writePageNumbering(byte[] tagName, XmlWriter writer, NoteProperties notes, int normalPosition, int normalFormat) throws IOException {
		writer.writeOpenTag(tagName);
		if(notes.getPosition() != normalPosition) {
			byte[] position = sectionTypeValue(notes.getPosition());
			if(position == null)
				position = sectionTypeValue(normalPosition);
			writer.writeEmptyWithAttribute(ElementNames.pos, position);
		}
		int format = notes.getFormat();
		if(format != normalFormat) {
			byte[] formatName = ListLevelWriter.getFormatName(format);
			writer.writeEmptyWithAttribute(ElementNames.numFmt, formatName);
		}
		final int start = notes.getKind();
		if(start != 1) {
			writer.writeIntProperty(ElementNames.numRestart, start);
		}
		// getStart picks the start element: 1 writes arabic, 2 alphabetic, any other nonzero value
		// type_oddPage, and 0 writes none; the early returns write the end tag themselves, so
		// every path closes the element.
		int singleRef = notes.getStart();
		if(singleRef != 0) {
			if(singleRef != 0) {
				if(singleRef == 1) {
					writer.writeEmptyWithAttribute(ElementNames.start, ElementNames.arabic);
					writer.writeEndTag(tagName);
					return;
				}
				if(singleRef == 2) {
					writer.writeEmptyWithAttribute(ElementNames.start, ElementNames.alphabetic);
					writer.writeEndTag(tagName);
					return;
				}
			}
			writer.writeEmptyWithAttribute(ElementNames.start, ElementNames.type_oddPage);
		}
		writer.writeEndTag(tagName);
	}
}
