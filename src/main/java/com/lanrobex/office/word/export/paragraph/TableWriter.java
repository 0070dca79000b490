package com.lanrobex.office.word.export.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.xml.RelatedElement;
import com.lanrobex.office.xml.XmlWriter;
import com.lanrobex.office.word.export.docx.ElementNames;
import com.lanrobex.office.word.export.docx.WordContext;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.WidthValue;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeSet;

/**
 * Handles writing of table-related information.
 * <p>
 * As we're looking at the document model, we traverse the tree of tables that
 * it describes. We accumulate the nested substructure for writing out when we
 * find the first body text associated with each cell.
 */
public abstract class TableWriter extends RelatedElement {

    /**
     * State for one open table: its column grid, a cursor into that grid for the current row, and
     * the positions where the current cell, row and table end.
     */
    static class TableLevel {
        /**
         * Sorted and de-duplicated x-positions of every cell edge across all rows, always starting
         * at 0. It is null when the widths could not be computed.
         */
        TreeSet<Integer> gridBoundaries;
        /**
         * Shared by successive columnIndexOf calls within one row and restarted for each row.
         */
        Iterator<Integer> boundaryIterator;
        int lastBoundary;

        /**
         * Model positions, each equal to a run start plus its run length. They are compared with
         * the position reached after each paragraph.
         */
        int cellEnd;
        int rowEnd;
        int tableEnd;

        /**
         * Computes the x-positions of all boundaries on columns in this table.
         * The results are stored in an internal set for later lookup by span.
         * 
         * @param firstPos
         *            The first position on this table.
         */
        public void computeBoundaries(int firstPos, int tableDepth, DocumentModel docModel) {
            // The table run bounds the scan; rows and cells are walked run by run inside it.
            int end = firstPos + docModel.getRunLengthAt(firstPos, tableDepth, PropertyKeys.tableProperties);
            TreeSet<Integer> boundaries = new TreeSet<Integer>();
            boundaries.add(Integer.valueOf(0));

            // Rows with cells 2000+3000 and a single cell of 5000 give the boundaries {0, 2000,
            // 5000}. The single cell later spans two grid columns.
            while (firstPos < end) {
                int rowEnd = firstPos + docModel.getRunLengthAt(firstPos, tableDepth, PropertyKeys.tableRowProperties);
                // Each row starts again at the left edge.
                int boundary = 0;
                while (firstPos < rowEnd) {
                    int cellEnd = firstPos + docModel.getRunLengthAt(firstPos, tableDepth, PropertyKeys.cellProperties);
                    PropertySet cellProps = docModel.getProperties(firstPos, tableDepth, PropertyKeys.cellProperties);
                    WidthValue width = (WidthValue) cellProps.getProperty(503);
                    // Any cell without a usable width ends the scan before gridBoundaries is
                    // assigned. A new level then keeps it null, so the table gets no grid and its
                    // cells get no spans.
                    if (width == null) {
                        // we cannot compute widths
                        return;
                    }
                    if (width.getType() == 3) {
                        /* Relative to table width? We don't support this currently. */
                        return;
                    }
                    boundary += width.getValue();
                    boundaries.add(boundary);
                    firstPos = cellEnd;
                }
            }

            gridBoundaries = boundaries;
        }

        /**
         * Returns the index of the calculated column boundary value.
         * 
         * @param span
         *            The size of the span.
         */
        public int columnIndexOf(int span) {
            // Precondition: the grid was computed and resetBoundaries was called for the current
            // row.
            if (gridBoundaries == null) {
                throw new AssertionError();
            }

            // The result is how many grid columns the cell covers, counted from the cursor. With
            // {0, 2000, 5000}, lastBoundary 0 and width 5000, boundary 2000 is column 1 and 5000
            // matches as column 2. The result is 2, and lastBoundary becomes 5000.
            int boundary = lastBoundary + span;
            int column = 1;

            while (boundaryIterator.hasNext()) {
                int x = boundaryIterator.next().intValue();
                if (x == boundary) {
                    lastBoundary = boundary;
                    return column;
                }
                ++column;
            }

            // A width that does not land exactly on a remaining boundary raises an AssertionError;
            // there is no fallback span.
            throw new AssertionError();
        }

        /**
         * Skips some boundaries.
         * 
         * @param count
         *            The number of boundaries to skip.
         */
        public void skipBoundaries(int count) {
            if (gridBoundaries == null) {
                return;
            }

            for (int i = 0; i < count; ++i) {
                if (boundaryIterator.hasNext()) {
                    lastBoundary = boundaryIterator.next().intValue();
                } else {
                    break;
                }
            }
        }

