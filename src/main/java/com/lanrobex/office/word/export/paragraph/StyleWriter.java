/*
 * Serialises every style in the document's style sheet as one style element, using the WordContext
 * for style ids and for the document. writeAllStyles walks the sheet by position and stores the
 * style and its position in currentStyle and styleIndex before each writeElement call.
 * writeAttributes and writeChildren read those two fields, so the fields must be set first.
 * Attributes carry the type, the default and custom flags and the id. Children carry the name,
 * alias, next or link references and flags, then property sets chosen by the style's subclass,
 * written through the XmlWriter cast to WordprocessingWriter.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.PropertyValue;
import com.lanrobex.office.word.styles.CharacterStyle;
import com.lanrobex.office.word.styles.ListStyle;
import com.lanrobex.office.word.styles.ParagraphStyle;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.styles.StyleSheet;
import com.lanrobex.office.word.styles.TableStyle;

import java.io.IOException;

public class StyleWriter extends PartBase {

	/**
	 * The style being written, set by writeAllStyles; both write methods emit nothing while it is
	 * null.
	 */
	Style currentStyle;
	/**
	 * Position of currentStyle in the style sheet; this, not the style's own index, keys the
	 * styleId attribute.
	 */
	int styleIndex;
	
	public StyleWriter(WordContext context) {
		super("style".getBytes(), context);
	}
	
	/**
	 * Maps the numeric style type to its attribute value: 0 paragraph, 1 character, 2 list, 3
	 * table; any other type leaves the result null. Each line keeps the previous result unless its
	 * own type matches, so at most one assignment takes effect.
	 */
	private byte[] styleTypeValue() {
		byte[] theFinalType = null;
		{
			int itype = currentStyle.getType();
	
			theFinalType = (itype == 0 ? ElementNames.STYLE_TYPE_PARAGRAPH : theFinalType );
			theFinalType = (itype == 1 ? ElementNames.STYLE_TYPE_CHARACTER : theFinalType );
			theFinalType = (itype == 2 ? ElementNames.STYLE_TYPE_LIST : theFinalType );
			theFinalType = (itype == 3 ? ElementNames.STYLE_TYPE_TABLE : theFinalType );
		}
		return theFinalType;
	}

	@Override
	public void writeAttributes(XmlWriter writer) throws IOException {
		if(currentStyle != null) {
			writer.writeAttribute(ElementNames.TYPE , styleTypeValue());
			if(currentStyle.isDefaultStyle()) {
				writer.writeAttribute(ElementNames.DEFAULT, ElementNames.TRUE_VALUE);
			}
			if(currentStyle.isCustomStyle()) {
				writer.writeAttribute(ElementNames.CUSTOM_STYLE, ElementNames.TRUE_VALUE);
			}
			// The id is looked up by sheet position, so style i gets the id the context holds for
			// i; the alias, next and link lookups below use the same context map.
			writer.writeStringAttribute(ElementNames.STYLE_ID, context.getStyleId(styleIndex));
		}
	}

	@Override
	public void writeChildren(XmlWriter writer) throws IOException, UnexpectedElementException {
		if(currentStyle != null) {
			writer.writeEmptyWithStringAttribute(ElementNames.NAME, currentStyle.getName());
			if(!currentStyle.isDefaultStyle()) {
				// Non-default styles get an alias looked up by the style's own index. A null
				// lookup omits it.
				String aliasName = context.getStyleId(currentStyle.getIndex());
				if(aliasName != null) {
					writer.writeEmptyWithStringAttribute(ElementNames.ALIASES, aliasName);
				}
			}
			
			// Next-style and linked-style references are stored as indexes, with -1 meaning none.
			// A present index is turned into a style id through the context; e.g. a next index of
			// 5 writes whatever getStyleId(5) returns.
			if (currentStyle instanceof ParagraphStyle) {
				int index = ((ParagraphStyle)currentStyle).getNextStyleIndex();
				if(index != -1) {
					String paragraphStyleName =context.getStyleId(index);
					writer.writeEmptyWithStringAttribute(ElementNames.NEXT, paragraphStyleName);
				}
			}
			
			if (currentStyle instanceof CharacterStyle) {
				int index = ((CharacterStyle)currentStyle).getLinkedStyleIndex();
				if(index != -1) {
					String paragraphStyleName =context.getStyleId(index);
					writer.writeEmptyWithStringAttribute(ElementNames.LINK, paragraphStyleName);
				}
			}

			if(currentStyle.isHidden()) {
				writer.writeBooleanElement(ElementNames.HIDDEN, true);
			}
			writer.writeIntProperty(ElementNames.BASED_ON, currentStyle.getBasedOnId());

			if(currentStyle.isPersonal()) {
				writer.writeBooleanElement(ElementNames.PERSONAL, true);
			}
			if(currentStyle.isUnhideWhenUsed()) {
				writer.writeBooleanElement(ElementNames.UNHIDE_WHEN_USED, true);
			}
			
			// The value under id 1207 is cast to BoolValue and written with its own value, so
			// false is written too; when it is absent nothing is written.
			PropertyValue valueObject = currentStyle.getProperty(1207);
			if(valueObject != null) {
				writer.writeBooleanElement(ElementNames.AUTO_REDEFINE, ((BoolValue) valueObject).getValue());
			}
			
			// Property sets are chosen by subclass. Paragraph and list styles go through
			// writeRunProps, which hands them to the ParagraphPropertiesWriter; character styles
			// go through writeParagraphFrame, which uses the RunPropertiesWriter. Each call writes
			// nothing for a null set.
			if(currentStyle instanceof ParagraphStyle) {
				((WordprocessingWriter)writer).writeRunProps(((ParagraphStyle)currentStyle).getParagraphProps());
			}
			if (currentStyle instanceof CharacterStyle) {
				((WordprocessingWriter)writer).writeParagraphFrame(((CharacterStyle)currentStyle).getCharacterProps());
			}
			
			if(currentStyle instanceof ListStyle) {
				((WordprocessingWriter)writer).writeRunProps(((ListStyle)currentStyle).getListProps());
			}

			// Table styles write the default part's three property sets, then up to thirteen
			// conditional parts in the fixed order below, each skipped when null. The conditional
			// parts sit inside the default-part check, so a table style with no default part
			// writes none of them.
			if(currentStyle instanceof TableStyle) {
				TableStyle.TableStylePart defaultPart = ((TableStyle)currentStyle).getDefaultPart();
				if(defaultPart != null) {
					PropertySet paragraphProps = defaultPart.getParagraphProps();
					WordprocessingWriter w = (WordprocessingWriter) writer;
					w.writeRunProps(paragraphProps);
					w.writeParagraphFrame(defaultPart.getSpanProps());
					w.writeTableProps(defaultPart.getTableProps());
					
					writeTableStyleCond(writer, ElementNames.COND_WHOLE_TABLE, ((TableStyle)currentStyle).getWholeTableStyle());
					writeTableStyleCond(writer, ElementNames.COND_BOTTOM_BORDER, ((TableStyle)currentStyle).getBottomBorderStyle());
					writeTableStyleCond(writer, ElementNames.COND_RIGHT_BORDER, ((TableStyle)currentStyle).getRightBorderStyle());
					writeTableStyleCond(writer, ElementNames.COND_TOP_BORDER, ((TableStyle)currentStyle).getTopBorderStyle());
					writeTableStyleCond(writer, ElementNames.COND_LEFT_BORDER, ((TableStyle)currentStyle).getLeftBorderStyle());
					writeTableStyleCond(writer, ElementNames.COND_LAST_ROW, ((TableStyle)currentStyle).getLastRowStyle());
					writeTableStyleCond(writer, ElementNames.COND_FIRST_ROW, ((TableStyle)currentStyle).getFirstRowStyle());
					writeTableStyleCond(writer, ElementNames.COND_LAST_COLUMN, ((TableStyle)currentStyle).getLastColumnStyle());
					writeTableStyleCond(writer, ElementNames.COND_FIRST_COLUMN, ((TableStyle)currentStyle).getFirstColumnStyle());
					writeTableStyleCond(writer, ElementNames.COND_CELL_0, ((TableStyle)currentStyle).getCellStyle(0));
					writeTableStyleCond(writer, ElementNames.COND_CELL_1, ((TableStyle)currentStyle).getCellStyle(1));
					writeTableStyleCond(writer, ElementNames.COND_CELL_3, ((TableStyle)currentStyle).getCellStyle(3));
					writeTableStyleCond(writer, ElementNames.COND_CELL_2, ((TableStyle)currentStyle).getCellStyle(2));
					
				}
			}
		}
	}

	
	/**
	 * Walks the sheet from position 0 to getStyleCount()-1, updating the shared fields before each
	 * writeElement so each element reflects one style. Afterwards the fields still hold the last
	 * style; an empty sheet writes nothing and leaves them unchanged.
	 */
	public void writeAllStyles(XmlWriter writer) throws IOException,UnexpectedElementException {
		StyleSheet s = context.getDocument().getStyleSheet();
		for(int i = 0; i < s.getStyleCount(); i++) {
			currentStyle = s.getStyle(i);
			styleIndex = i;
			writeElement(writer);
		}
	}
	
	/**
	 * Writes one conditional element tagged with condTType, holding the part's paragraph, span,
	 * table, row and cell property sets in that order. A null part writes nothing; each null set
	 * inside it is skipped by the called writer, and an empty row set is skipped too.
	 */
	protected void writeTableStyleCond(XmlWriter writer, byte[] condTType, TableStyle.TableStylePart part) throws IOException,UnexpectedElementException {
		if(part != null) {
			writer.writeElementWithAttribute(ElementNames.TABLE_STYLE_CONDITION, ElementNames.TYPE, condTType);
			WordprocessingWriter w = (WordprocessingWriter) writer;
			w.writeRunProps(part.getParagraphProps());
			w.writeParagraphFrame(part.getSpanProps());
			w.writeTableProps(part.getTableProps());
			w.writeSectionProps(part.getRowProps());
			w.writeCellProps(part.getCellProps());
			writer.writeEndTag(ElementNames.TABLE_STYLE_CONDITION);
		}
	}

}
