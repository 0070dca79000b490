/*
 * Writes a table cell's property element from a PropertySet, reading each property by numeric id
 * and emitting width, grid span, vertical merge, borders, shading, margins and vertical alignment
 * in that order. Callers store the set with setProps and an optional fallback span with
 * setGridSpan before writeElement; WordprocessingWriter.writeCellProps does this on one shared
 * instance. The XmlWriter passed in is cast to WordprocessingWriter for its typed helpers.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.WidthValue;

import java.io.IOException;

public class TableCellPropsWriter extends PartBase {
	
	/**
	 * Fallback span, used only when the set has no value under id 501; -1 means no fallback.
	 */
	protected int gridSpanValue = -1;
	protected PropertySet cellProps;

	
	public TableCellPropsWriter(WordContext context) {
		super("tcPr".getBytes(), context);
	}

	public void setGridSpan (int value) {
		this.gridSpanValue = value;
	}	
	
	/**
	 * Only stores the set, and nothing is written until writeChildren runs; a null set makes it
	 * write no children.
	 */
	public void setProps(final PropertySet cellProps) throws IOException {
		this.cellProps = cellProps;
	}
		
	@Override
	public void writeChildren(XmlWriter writer) throws IOException {
		if (cellProps != null) {
			WidthValue cellWidth = (WidthValue) cellProps.getProperty(503);
			if (cellWidth != null)
				((WordprocessingWriter) writer).writeUnderline(ElementNames.CELL_WIDTH, cellWidth);
			
			// A span stored in the set wins over gridSpanValue. For example, a set value of 3 with
			// a fallback of 2 writes 3, while no set value with a fallback of 2 writes 2.
			IntProperty gridSpan = (IntProperty) cellProps.getProperty(501); //hor. merge
			if (gridSpan != null)
				((WordprocessingWriter) writer).writeIntProperty(ElementNames.GRID_SPAN, gridSpan.getValue());
			else if (this.gridSpanValue != -1)
				((WordprocessingWriter) writer).writeIntProperty(ElementNames.GRID_SPAN, this.gridSpanValue);
			
			IntProperty vMerge = (IntProperty) cellProps.getProperty(519);			//vert merge
			// Only the values 0 and 1 produce a merge element; any other stored value writes
			// nothing.
			if (vMerge != null) {
		    	if ( vMerge.getValue() == 0 )
		    		((WordprocessingWriter) writer).writeEmptyWithAttribute(ElementNames.V_MERGE, ElementNames.CONTINUE); //continue
		    	if ( vMerge.getValue() == 1 )
		    		((WordprocessingWriter) writer).writeEmptyWithAttribute(ElementNames.V_MERGE, ElementNames.RESTART); //restart
			}
			
			Border topBorder = (Border) cellProps.getProperty(508);
			Border leftBorder = (Border) cellProps.getProperty(510); 
			Border bottomBorder = (Border) cellProps.getProperty(509);
			Border rightBorder = (Border) cellProps.getProperty(511);
			Border hoplus = (Border) cellProps.getProperty(512);
			Border veplus = (Border) cellProps.getProperty(513);
			Border tlbrdown = (Border) cellProps.getProperty(520);
			Border trbldown = (Border) cellProps.getProperty(521);
			
			// The borders element is written only when at least one of the eight values is
			// present, since writeBorders always writes its wrapper. writeBorders then skips the
			// null entries and keeps the order top, left, bottom, right, inside horizontal, inside
			// vertical, then the two diagonals.
			if(topBorder != null || leftBorder != null || bottomBorder != null || rightBorder != null || hoplus != null || veplus != null || tlbrdown != null || trbldown != null) {
				WordprocessingWriter.NamedBorder[] borders = {
					new WordprocessingWriter.NamedBorder(ElementNames.TOP,topBorder),
					new WordprocessingWriter.NamedBorder(ElementNames.LEFT, leftBorder),
					new WordprocessingWriter.NamedBorder(ElementNames.BOTTOM, bottomBorder),
					new WordprocessingWriter.NamedBorder(ElementNames.RIGHT, rightBorder),
					new WordprocessingWriter.NamedBorder(ElementNames.INSIDE_H, hoplus),
					new WordprocessingWriter.NamedBorder(ElementNames.INSIDE_V, veplus),
					new WordprocessingWriter.NamedBorder(ElementNames.TL2BR, tlbrdown),
					new WordprocessingWriter.NamedBorder(ElementNames.TR2BL, trbldown)
				};
				((WordprocessingWriter) writer).writeBorders(ElementNames.CELL_BORDERS, borders);
			}
			
			// Shading is always requested, but writeShadingValues writes nothing unless a pattern
			// index within its table is present, so colours alone produce no element.
			ColorValue foreground = (ColorValue)cellProps.getProperty(515);
			
			ColorValue background =  (ColorValue)cellProps.getProperty(516);
			IntProperty patternIndex = (IntProperty)cellProps.getProperty(517);
			
			((WordprocessingWriter) writer).writeShadingValues(ElementNames.SHADING, foreground, background, patternIndex);
			
			WidthValue paddingTop = (WidthValue) cellProps.getProperty(504);
			WidthValue paddingBottom = (WidthValue) cellProps.getProperty(505);
			WidthValue paddingLeft = (WidthValue) cellProps.getProperty(506);
			WidthValue paddingRight = (WidthValue) cellProps.getProperty(507);
			// The margins wrapper is written only when at least one padding is present. Inside it
			// the sides come out as top, left, bottom, right, whatever order they were read in.
			if(paddingTop != null || paddingBottom != null || paddingLeft != null || paddingRight != null) {
				writer.writeOpenTag(ElementNames.CELL_MARGINS);
				WordprocessingWriter ww = (WordprocessingWriter) writer;
				if(paddingTop != null) {
					ww.writeUnderline(ElementNames.TOP, paddingTop);
				}
				if(paddingLeft != null) {
					ww.writeUnderline(ElementNames.LEFT, paddingLeft);
				}
				if(paddingBottom != null) {
					ww.writeUnderline(ElementNames.BOTTOM, paddingBottom);
				}
				if(paddingRight != null) {
					ww.writeUnderline(ElementNames.RIGHT, paddingRight);
				}
				writer.writeEndTag(ElementNames.CELL_MARGINS);
			}
						
			    //vertical alignment
			IntProperty alignValue = (IntProperty) cellProps.getProperty(514);
			if (alignValue != null) {
				byte[] theValue =  null;
				
				// Maps 0 to top, 1 to center, 2 to both and 3 to bottom; other values leave
				// theValue null.
				switch (alignValue.getValue()) {
				case 1:
					theValue =  ElementNames.CENTER;
					break;
				case 2:
					theValue = ElementNames.BOTH;
					break;
				case 3:
					theValue = ElementNames.BOTTOM;
					break;
				case 0:
					theValue = ElementNames.TOP;
					break;
				default:
					break;
				}
				
				((WordprocessingWriter) writer).writeEmptyWithAttribute(ElementNames.V_ALIGN, theValue);
				
				cellProps = null;
			}
		}
	}
}
