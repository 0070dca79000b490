/*
 * Writes a paragraph's property element from up to three property sets: the main paragraph
 * properties, extra frame properties and trailing shading properties. setProperties stores the
 * sets, then writeChildren writes each present property as its child element and clears all three
 * fields. The children are written in a fixed order: style, keep flags, numbering, borders,
 * shading, tabs, widow control, spacing, indent, justification, frame and trailing shading. This
 * follows the sequence the WordprocessingML schema gives for paragraph properties. Several steps
 * cast the writer to WordprocessingWriter, so it must be one.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlConstants;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.props.ArrayValue;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PositionTriple;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;

import java.io.IOException;

public class ParagraphPropertiesWriter extends PartBase {

	protected PropertySet paragraphProps;
	protected PropertySet trailingProps;
	protected PropertySet extraProps;
	
	public ParagraphPropertiesWriter(WordContext context) {
		super("pPr".getBytes(), context);
	}

	/**
	 * Only stores the references; nothing is written until writeChildren, and each write needs a
	 * fresh call because writeChildren clears all three.
	 */
	public void setProperties(PropertySet cleanProps,
			PropertySet extraProps, PropertySet tailProps) throws IOException {
		this.paragraphProps = cleanProps;
		this.extraProps = extraProps;
		this.trailingProps = tailProps;
	}

	@Override
	public void writeChildren(XmlWriter writer) throws IOException,
			UnexpectedElementException {
		// Nothing is written when no main set was given, even if extra or trailing sets were.
		if (paragraphProps != null) {
			IntProperty styleId = (IntProperty) paragraphProps.getProperty(0);
			if (styleId != null) {
				String styleName = context.getStyleName(styleId.getValue());
				writer.writeEmptyWithStringAttribute(ElementNames.PARAGRAPH_STYLE, styleName);
			}
			
			BoolValue boolp = (BoolValue) paragraphProps.getProperty(222);
			if (boolp != null) {
				((WordprocessingWriter)writer).writeBooleanElement(ElementNames.KEEP_LINES, boolp.getValue());
			}
			boolp = (BoolValue) paragraphProps.getProperty(223);
			if (boolp != null) {
				((WordprocessingWriter)writer).writeBooleanElement(ElementNames.KEEP_NEXT, boolp.getValue());
			}
			boolp = (BoolValue) paragraphProps.getProperty(224);
			if (boolp != null) {
				((WordprocessingWriter)writer).writeBooleanElement(ElementNames.PAGE_BREAK_BEFORE, boolp.getValue());
			}
			
			IntProperty numberingId = (IntProperty) paragraphProps.getProperty(DefaultDocumentProperties.LIST_ID);
			// A list id of -1 means no numbering, so the numbering element is skipped.
			if (numberingId != null && numberingId.getValue() != -1) {
				// The stored list id is mapped by the context to the instance id written in the
				// numbering part.
				int position = context.getNumberingId(numberingId.getValue());				
				writer.writeOpenTag(ElementNames.NUMBERING_PROPERTIES);

				IntProperty level = (IntProperty) paragraphProps.getProperty(DefaultDocumentProperties.LIST_LEVEL);
				if (level != null) {
					// The level is written before the instance id, and only if present.
					writer.writeIntProperty(ElementNames.LEVEL_INDEX, level.getValue());
				}
				writer.writeIntProperty(ElementNames.NUM_ID, position);
				writer.writeEndTag(ElementNames.NUMBERING_PROPERTIES);
			}
			
			Border topBorder = (Border) paragraphProps.getProperty(214);
			Border leftBorder = (Border) paragraphProps.getProperty(216);
			Border bottomBorder = (Border) paragraphProps.getProperty(215);
			Border rightBorder = (Border) paragraphProps.getProperty(217);
			Border betweenBorder = (Border) paragraphProps.getProperty(218);
			Border barBorder = (Border) paragraphProps.getProperty(219);
			// Borders are written only if at least one side is set; the others go into the array
			// as null.
			if (topBorder != null || leftBorder != null || bottomBorder != null || rightBorder != null
					|| betweenBorder != null || barBorder != null) {
				WordprocessingWriter.NamedBorder[] borders = {
						new WordprocessingWriter.NamedBorder(ElementNames.TOP, topBorder),
						new WordprocessingWriter.NamedBorder(ElementNames.LEFT, leftBorder),
						new WordprocessingWriter.NamedBorder(ElementNames.BOTTOM, bottomBorder),
						new WordprocessingWriter.NamedBorder(ElementNames.RIGHT, rightBorder),
						new WordprocessingWriter.NamedBorder(ElementNames.BETWEEN, betweenBorder),
						new WordprocessingWriter.NamedBorder(ElementNames.BAR, barBorder)};
				((WordprocessingWriter) writer).writeBorders(ElementNames.PARAGRAPH_BORDERS, borders);
			}
			
			ColorValue color = (ColorValue) paragraphProps.getProperty(211);
			ColorValue fill = (ColorValue) paragraphProps.getProperty(212);
			IntProperty pattern = (IntProperty) paragraphProps.getProperty(213);
			WordprocessingWriter	wpwriter = (WordprocessingWriter) writer;
			// Called even when color, fill and pattern are all null.
			wpwriter.writeShadingValues(ElementNames.SHADING, color, fill, pattern);
			
			writeTabs(writer);
			
			boolp = (BoolValue) paragraphProps.getProperty(220);
			if (boolp != null) {
				wpwriter.writeBooleanElement(ElementNames.WIDOW_CONTROL, boolp.getValue());
			}
			writeSpacing(writer);
			writeIndent(writer);
			IntProperty intp = (IntProperty) paragraphProps.getProperty(208);
			if (intp != null) {
				wpwriter.writeAlignment(ElementNames.JUSTIFICATION, intp.getValue());
			}
			
			if (extraProps != null) {
				wpwriter.writeParagraphFrame(extraProps);
			}
			
			if (trailingProps != null) {
				wpwriter.writeShading(trailingProps);
			}
			
			// Cleared so a later write without setProperties writes no children.
			paragraphProps = null;
			extraProps = null;
			trailingProps = null;
		}
	}

	/**
	 * Writes one indent element whose attributes are present only for the set properties, and
	 * skips the element when none are set.
	 */
	private void writeIndent(XmlWriter writer) throws IOException {
		IntProperty left = (IntProperty) paragraphProps.getProperty(200);
		IntProperty right = (IntProperty) paragraphProps.getProperty(201);
		IntProperty first = (IntProperty) paragraphProps.getProperty(202);
		if (left != null || right != null || first != null) {
			writer.writeStartTag(ElementNames.INDENT);
			if (left != null) {
				writer.writeAttribute(ElementNames.LEFT,
						String.valueOf(left.getValue()).getBytes());
			}
			if (right != null) {
				writer.writeAttribute(ElementNames.RIGHT,
						String.valueOf(right.getValue()).getBytes());
			}
			// A negative first-line value is written as a hanging indent with the sign removed;
			// for example -360 becomes a hanging value of 360.
			if (first != null) {
				// negative values are written as a hanging indent
				if (first.getValue() >= 0) {
					writer.writeAttribute(ElementNames.FIRST_LINE, String.valueOf(
							first.getValue()).getBytes());
				} else {
					writer.writeAttribute(ElementNames.HANGING, String.valueOf(
							-first.getValue()).getBytes());
				}
			}
			writer.closeEmptyTag();
		}
	}

	/**
	 * Writes one spacing element with before, after, line and line rule attributes, and skips it
	 * when none of those properties is set.
	 */
	private void writeSpacing(XmlWriter writer) throws IOException {
		IntProperty aft = (IntProperty) paragraphProps.getProperty(204);
		IntProperty bef = (IntProperty) paragraphProps.getProperty(203);
		IntProperty line = (IntProperty) paragraphProps.getProperty(206);
		IntProperty lineRule = (IntProperty) paragraphProps.getProperty(205);

		if (aft != null || bef != null || line != null
				|| lineRule != null) {
			
			writer.writeStartTag(ElementNames.SPACING);

			if (bef != null) {
				writer.writeAttribute(ElementNames.BEFORE, String.valueOf(bef.getValue()).getBytes());
			}
			if (aft != null) {
				writer.writeAttribute(ElementNames.AFTER, String.valueOf(aft.getValue()).getBytes());
			}
			
			if (line != null) {
				writer.writeAttribute(ElementNames.LINE, String.valueOf(line.getValue()).getBytes());
			}
			
			if (lineRule != null) {
				byte[] lineRuleVal = ElementNames.AUTO;
				// Rule 1 is exact, 2 is at least, and 0 or any other value stays auto.
				switch (lineRule.getValue()) {
					case 1:
						lineRuleVal = ElementNames.EXACT;
						break;
					case 2:
						lineRuleVal = ElementNames.AT_LEAST;
						break;
				}
				writer.writeAttribute(ElementNames.LINE_RULE, lineRuleVal);
			}

			writer.closeEmptyTag();
		}
	}

	/**
	 * Alignment names for tabs.
	 */
	private static final byte[][] tabAlignNames = {
			ElementNames.CLEAR,
			ElementNames.LEFT,
			ElementNames.CENTER,
			ElementNames.RIGHT,
			"decimal".getBytes(),
			ElementNames.BAR,
			ElementNames.NUM,
	};
	
	/**
	 * Leader names for tabs.
	 */
	private static final byte[][] tabLeaderNames = {
			"none".getBytes(),
			"none".getBytes(),
			"dot".getBytes(),
			"hyphen".getBytes(),
			"underscore".getBytes(),
			"heavy".getBytes(),
			"middleDot".getBytes(),
	};
	
	/**
	 * Each tab is a PositionTriple: its row is the alignment code, its column the leader code, and
	 * its position is written as is.
	 */
	private void writeTabs(XmlWriter writer) throws IOException {
		ArrayValue tabs = (ArrayValue) paragraphProps.getProperty(221);
		
		if (tabs != null) {
			writer.writeOpenTag(ElementNames.TABS);
			
			for (int i = 0; i < tabs.size(); i++) {
				PositionTriple tab = (PositionTriple) tabs.getItem(i);
				
				writer.writeStartTag(ElementNames.TAB);
				
				int val = tab.getRow();
				// An alignment code outside 0 to 6 leaves out the value attribute.
				if (val >= 0 && val <= 6) {
					writer.writeAttribute(XmlConstants.VAL_ATTRIBUTE,
							tabAlignNames[val]);
				}
				val = tab.getColumn();
				// A leader code of 0, or any code outside 1 to 6, writes no leader attribute.
				if (val != 0 && val > 0 && val <= 6) {
					writer.writeAttribute(ElementNames.LEADER,
							tabLeaderNames[val]);
				}
				
				writer.writeAttribute(ElementNames.POSITION, String.valueOf(tab.getPosition()).getBytes());
				writer.closeEmptyTag();
			}
			
			writer.writeEndTag(ElementNames.TABS);
		}
	}

}
