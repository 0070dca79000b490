package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.WidthValue;

import java.io.IOException;

/**
 * Writes the table property element.
 */
public class TableProperties extends PartBase {

    /**
     * Holds the pending properties. Null means nothing is left to write, and writeChildren sets it
     * back to null after one pass.
     */
    protected PropertySet tableProps;

    /**
     * @param context
     *            The document content.
     */
    public TableProperties(WordContext context) {
        // "tblPr" is the element name given to PartBase; the children written below go inside it.
        super("tblPr".getBytes(), context);
    }

    /**
     * Sets the property set of the current table.
     * 
     * @param props
     *            The new properties.
     */
    public void setTableProperties(PropertySet props) throws IOException {
        this.tableProps = props;
    }

    /**
     * Writes each table property that is present as a child element. The output must be a
     * WordprocessingWriter, because most steps cast it to one; any other XmlWriter gets a
     * ClassCastException at the width step.
     */
    @Override
    public void writeChildren(XmlWriter output) throws IOException {
        /*
         * Make sure we don't redundantly write the same properties again: they
         * are cleared once written.
         */
        if (tableProps == null) {
            return;
        }

        // The style index is turned into a name through the context, so the element carries the
        // style name rather than the number.
        IntProperty styleID = (IntProperty) tableProps.getProperty(0);
        if (styleID != null) {
            String styleName = context.getStyleName(styleID.getValue());
            output.writeEmptyWithStringAttribute(ElementNames.TABLE_STYLE, styleName);
        }

        // Bidirectional layout.
        {
            BoolValue bidi = (BoolValue) tableProps.getProperty(1017);
            if (bidi != null) {
                output.writeBooleanElement(ElementNames.BIDI_VISUAL, bidi.getValue());
            }
        }

        // Total width
        WidthValue width = (WidthValue) tableProps.getProperty(1000);
        WordprocessingWriter wOut = (WordprocessingWriter) output;
        // Width, cell spacing and indent are passed to writeUnderline as read; the other groups
        // check for null before writing.
        wOut.writeUnderline(ElementNames.TABLE_WIDTH, width);

        { // Alignment.
            IntProperty alignment = (IntProperty) tableProps.getProperty(1013);
            if (alignment != null) {
                wOut.writeAlignment(ElementNames.ALIGNMENT, alignment.getValue());
            }
        }

        // Cell spacing and indentation.
        {
            WidthValue spacing = (WidthValue) tableProps.getProperty(1001);
            wOut.writeUnderline(ElementNames.CELL_SPACING, spacing);
            WidthValue indent = (WidthValue) tableProps.getProperty(1002);
            wOut.writeUnderline(ElementNames.TABLE_INDENT, indent);
        }

        // Border styles.
        {
            Border top = (Border) tableProps.getProperty(1007);
            Border bottom = (Border) tableProps.getProperty(1009);
            Border left = (Border) tableProps.getProperty(1008);
            Border right = (Border) tableProps.getProperty(1010);
            Border horizontal = (Border) tableProps.getProperty(1011);
            Border vertical = (Border) tableProps.getProperty(1012);
            // The borders element is written only when at least one side is set; unset sides go
            // into the array as null.
            if (top != null || bottom != null || left != null || right != null || horizontal != null
                    || vertical != null) {

                // The order of this array decides the order given to writeBorders: top, left,
                // bottom, right, inside horizontal, inside vertical, as the schema wants them.
                WordprocessingWriter.NamedBorder[] namedBorders = {
                        new WordprocessingWriter.NamedBorder(ElementNames.TOP, top),
                        new WordprocessingWriter.NamedBorder(ElementNames.LEFT, left),
                        new WordprocessingWriter.NamedBorder(ElementNames.BOTTOM, bottom),
                        new WordprocessingWriter.NamedBorder(ElementNames.RIGHT, right),
                        new WordprocessingWriter.NamedBorder(ElementNames.INSIDE_H, horizontal),
                        new WordprocessingWriter.NamedBorder(ElementNames.INSIDE_V, vertical) };

                wOut.writeBorders(ElementNames.TABLE_BORDERS, namedBorders);
            }
        }

        { // Table decoration.
            ColorValue shadow = (ColorValue) tableProps.getProperty(1014);
            ColorValue fill = (ColorValue) tableProps.getProperty(1015);
            IntProperty mask = (IntProperty) tableProps.getProperty(1016);
            // Shadow, fill and mask are passed together, and each may be null.
            wOut.writeShadingValues(ElementNames.SHADING, shadow, fill, mask);
        }

        { // Keep lines together.
            IntProperty keepLines = (IntProperty) tableProps.getProperty(1018);
            wOut.writeKeepLines(keepLines);
        }

        /* Table cell margin defaults. */
        {
            WidthValue top = (WidthValue) tableProps.getProperty(1003);
            WidthValue left = (WidthValue) tableProps.getProperty(1004);
            WidthValue bottom = (WidthValue) tableProps.getProperty(1005);
            WidthValue right = (WidthValue) tableProps.getProperty(1006);
            // The margins element appears only when at least one side is set. Only the set sides
            // are written inside it, always in the order top, left, bottom, right.
            if (top != null || left != null || bottom != null || right != null) {
                output.writeOpenTag(ElementNames.TABLE_CELL_MARGINS);
                if (top != null) {
                    wOut.writeUnderline(ElementNames.TOP, top);
                }
                if (left != null) {
                    wOut.writeUnderline(ElementNames.LEFT, left);
                }
                if (bottom != null) {
                    wOut.writeUnderline(ElementNames.BOTTOM, bottom);
                }
                if (right != null) {
                    wOut.writeUnderline(ElementNames.RIGHT, right);
                }
                output.writeEndTag(ElementNames.TABLE_CELL_MARGINS);
            }
        }
        // Clearing here means a second call without a new setTableProperties writes no children,
        // so the same properties are not repeated.
        tableProps = null;
    }

}
