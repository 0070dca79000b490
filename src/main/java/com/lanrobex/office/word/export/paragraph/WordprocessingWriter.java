/*
 * Extends XmlWriter with typed helpers for wordprocessing markup: hex formatting, alignment,
 * borders, colours, shading and widths, plus delegation to one reusable sub-writer per property
 * kind. Each delegating method stores its input in the matching sub-writer, then calls
 * writeElement with this writer, so the sub-writer's output lands in the same stream. Because the
 * instances are shared, every call sets state before writing, and each delegating method here does
 * so. Attribute helpers such as writeColor add attributes to a start tag that their callers in
 * this class opened and later close.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlConstants;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.FontDescriptor;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyHolder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.PropertyValue;
import com.lanrobex.office.word.props.WidthValue;

import java.io.IOException;
import java.util.zip.ZipOutputStream;

public class WordprocessingWriter extends XmlWriter {

	/**
	 * Indexed by alignment code 0 to 4; writeAlignment ignores codes outside that range.
	 */
	private static final byte[][] ALIGNMENT_NAMES = { "left".getBytes(), "center".getBytes(),
			"right".getBytes(), "both".getBytes(), "distribute".getBytes() };
	
	/**
	 * Formats the low byte as two lowercase hex digits, zero-padded by setting a high byte first
	 * and cutting it off: 10 gives ff0a, then 0a.
	 */
	public static byte[] hexByte(int value) {
		return Integer.toHexString(0xff00 | (value & 0xff)).substring(2).getBytes();
	}

	/**
	 * Uses the same trick for a 16-bit char to give four digits: 'A' (0x41) gives ff0041, then
	 * 0041.
	 */
	public static byte[] hexChar(char ch) {
		return Integer.toHexString(0xff0000 | (ch & 0xffff)).substring(2)
				.getBytes();
	}

	/**
	 * Forces the top byte to ff so the int is negative and toHexString yields eight digits, then
	 * drops that byte to leave six RGB digits: 0x123456 gives ff123456, then 123456. Any alpha in
	 * value is discarded.
	 */
	public static byte[] hexArgb(int value) {
		return Integer.toHexString(0xff000000 | value).substring(2).getBytes();
	}

	/**
	 * Widens to long with the sign bits masked off so negatives format as unsigned, then pads to
	 * eight digits the same way: -1 gives ffffffff, and 1 gives 00000001.
	 */
	public static byte[] hexUnsigned(int value) {
		return Long.toHexString(0xff00000000L | (value & 0xffffffffL))
				.substring(2).getBytes();
	}
	
	/**
	 * Pairs an element name with a border that may be null; writeBorders skips entries whose
	 * border is null.
	 */
	public static class NamedBorder {
		byte[] tagName;
		Border border;
		public NamedBorder(byte[] tagName, Border border) {
			this.tagName = tagName;
			this.border = border;
		}
	};
	
	/**
	 * One instance per property kind, created once per writer and reused for every call, so each
	 * holds only the state of its latest write.
	 */
	protected ParagraphPropertiesWriter runWriter;
	protected RunPropertiesWriter paragraphWriter;
	protected ListLevelWriter tabWriter;
	protected TableProperties frameWriter;
	protected TableRowProperties sectionWriter;
	protected TableCellPropsWriter tableCellWriter;
	protected SectionPropertiesWriter shadingWriter;
	
	public WordprocessingWriter(ZipOutputStream outputStream, String partName, WordContext context) throws IOException {
		super(outputStream, partName);
		runWriter = new ParagraphPropertiesWriter(context);
		paragraphWriter = new RunPropertiesWriter(context);
		tabWriter = new ListLevelWriter(context);
		frameWriter = new TableProperties(context);
		sectionWriter = new TableRowProperties(context);
		tableCellWriter = new TableCellPropsWriter(context);
		shadingWriter = new SectionPropertiesWriter(context);
	}
	

	public void writeAlignment(byte[] tagName, int alignment) throws IOException {
		if(alignment >= 0 && alignment <= 4) {
			writeEmptyWithAttribute(tagName, ALIGNMENT_NAMES[alignment]);
		}
	}
	
	/**
	 * Reads propId from ownerProps and, when present, writes it through writeBooleanValue; the
	 * value must be a BoolValue or the cast fails. An absent property writes nothing.
	 */
	public void writeBorderAt(byte[] elemName, PropertySet ownerProps, int propId, boolean hasSpace)  throws IOException {
		PropertyValue value = ownerProps.getProperty(propId);
		if (value == null)
			return;
		writeBooleanValue(elemName, ((BoolValue) value).getValue(), hasSpace);
	}
	
	/**
	 * Border style names indexed by Border.getType(); writeBorder omits the val attribute for a
	 * type outside this table.
	 */
	static final byte[][] BORDER_STYLE_NAMES = { "nil".getBytes(), "none".getBytes(), "single".getBytes(), "thick".getBytes(),"double".getBytes(), 
		"dotted".getBytes(), "dashed".getBytes(), "dotDash".getBytes(), "dotDotDash".getBytes(), "triple".getBytes(), 
		"thinThickSmallGap".getBytes(), "thickThinSmallGap".getBytes(), "thinThickThinSmallGap".getBytes(), "thinThickMediumGap".getBytes(), "thickThinMediumGap".getBytes(), 
		"thinThickThinMediumGap".getBytes(), "thinThickLargeGap".getBytes(), "thickThinLargeGap".getBytes(), "thinThickThinLargeGap".getBytes(), "wave".getBytes(), 
		"doubleWave".getBytes(), "dashSmallGap".getBytes(), "dashDotStroked".getBytes(), "threeDEmboss".getBytes(), "threeDEngrave".getBytes(), "outset".getBytes(), "inset".getBytes() };

	/**
	 * Writes one empty border element with val from the style table, colour attributes when a
	 * colour is set, and size only when it differs from 4, so a size of 4 leaves the attribute
	 * out. A null border writes nothing.
	 */
	public void writeBorder(byte[] tagName, Border border) throws IOException {
		if(border != null) {
			writeStartTag(tagName);
			int thisStyle = border.getType();
			if(thisStyle >= 0 && thisStyle < BORDER_STYLE_NAMES.length) {
				writeAttribute(XmlConstants.VAL_ATTRIBUTE, BORDER_STYLE_NAMES[thisStyle]);
			}
			ColorValue thisColor = border.getColor();
			if(thisColor != null) {
				writeColor(ElementNames.COLOR, ElementNames.THEME_COLOR, ElementNames.THEME_TINT, ElementNames.THEME_SHADE, thisColor);
			}
			if(border.getSize() != 4) {
				writeIntAttribute(ElementNames.SIZE, border.getSize());
			}
			closeEmptyTag();
		}
	}
	
	/**
	 * Always writes the wrapper, even when every entry is null, so callers check for a non-null
	 * border first; entries come out in array order.
	 */
	public void writeBorders(byte[] tagName, NamedBorder[] borders) throws IOException {
		writeOpenTag(tagName);
		for (int i=0; i< borders.length;i++) {
			if(borders[i].border != null) {
				writeBorder(borders[i].tagName, borders[i].border);
			}
		}
		writeEndTag(tagName);
		
	}
	
	
	/**
	 * Adds attributes to an open start tag: 'auto' under tagName for automatic colours, otherwise
	 * six hex RGB digits. When the colour is a FontDescriptor, its name, family and charset go
	 * under the three extra names, the last two as two hex digits each; e.g. family 2 is written
	 * as 02.
	 */
	public void writeColor(byte[] tagName, byte[] attr1, byte[] attr2,	byte[] attr3, ColorValue theColor) throws IOException {
		if(theColor.isAuto()) {
			writeAttribute(tagName, ElementNames.AUTO);
		} else {
			writeAttribute(tagName, hexArgb(theColor.getRgb()));
			if(theColor instanceof FontDescriptor) {
				FontDescriptor desc = (FontDescriptor)theColor;
				writeAttribute(attr1, desc.getName().getBytes());
				writeAttribute(attr2, hexByte(desc.getFamily()));
				writeAttribute(attr3, hexByte(desc.getCharset()));
			}
		}
	}
	
	
	/**
	 * A null owner writes nothing; otherwise the owner and level go to the shared ListLevelWriter
	 * before it writes.
	 */
	public void writeTabs(PropertyHolder ownerElem, int listLevel) throws IOException, UnexpectedElementException {
		if (ownerElem != null) {
			tabWriter.setLevelProperties(ownerElem, listLevel);
			tabWriter.writeElement(this);
		}
	}
	
	/**
	 * Passes the set as body properties with no default or style set, so only a non-null set
	 * reaches the ParagraphPropertiesWriter.
	 */
	public void writeRunProps(PropertySet props) throws IOException, UnexpectedElementException {
		if (props != null) {
			writeParagraphProps (props,null,null);
		}
	}
	/**
	 * Writes when any of the three sets is non-null; the ParagraphPropertiesWriter receives all
	 * three, nulls included.
	 */
	public void writeParagraphProps(final PropertySet bodyProps,final PropertySet defaultProps, final PropertySet styleProps) throws IOException, UnexpectedElementException {
		if (bodyProps != null || defaultProps != null || styleProps != null) {
			this.runWriter.setProperties (bodyProps,defaultProps,styleProps);
			this.runWriter.writeElement(this);
		}
	}
	
	/**
	 * Hands the set to the SectionPropertiesWriter; a null set writes nothing.
	 */
	public void writeShading(final PropertySet props) throws IOException, UnexpectedElementException {
		if (props != null) {
			this.shadingWriter.setProperties (props);
			this.shadingWriter.writeElement(this);
		}
	}
	
	// Writes a shading element: pattern plus foreground and background colours
	public void writeShadingValues(byte[] tagName, ColorValue foreground, ColorValue background, IntProperty pattern) throws IOException {
		// The pattern index selects val. With no pattern, or an index outside PATTERN_NAMES,
		// nothing is written even if colours are set. Foreground goes under the colour attribute
		// names and background under the fill names, both on the same empty element.
		if (pattern != null) {
			int value = pattern.getValue();
			if (value >= 0 && value < PATTERN_NAMES.length) {
				writeStartTag (tagName);
				writeAttribute (XmlConstants.VAL_ATTRIBUTE, PATTERN_NAMES[value]);
				
				if (foreground != null) {
					writeColor (ElementNames.COLOR, ElementNames.THEME_COLOR, ElementNames.THEME_TINT, ElementNames.THEME_SHADE, foreground);
				}
				
				if (background != null) {
					writeColor (ElementNames.FILL, ElementNames.THEME_FILL, ElementNames.THEME_FILL_TINT, ElementNames.THEME_FILL_SHADE, background);
				}
				
				closeEmptyTag ();
			}
		}
	}
	
	static final byte[][] PATTERN_NAMES = { "nil".getBytes(), "clear".getBytes(), "solid".getBytes(), "horzStripe".getBytes(), "vertStripe".getBytes(), 
		"reverseDiagStripe".getBytes(), "diagStripe".getBytes(), "horzCross".getBytes(), "diagCross".getBytes(), "thinHorzStripe".getBytes(), "thinVertStripe".getBytes(), 
		"thinReverseDiagStripe".getBytes(), "thinDiagStripe".getBytes(), "thinHorzCross".getBytes(), "thinDiagCross".getBytes(), "pct5".getBytes(),
		"pct10".getBytes(), "pct12".getBytes(), "pct15".getBytes(), "pct20".getBytes(), "pct25".getBytes(), "pct30".getBytes(), "pct35".getBytes(),
		"pct37".getBytes(), "pct40".getBytes(), "pct45".getBytes(), "pct50".getBytes(), "pct55".getBytes(), "pct60".getBytes(), "pct62".getBytes(),
		"pct65".getBytes(), "pct70".getBytes(), "pct75".getBytes(), "pct80".getBytes(), "pct85".getBytes(), "pct87".getBytes(), "pct90".getBytes(), "pct95".getBytes() };
	
	/**
	 * Hands the set to the RunPropertiesWriter; a null set writes nothing.
	 */
	public void writeParagraphFrame(PropertySet props) throws IOException, UnexpectedElementException {
		if (props != null) {
			this.paragraphWriter.setProperties (props);
			this.paragraphWriter.writeElement(this);
		}
	}
	
	/**
	 * Resets the span to -1 so a span from an earlier two-argument call is not reused for this
	 * cell.
	 */
	public void writeCellProps(final PropertySet props) throws IOException, UnexpectedElementException {
		if (props != null) {
			
			this.tableCellWriter.setProps (props);
			this.tableCellWriter.setGridSpan(-1);
			this.tableCellWriter.writeElement (this);
		}
	}
	
	/**
	 * gridSpan is only a fallback: TableCellPropsWriter uses it when the set holds no span of its
	 * own.
	 */
	public void writeCellProps(final PropertySet props, int gridSpan) throws IOException, UnexpectedElementException {
		if (props != null) {
			
			this.tableCellWriter.setProps (props);
			this.tableCellWriter.setGridSpan(gridSpan);
			this.tableCellWriter.writeElement (this);
		}
	}
	
	public void writeTableProps(final PropertySet props) throws IOException, UnexpectedElementException {
		if (props != null) {
			
			this.frameWriter.setTableProperties (props);
			this.frameWriter.writeElement (this);
		}
	}

	/**
	 * Unlike the other delegating methods, this one also skips an empty set.
	 */
	public void writeSectionProps(final PropertySet props) throws IOException, UnexpectedElementException {
		if (props != null && !props.isEmpty()) {
			
			this.sectionWriter.setTableRowProperties (props);
			this.sectionWriter.writeElement (this);
		}
	}
	
	/**
	 * A value of 1 writes on, and 0 writes auto.
	 */
	public void writeKeepLines(final IntProperty prop) throws IOException {
		if (prop != null) {
			writeStartTag(ElementNames.KEEP_LINES);
			if (prop.getValue() == 0)
				writeAttribute(ElementNames.TYPE, ElementNames.AUTO);
			else if (prop.getValue() == 1)
				writeAttribute(ElementNames.TYPE, ElementNames.ON);
			else
				writeAttribute(ElementNames.TYPE, ElementNames.AUTO);// any other value falls back to AUTO
			closeEmptyTag();
		}
	}

	/**
	 * Writes a width-style element from a WidthValue, as used for cell widths and cell margins; a
	 * null value writes nothing.
	 */
	public void writeUnderline(byte[] tagName, final WidthValue prop) throws IOException {
		if (prop != null) {
			writeStartTag(tagName);
			int itype = prop.getType();
			int ival = prop.getValue();
			// Type 0 always writes width 0 and ignores the value. Types 1 to 3 write the value
			// with pct, dxa or auto (WidthValue's fiftieths of a percent, twips, auto). Any other
			// type writes auto with no width attribute.
			switch (itype) {
			case 0:
				writeIntAttribute(ElementNames.WIDTH, 0);
				writeAttribute(ElementNames.TYPE, ElementNames.NIL);
				break;
			case 1:
				writeIntAttribute(ElementNames.WIDTH, ival);
				writeAttribute(ElementNames.TYPE, ElementNames.PCT);
				break;
			case 2:
				writeIntAttribute(ElementNames.WIDTH, ival);
				writeAttribute(ElementNames.TYPE, ElementNames.DXA);
				break;
			case 3:
				writeIntAttribute(ElementNames.WIDTH, ival);
				writeAttribute(ElementNames.TYPE, ElementNames.AUTO);
				break;
			default:
				writeAttribute(ElementNames.TYPE, ElementNames.AUTO);
				break;
			}
			closeEmptyTag();
		}
	}
}
