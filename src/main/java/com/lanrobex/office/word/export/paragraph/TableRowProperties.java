/*
 * Writes the child elements of a table row's properties from a property set given through
 * setTableRowProperties. Each writeChildren call writes only the properties that are present, in a
 * fixed order: header flag, row height, hidden flag, cell spacing, alignment, then the
 * cannot-split flag. The set is dropped after one write.
 */
package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.WidthValue;

import java.io.IOException;

public class TableRowProperties extends PartBase {

    /**
     * Pending properties for the next writeChildren call; null means there is nothing left to
     * write.
     */
    protected PropertySet rowProps;

    /**
     * @param context
     *            The document content.
     */
    public TableRowProperties(WordContext context) {
        super("trPr".getBytes(), context);
    }

    /**
     * Sets the property set of the current table row.
     * 
     * @param props
     *            The new properties.
     */
    public void setTableRowProperties(PropertySet props) throws IOException {
        // Replaces any set not yet written, and that earlier set is then never output.
        this.rowProps = props;
    }

    @Override
    public void writeChildren(XmlWriter output) throws IOException {
        /*
         * Make sure we don't redundantly write the same properties for
         * subsequent rows.
         */
        if (rowProps == null) {
            // No set is pending, because none was given or the last one was already written.
            return;
        }

        // Table Header Row?
        {
            BoolValue header = (BoolValue) rowProps.getProperty(DefaultProperties2.TABLE_HEADER);
            if (header != null) {
                output.writeBooleanElement(ElementNames.TABLE_HEADER, header.getValue());
            }
        }

        // Specified Row Height.
        {
            IntProperty hRule = (IntProperty) rowProps.getProperty(1103);
            IntProperty height = (IntProperty) rowProps.getProperty(1102);
            // A single height element carries both the height and its rule, so it is written when
            // either one is present; with only a rule set, no value attribute appears.
            if (hRule != null || height != null) {
                output.writeStartTag(ElementNames.ROW_HEIGHT);

                if (height != null) {
                    output.writeIntAttribute(ElementNames.VAL, height.getValue());
                }
                if (hRule != null) {
                    byte[] value = null;
                    // The rule codes map as 0 to auto, 1 to at-least and 2 to exact.
                    switch (hRule.getValue()) {
                        case 0:
                            value = ElementNames.HEIGHT_RULE_AUTO;
                            break;
                        case 1:
                            value = ElementNames.HEIGHT_RULE_AT_LEAST;
                            break;
                        case 2:
                            value = ElementNames.HEIGHT_RULE_EXACT;
                            break;
                        default:
                            break;
                    }
                    output.writeAttribute(ElementNames.HEIGHT_RULE, value);
                }
                // Closes the start tag opened above as an empty element, once all its attributes
                // are written.
                output.closeEmptyTag();
            }
        }

        BoolValue hidden = (BoolValue) rowProps.getProperty(DefaultProperties2.HIDDEN);
        if (hidden != null) {
            output.writeBooleanElement(ElementNames.HIDDEN, hidden.getValue());
        }

        // Cell spacing.
        {
            WidthValue width = (WidthValue) rowProps.getProperty(DefaultProperties2.CELL_SPACING);
            // Spacing and alignment use the wordprocessing writer's helpers, so output must be a
            // WordprocessingWriter here or the cast throws ClassCastException.
            if (width != null) {
                ((WordprocessingWriter) output).writeUnderline(ElementNames.CELL_SPACING, width);
            }
        }

        // Alignment.
        {
            IntProperty alignment = (IntProperty) rowProps.getProperty(DefaultProperties2.ALIGNMENT);
            if (alignment != null) {
                ((WordprocessingWriter) output).writeAlignment(ElementNames.ALIGNMENT, alignment.getValue());
            }
        }

        // Cannot split across pages?
        {
            BoolValue cantSplit = (BoolValue) rowProps.getProperty(DefaultProperties2.CANT_SPLIT);
            if (cantSplit != null) {
                output.writeBooleanElement(ElementNames.CANT_SPLIT, cantSplit.getValue());
            }
        }

        // After this, the next call returns at once unless setTableRowProperties is called in
        // between.
        rowProps = null;
    }
}