        /**
         * Restarts the boundary iteration at the first boundary.
         */
        public void resetBoundaries() {
            if (gridBoundaries == null) {
                return;
            }

            // Consumes the leading 0, so the next columnIndexOf starts at the left edge with
            // lastBoundary 0.
            boundaryIterator = gridBoundaries.iterator();
            if (boundaryIterator.hasNext()) {
                lastBoundary = boundaryIterator.next().intValue();
            }
        }
    }

    /**
     * The document content.
     */
    protected WordContext context;

    /**
     * The maximum depth of cell information in the current table, initialized
     * to level 0 (for no cell-related information found).
     */
    protected int depth;

    /**
     * Writes the paragraphs inside the cells.
     */
    protected ParagraphWriter cellWriter;

    /**
     * Information for each table/row level.
     */
    protected Stack<TableLevel> tableStack;

    /**
     * The collection of table properties.
     */
    protected DocumentModel tableInfo;

    /**
     * Sets up the namespaces and prepares for writing document content.
     * 
     * @param context
     *            The content for the document.
     * @param elementName
     *            The name of the root element.
     */
    public TableWriter(WordContext context, byte[] elementName) {
        super(elementName);
        this.context = context;

        // Without namespaces from the context, this writer declares its own set, with "w" as the
        // main namespace. Otherwise it reuses the context's namespaces.
        if (!context.hasNamespaces()) {
            children = new LinkedList<Namespace>();
            children.add(new Namespace("ve", "http://schemas.openxmlformats.org/markup-compatibility/2006"));
            children.add(new Namespace("o", "urn:schemas-microsoft-com:office:office"));
            children.add(new Namespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
            children.add(new Namespace("m", "http://schemas.openxmlformats.org/officeDocument/2006/math"));
            children.add(new Namespace("v", "urn:schemas-microsoft-com:vml"));
            children.add(new Namespace("wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"));
            children.add(new Namespace("w10", "urn:schemas-microsoft-com:office:word"));
            children.add(new Namespace("wne", "http://schemas.microsoft.com/office/word/2006/wordml"));
            relationship = new Namespace("w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
            children.add(relationship);
        } else {
            children = this.context.getNamespaces();
            relationship = this.context.getMainNamespace();
        }

        // One ParagraphWriter writes the cell paragraphs of every table level.
        cellWriter = new ParagraphWriter(this.context, null);
        tableStack = new Stack<TableLevel>();
    }

    private void endTable(XmlWriter output) throws IOException {
        output.writeEndTag(ElementNames.TABLE_CELL);
    }

    private void endTableRow(XmlWriter output) throws IOException {
        output.writeEndTag(ElementNames.TABLE_ROW);
    }

    private void endTableGrid(XmlWriter output) throws IOException {
        output.writeEndTag(ElementNames.TABLE);
    }

    /**
     * @param props
     *            May be {@code null}, if the model does not store properties
     *            for the given cell.
     */
    private void writeCellSpan(XmlWriter output, PropertySet props, TableLevel table) throws IOException,
            UnexpectedElementException {
        output.writeOpenTag(ElementNames.TABLE_CELL);
        // Without a grid or without cell properties, the cell gets its properties but no span.
        if (table.gridBoundaries == null || props == null) {
            ((WordprocessingWriter) output).writeCellProps(props);
            return;
        }
        WidthValue width = (WidthValue) props.getProperty(503);
        // A cell with no width gets no cell properties written here at all.
        if (width != null) {
            int span = table.columnIndexOf(width.getValue()); // Computed.
            // columnIndexOf either returns at least 1 or throws, so this holds whenever it
            // returns.
            if (span >= 1) {
                ((WordprocessingWriter) output).writeCellProps(props, span);
            }
        }
    }

    private void writeRow(XmlWriter output, PropertySet props, TableLevel table) throws IOException,
            UnexpectedElementException {
        output.writeOpenTag(ElementNames.TABLE_ROW);
        ((WordprocessingWriter) output).writeSectionProps(props);
        // Each row restarts the boundary cursor, so spans are measured from x = 0.
        table.resetBoundaries();

    }

    private void writeGridColumns(XmlWriter output, PropertySet props, TreeSet<Integer> boundaries) throws IOException,
            UnexpectedElementException {
        output.writeOpenTag(ElementNames.TABLE);
        ((WordprocessingWriter) output).writeTableProps(props);
        /* The rows of the table are preceded by a grid specification. */
        if (boundaries == null || boundaries.size() < 1) {
            return;
        }
        output.writeOpenTag(ElementNames.TABLE_GRID);
        Iterator<Integer> grids = boundaries.iterator();
        int x1 = grids.next().intValue();
        while (grids.hasNext()) {
            int x2 = grids.next().intValue();

            output.writeStartTag(ElementNames.GRID_COLUMN);
            // Each column width is the gap between neighbouring boundaries: {0, 2000, 5000} gives
            // 2000 and 3000.
            output.writeIntAttribute(ElementNames.GRID_COLUMN_WIDTH, x2 - x1);
            output.closeEmptyTag();
            x1 = x2;
        }
        output.writeEndTag(ElementNames.TABLE_GRID);
    }

    /**
     * Writes the document tables (if present).
     * <p>
     * As we traverse the list of tables, for each table we write out the
     * appropriate structure. The table property set is written out just prior
     * to any text it directly contains.
     * 
     * @param output
     *            The writer for the text.
     * @param start
     *            The first character in the table.
     * @param end
     *            The end of the table (including nested content).
     */

    protected void writeTable(XmlWriter output, int start, int end) throws IOException, UnexpectedElementException {
        // first and length stay fixed for progress reporting. At position first+250 in a table
        // spanning 1000, progress is 250 of 1000.
        int first = start;
        int length = end - start;

        while (start < end) {
            int depth = tableInfo.getTableLevel(start);

            // Opens one level for each missing depth. Entering text nested two deep writes two
            // tables, each with its grid, first row and first cell, before any text.
            while (this.depth < depth) {
                ++this.depth;

                PropertySet tablePPs = tableInfo.getProperties(start, this.depth, PropertyKeys.tableProperties);

                TableLevel curTable = new TableLevel();
                curTable.cellEnd = start + tableInfo.getRunLengthAt(start, this.depth, PropertyKeys.cellProperties);
                curTable.rowEnd = start + tableInfo.getRunLengthAt(start, this.depth, PropertyKeys.tableRowProperties);
                curTable.tableEnd = start + tableInfo.getRunLengthAt(start, this.depth, PropertyKeys.tableProperties);

                // Boundaries must exist before writeGridColumns writes the grid from them and
                // before writeCellSpan measures spans against them.
                curTable.computeBoundaries(start, this.depth, tableInfo);
                writeGridColumns(output, tablePPs, curTable.gridBoundaries);
                writeRow(output, tableInfo.getProperties(start, this.depth, PropertyKeys.tableRowProperties), curTable);
                writeCellSpan(output, tableInfo.getProperties(start, this.depth, PropertyKeys.cellProperties), curTable);

                tableStack.push(curTable);
            }

            // writeParagraph returns the position after the paragraph; every close below is
            // decided against that position.
            start = cellWriter.writeParagraph(start, output);
            context.setProgress(start - first, length);
            context.notifyProgress();

            // With no open table level, the loop just keeps writing paragraphs.
            if (tableStack.isEmpty()) {
                continue;
            }
            TableLevel curTable = tableStack.peek();
            // The table end is tested first because the last paragraph of a table also ends its
            // last row and cell. Testing the row first would open a new row past the table.
            if (start == curTable.tableEnd) {
                // We're done reading our paragraph.

                // Close the last row/cell of the current table.
                endTable(output);
                endTableRow(output);
                endTableGrid(output);

                // Depth and stack shrink together, so a later table at this depth is opened fresh.
                --this.depth;
                tableStack.pop();

                continue;
            }

            if (start == curTable.rowEnd) {
                // Close the last cell of the current row.
                endTable(output);

                // Move beyond the old row/cell.
                endTableRow(output);

                // Compute the ends of the new cell and row.
                curTable.cellEnd = start + tableInfo.getRunLengthAt(start, this.depth, PropertyKeys.cellProperties);
                // Both ends are recomputed from the new position, because each row has its own
                // cell and row runs.
                curTable.rowEnd = start + tableInfo.getRunLengthAt(start, this.depth, PropertyKeys.tableRowProperties);

                // A new row is starting write it.
                writeRow(output, tableInfo.getProperties(start, this.depth, PropertyKeys.tableRowProperties), curTable);

                // Begin the new cell.
                writeCellSpan(output, tableInfo.getProperties(start, this.depth, PropertyKeys.cellProperties), curTable);
                continue;
            }

            // After each paragraph, only the innermost open level is checked.
            if (start == curTable.cellEnd) {
                // Close the last cell.
                endTable(output);

                // Compute the end of the new cell.
                curTable.cellEnd = start + tableInfo.getRunLengthAt(start, this.depth, PropertyKeys.cellProperties);

                PropertySet p = tableInfo.getProperties(start, this.depth, PropertyKeys.cellProperties);
                writeCellSpan(output, p, curTable);
            }
        }
    }
}
