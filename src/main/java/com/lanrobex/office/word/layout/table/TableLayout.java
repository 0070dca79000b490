/*
 * Lays out tables in the document's layout tree and works out the pixel widths of their cells.
 * computeRange walks forward from a start offset to a maximum, then backward to a minimum, handing
 * plain paragraphs to a LineLayout and tables to layoutRowAt. layoutRowAt and layoutRow size cells
 * from their preferred widths, pull each row's cell edges into line with the row above, and pass
 * every dirty cell to computeRangeCell. computeRangeCell sets margins and padding, then recurses
 * into nested tables and paragraphs. activeContainers is the shared stack of open cursors, and the
 * measurer must be set before any layout.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.WidthValue;
import com.lanrobex.office.word.fields.TableMarginHelper;
import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LeafBox;
import com.lanrobex.office.word.layout.box.TableBox;
import com.lanrobex.office.word.layout.box.TableCellBox;
import com.lanrobex.office.word.view.util.EdgeRect;
import com.lanrobex.office.word.view.util.TextRange;
import com.lanrobex.office.word.draw.CanvasRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out tables: computes the widths of their cells and lays out the cell contents.
 */
public class TableLayout extends ParagraphHandler {
	/**
	 * Width in the measurer's tenths units used by computeCellWidths for a cell without a usable
	 * preferred width (computeWidth returned a negative value); it is also the smallest width a
	 * free slot gets.
	 */
	private static final int DEFAULT_WIDTH = 400;

	/**
	 * Bounds computeRange: its loop stops once the total length laid out reaches this value.
	 */
	private static final int MAX_ITERATIONS = 2048;
	
	/**
	 * Set from documentRef in computeRange before any table is laid out; isNotHidden, layoutNested
	 * and layoutRowAt read it, so they depend on that call having run.
	 */
	private LayoutManager model;
	/**
	 * Converts between pixels and tenths units; every width computation dereferences it, so
	 * setMeasurer must run before layout.
	 */
	protected CanvasRenderer measurer;
	/**
	 * Volatile, so a write by layout() on another thread is seen by the loop in computeRange,
	 * which resets it to false when it starts.
	 */
	volatile boolean cancelled;
	
	/**
	 * The available width, in pixels.
	 */
	protected int availableWidth;
	
	/**
	 * The available width, converted by the measurer to document units.
	 */
	protected int scaledWidth;
		
	/**
	 * Per cell, the sum of the preferred widths of the cells of its row up to that cell.
	 */
	int[] cumulativeWidths = new int[1 << 6];
	
	/**
	 * Per cell, its width in pixels, indexed like cumulativeWidths; layoutRowAt grows both arrays
	 * together and copies a merged cell's entries from its first cell.
	 */
	int[] cellWidths = new int[1 << 6];
	

	/** The layout manager used to measure pure text ranges. */
	LineLayout rangeLayout = new LineLayout();
	
	/** Cell margins. */
	EdgeRect margins = new EdgeRect();
	
	/**
	 * Stack of cursors for the containers being laid out; each layout method pushes its cursor and
	 * pops it when done, and layoutNested hands the stack to the line layout.
	 */
	List<ElementCursor> activeContainers = new ArrayList<ElementCursor>();
	
	/**
	 * Lays nothing out itself: it only sets cancelled, so a running computeRange stops after its
	 * current step.
	 */
	@Override
	public void layout() {
		cancelled = true;
	}

	/**
	 * Computes the width of each cell of the given table, in pixels.
	 */
	private int[] computeCellWidths(TableBox table, int from, int to, int maxWidth) {
		
		DocumentData docData = getDocumentInfo();
		int n = table.cellCount();
		int[] cellWidth = new int[n];
	
		// Table width property read by its numeric key; when null the scaling below is skipped,
		// and it is passed to computeWidth for every cell.
		WidthValue tablewidth = (WidthValue) docData.getProperties(from, to, PropertyKeys.tableProperties).getProperty(1000);
		double scale = 1.0d;
		// The available width in tenths units; widths are compared against it in these units and
		// converted to pixels only later.
		int installed = measurer.pixelsToTenths(maxWidth);
	
		TableBox.CellCursor cursor = table.cursorOfIndex(0);
		
		// Scale the cells down if the first row is wider than the available space.
		if (tablewidth != null && tablewidth.getType() == 1) {
			// Works on a copy so that cursor still starts at cell 0 for the main loop below.
			TableBox.CellCursor cur = (TableBox.CellCursor) cursor.copy();
			int firstRowWidth = 0;
			int len = table.rowCells[0].length;
			for (int i = 0; i < len; i++) {
				cur.nextCell();
				int prop = TableMarginHelper.computeWidth(TableMarginHelper.getCellProperty(docData, from + cur.getXOffset(), to), tablewidth, installed);
				// A negative width means no usable preferred width, so the cell counts as
				// DEFAULT_WIDTH.
				if (prop < 0)
					firstRowWidth += DEFAULT_WIDTH;
				else
					firstRowWidth += prop;
			}
			// Example: installed 6000 and a first row summing to 8000 gives scale 0.75; a first
			// row of 6000 or less keeps scale 1.
			if (firstRowWidth > installed)
				scale *= ((double) installed) * 1.0 / ((double) firstRowWidth);
		}
		
		int cell = 0;
		// First cell of the row that is not scaled yet.
		int firstOfRow = 0;
		int rowwidth = 0;
		int max_width = 0;
		int current_row = 0;
		// Run through cells measuring them.
		while (cursor.hasNext()) {
			// When this value differs from current_row, the cells from firstOfRow up to cell form
			// a finished row and are fixed up before the next cell is read.
			int this_row = table.columnOfCursor(cursor);
			if (this_row != current_row) {
				rowwidth = 0;
				// Fix range
				for (int i = firstOfRow; i < cell; i++) 
				{
					// A negative width in a merged cell takes the width of the merge's first cell.
					// An unmerged one stays negative, to become a free slot later, but counts as a
					// scaled DEFAULT_WIDTH toward the row width.
					if(cellWidth[i]<0)
					{
						TableCellBox same=table.getCell(i);
						if(same.hasSpan())
							rowwidth+=cellWidth[i]=cellWidth[same.getSpanStart()];
						else
							rowwidth += scale * DEFAULT_WIDTH;
					}
					else
					{
						// The compound assignment multiplies as a double and truncates back to
						// int.
						cellWidth[i] *= scale;
						rowwidth += cellWidth[i];
					}
				}
	
				if (rowwidth > max_width)
					max_width = rowwidth;
	
				current_row = this_row;
				firstOfRow = cell;
			}
	
			cursor.nextCell();
			int width = TableMarginHelper.computeWidth(TableMarginHelper.getCellProperty(docData, cursor.getXOffset() + from, to), tablewidth, installed);
			cellWidth[cell++] = width;
		}
		
		// No row change follows the last row, so the same fix-up runs once more here; max_width
		// then holds the widest row.
		rowwidth = 0;
		// Fix range
		for (int i = firstOfRow; i < cell; i++) {
			if(cellWidth[i]<0)
			{
				TableCellBox same=table.getCell(i);
				if(same.hasSpan())
					rowwidth+=cellWidth[i]=cellWidth[same.getSpanStart()];
				else
					rowwidth += scale * DEFAULT_WIDTH;
			}
			else
			{
				cellWidth[i] *= scale;
				rowwidth += cellWidth[i];
			}
		}
	
		if (rowwidth > max_width)
			max_width = rowwidth;	
	
		int size = 1 << 6;
	
		// Running width sums of the previous and of the current row.
		int previous[] = new int[size];
		// vspans holds, per cell of the current row, the running sum of its non-negative widths in
		// tenths. previous holds the same for the row above, and the two arrays swap at each row
		// change.
		int vspans[] = new int[size];
	
		current_row = 0;
		rowwidth = 0;
		int freeslots = 0;
		int rowStart = 0;
		int prevRowStart = 0;
		// Convert the widths to pixels row by row, aligning cell edges with the previous row.
		for (int i = 0; i < n; i++) {
			int this_row = table.columnOf(i);
			if (current_row != this_row) {
				int slotWidth;
				// Free cells share what is left of max_width. Example: max_width 6000, a row of
				// 4000 and two free cells give 1000 each; a row of 5600 gives 200, raised to 400,
				// before conversion to pixels.
				if (freeslots > 0)  {
					slotWidth = (max_width - rowwidth) / freeslots;
					if (slotWidth < DEFAULT_WIDTH)
						slotWidth = DEFAULT_WIDTH;
					slotWidth = (int) measurer.tenthsToPixels(slotWidth);
				}
				else
					slotWidth = 0;
				
				// Converts the finished row to pixels while vspans keeps its tenths sums, so edges
				// are matched in tenths but the sums below are in pixels.
				for (int j = rowStart; j < i; j++) {
					if (cellWidth[j] >= 0)
						cellWidth[j] = (int) measurer.tenthsToPixels(cellWidth[j]);
					else
						cellWidth[j] = slotWidth;
				}
				
				if (current_row > 0) {
					int prevIndex = 0;
					int curIndex = 0;
					int prevEdge = 0;
					int curEdge = 0;
					int prevSum = 0;
					int curSum = 0;
					// Walks both rows edge by edge. When their tenths edges match but the pixel
					// sums reached differ, the last current-row cell taken is widened or narrowed
					// by the difference. Example: both rows reach edge 3000 with 200 pixels above
					// and 201 here, so that cell drops to 200.
					while (prevIndex < rowStart - prevRowStart || curIndex < i - rowStart) {
						if (prevEdge == curEdge) {
							if (prevSum != curSum) {
								if (prevSum > curSum) {
									int diff = prevSum - curSum;
									cellWidth[curIndex + rowStart - 1] += diff;
									curSum += diff;
									continue;
								}
								int diff = curSum - prevSum;
								cellWidth[curIndex + rowStart - 1] -= diff;
								curSum -= diff;
								continue;
							}
							prevEdge = previous[prevIndex];
							curEdge = vspans[curIndex];
							prevSum += cellWidth[prevIndex + prevRowStart];
							curSum += cellWidth[curIndex + rowStart];
							prevIndex++;
						} else {
							// When the edges differ, the row with the smaller pixel sum advances;
							// on a tie, the row above advances.
							if (prevSum <= curSum) {
								prevEdge = previous[prevIndex];
								prevSum += cellWidth[prevIndex + prevRowStart];
								prevIndex++;
								continue;
							}
							curEdge = vspans[curIndex];
							curSum += cellWidth[curIndex + rowStart];
						}
						curIndex++;
					}
				} else
					rowStart = prevRowStart;
	
				current_row = this_row;
				prevRowStart = rowStart;
				freeslots = 0; 
				rowwidth = 0;
				rowStart = i;
				// The finished row becomes previous by swapping the arrays, so no copy is made.
				int[] swap = previous;
				previous = vspans;
				vspans = swap;
			}
	
			// Free cells add nothing to rowwidth, so their entry in vspans repeats the edge before
			// them.
			if (cellWidth[i] < 0)
				freeslots++;
			else
				rowwidth += cellWidth[i];
	
			vspans[i - rowStart] = rowwidth;
		}
		
		// The last row gets its free slots, pixel conversion and alignment with the row before it
		// here, since no row change follows it.
		int slotWidth;
		if (freeslots > 0) {
			slotWidth = (max_width - rowwidth) / freeslots;
			if (slotWidth < DEFAULT_WIDTH)
				slotWidth = DEFAULT_WIDTH;
			slotWidth = (int) measurer.tenthsToPixels(slotWidth);
		}
		else
			slotWidth = 0;
		
		for (int j = rowStart; j < n; j++) {
			if (cellWidth[j] >= 0) {
				cellWidth[j] = (int) measurer.tenthsToPixels(cellWidth[j]);
			} else
				cellWidth[j] = slotWidth;
		}
		
		int prevIndex = 0;
		int curIndex = 0;
		int prevEdge = 0;
		int curEdge = 0;
		int prevSum = 0;
		int curSum = 0;
		while (prevIndex < rowStart - prevRowStart || curIndex < n - rowStart) {
			if (prevEdge == curEdge) {
				if (prevSum != curSum) {
					if (prevSum > curSum) {
						int diff = prevSum - curSum;
						cellWidth[curIndex + rowStart - 1] += diff;
						curSum += diff;
						continue;
					}
					int diff = curSum - prevSum;
					cellWidth[curIndex + rowStart - 1] -= diff;
					curSum -= diff;
					continue;
				}
				prevEdge = previous[prevIndex];
				curEdge = vspans[curIndex];
				prevSum += cellWidth[prevIndex + prevRowStart];
				curSum += cellWidth[curIndex + rowStart];
				prevIndex++;
			} else {
				if (prevSum <= curSum) {
					prevEdge = previous[prevIndex];
					prevSum += cellWidth[prevIndex + prevRowStart];
					prevIndex++;
					continue;
				}
				curEdge = vspans[curIndex];
				curSum += cellWidth[curIndex + rowStart];
			}
			curIndex++;
		}
		
		// One pixel width per cell, in the order the cursor visited the cells.
		return cellWidth;
	}
	
	public CanvasRenderer getMeasurer() {
		return measurer;
	}

	/**
	 * Computes the width of a table cell, in pixels, and records it in {@link #cumulativeWidths} and
	 * {@link #cellWidths}.
	 * 
	 * @param cell
	 *            the cell to measure
	 * @param cOff
	 *            the cell's offset in the document
	 */
	private int computeCellWidth(TableBox table, int tableOff, PropertySet tableProps,
			TableCellBox cell, int cOff) {
		WidthValue preferredWidth = (WidthValue) tableProps
				.getProperty(1000);

		// Width property of the cell at cOff. computeWidth resolves it against scaledWidth and
		// gives a negative value when there is no usable width.
		WidthValue cellProps = TableMarginHelper.getCellProperty(getDocumentInfo(), cOff, 1);
		int propWidth = TableMarginHelper.computeWidth(cellProps, preferredWidth,
				scaledWidth);

		int cellIndex = cell.getIndex();

		// cumulativeWidths restarts at each row's first cell, so it holds each cell's preferred
		// right edge within its row. Example: widths 2000 and 1500 give 2000, then 3500.
		if (table.startsRowOf(cell))
			cumulativeWidths[cellIndex] = propWidth;
		else
			cumulativeWidths[cellIndex] = cumulativeWidths[cellIndex - 1] + propWidth;

		int cellWidth;
		// Without a usable width the cell takes two thirds of availableWidth; 600 pixels gives
		// 400.
		if (propWidth < 0) {
			cellWidth = availableWidth * 2 / 3;
		} else
			cellWidth = (int) measurer.tenthsToPixels(propWidth);

		cellWidths[cellIndex] = cellWidth;
		return cellWidth;
	}

	/**
	 * Every layout step below touches a box only when this returns true for its range.
	 */
	private boolean isNotHidden(int start, int end) {
		// True when the model's dirtyRanges mark the range, so it is laid out again.
		return model.isRangeDirty(start, end);
	}

	/** Sets the current measurer to start measuring with. */
	public void setMeasurer(CanvasRenderer measurer) {
		this.measurer = measurer;
		// scaledWidth follows the new measurer, since the pixel-to-tenths ratio comes from it.
		scaledWidth = measurer.pixelsToTenths(availableWidth);
	}

	/**
	 * Resets the available width, in pixels.
	 */
	public void setAvailableWidth(int availableWidth) {
		this.availableWidth = availableWidth;
		// Without a measurer scaledWidth keeps its old value; setMeasurer computes it later from
		// the width stored here.
		if (measurer != null)
			scaledWidth = measurer.pixelsToTenths(availableWidth);
	}

	/**
	 * Computes which area is touched when laying out a particular area.
	 */
	@Override
	public TextRange computeRange(int start, int min, int max) {
		// With no width set, nothing is laid out and the requested range comes back as given.
		if (availableWidth == 0) {
			return new TextRange(min, max - min);
		}
		// min2 and max2 gather the bounds of every piece laid out; start2 keeps the offset before
		// the first piece, where the backward pass begins.
		int min2 = Integer.MAX_VALUE;
		int max2 = -1;
		int totalLength = 0;
		boolean firstTime = true;
		boolean direction = false;
		int start2 = start;
		// Cleared so that an earlier layout() call does not stop this run; pending is rebuilt from
		// the dirty flags of the paragraphs laid out.
		cancelled = false;
		TextRange layoutManager;
		DocumentData docInfo = getDocumentInfo();
		pending = false;
		do {
			// Offsets outside any table are laid out as a paragraph by rangeLayout; offsets inside
			// a table are handled one table step at a time by layoutRowAt.
			if (docInfo.getTableLevel(start) <= 0) {
				start = getProperty(start);
				rangeLayout.layoutParagraph(documentRef.get(), start, min, max, availableWidth, measurer);
				pending |= rangeLayout.dirty;
				min2 = Math.min(min2, rangeLayout.lineEnd);
				max2 = Math.max(max2, rangeLayout.endPosition);
				totalLength += rangeLayout.paragraphLength;
				if (firstTime) {
					firstTime = false;
					start2 = start - 1;
				}
				if (!direction)
					start += rangeLayout.paragraphLength;
				else
					start--;
			} else {
				model = documentRef.get();
				if (model == null) {
					return new TextRange();
				}
				layoutManager = layoutRowAt(start);
				// layoutRowAt leaves its cursors on activeContainers, so the stack is cleared
				// before the next step.
				activeContainers.clear();
				min2 = Math.min(min2, layoutManager.getStartOffset());
				max2 = Math.max(max2, layoutManager.getEndOffset());
				if (firstTime) {
					firstTime = false;
					start2 = layoutManager.getStartOffset() - 1;
				}
				if (!direction)
					start = layoutManager.getEndOffset();
				else
					start = layoutManager.getStartOffset() - 1;
				totalLength += layoutManager.getLength();
			}

			// The forward pass runs until start reaches max. If the offset before the first piece
			// is still at or above min, a backward pass then runs from it until start falls below
			// min. Example: min 100, max 300, start 150.
			if (!direction) {
				if (start < max)
					continue;
				if (start2 < min)
					return new TextRange(min2, max2 - min2);
				start = start2;
				direction = true;
			} else {
				if (start >= min)
					continue;
				return new TextRange(min2, max2 - min2);
			}
		} while (!cancelled && totalLength < MAX_ITERATIONS);
		return new TextRange(min2, max2 - min2);
	}
	
	/**
	 * Lays out a single cell box.
	 * 
	 * @param parent
	 *            the cell
	 * @param offset
	 *            offset in document
	 * @param width
	 *            width, in pixels
	 */
	private void computeRangeCell(TableCellBox parent, int offset, int ownerLength, int width) {
		// The cell takes the full width; its margins and padding come from the margin helper in
		// tenths and are converted to pixels.
		parent.setWidth(width);
		TableMarginHelper.setWideMargins(offset, ownerLength, margins);
		parent.setMarginLeft(measurer.tenthsToPixels(margins.left));
		parent.setMarginRight(measurer.tenthsToPixels(margins.right));
		parent.setMarginTop(measurer.tenthsToPixels(margins.top));
		parent.setMarginBottom(measurer.tenthsToPixels(margins.bottom));
		// The same margins object is refilled with the narrow values, so the wide ones must be
		// copied to the cell first; the narrow bottom value becomes the cell spacing.
		TableMarginHelper.setNarrowMargins(offset, ownerLength, margins);
		parent.setPaddingLeft(measurer.tenthsToPixels(margins.left));
		parent.setPaddingRight(measurer.tenthsToPixels(margins.right));
		parent.setPaddingTop(measurer.tenthsToPixels(margins.top));
		parent.setSpacing(measurer.tenthsToPixels(margins.bottom));
		// The content width excludes the left and right margins but not the padding.
		int returnWidth = width - (parent.getMarginLeft() + parent.getMarginRight());
		
		DocumentData doc=getDocumentInfo();
		
		ElementCursor cursor = parent.find(0);
		activeContainers.add(cursor);
		Box box;
		while (cursor.hasNext()) {
			box = cursor.currentCell();
			if (box instanceof TableBox) {
				int start = cursor.getXOffset() + offset;
				// A nested table is laid out again only when dirty, with ownerLength one higher,
				// and the cursor is told how much its width and height changed.
				if (isNotHidden(start, box.getLength())) {
					int oldWidth = box.getWidth();
					int oldHeight = box.getHeight();
					layoutRow((TableBox) box, start, ownerLength + 1, returnWidth);
					cursor.updateSpan(box.getWidth() - oldWidth, box.getHeight() - oldHeight);
				}
				cursor.next();
				// Puts this cell's cursor back on top of the stack if the top entry is some other
				// object.
				int pos = activeContainers.size()-1;
				if (cursor != activeContainers.get(pos)) {
					activeContainers.set(pos, cursor);
				}
			} else if (box instanceof LeafBox) {
				int start = cursor.getXOffset() + offset;
				int hiddenLength=doc.getPropertyLength(start, PropertyKeys.paragraphProperties);
				// A clean paragraph is skipped by advancing the cursor; a dirty one goes to
				// layoutNested, and the cursor is not advanced here.
				if(isNotHidden(start, hiddenLength))
					layoutNested(start, returnWidth);
				else
					cursor.next();
			} else
				return;
		}
		activeContainers.remove(activeContainers.size()-1);
	}

	private void layoutNested(int start, int width) {
		// Lays out from start with no upper bound, moving through the content with the cursors on
		// activeContainers.
		rangeLayout.layoutParagraphWithRuns(model, start, 0, Integer.MAX_VALUE, width, measurer, activeContainers);
		// OR-ed with the flag of each nested paragraph.
		pending|=rangeLayout.dirty;
	}
	
	/**
	 * Lays out the cells of a table.
	 * @param parent the table
	 * @param offset offset in document
	 * @param width width available to the table
	 */
	private void layoutRow(TableBox parent, int offset, int ownerLength, int width) {
		TableBox.CellCursor ec = (TableBox.CellCursor) parent.find(0);
		activeContainers.add(ec);
		// Widths for all cells come at once from computeCellWidths, with offset and ownerLength
		// passed as its from and to.
		int[] cellWidth=computeCellWidths(parent, offset, ownerLength, width);
		int cell=0;
		int previousRow=0;
		while (ec.hasNext()) {
			TableCellBox cellBox = (TableCellBox) ec.currentCell();
			int currentOffset = ec.getXOffset() + offset;
			boolean spanned = cellBox.hasSpan();
			int currentRow = -1;
			// A merged cell is laid out only at its first cell.
			if ((!spanned || cellBox.getSpanStart() == cell) && isNotHidden(currentOffset, cellBox.getLength())) {
				computeRangeCell(cellBox, currentOffset, ownerLength, cellWidth[cell]);
				ec.updateSpan(-1, 0);
			}
			cell++;
			ec.nextCell();
			if (ec.hasNext())
				currentRow = parent.columnOfCursor(ec);
			// currentRow stays -1 after the last cell, so the last row also gets
			// updateColumnWidth. Example: cells in rows 0, 0, 1 call it for row 0 after the second
			// cell and for row 1 after the third.
			if (currentRow != previousRow) {
				parent.updateColumnWidth(previousRow);
				previousRow = currentRow;
			}
		}
		activeContainers.remove(activeContainers.size()-1);
	}

	public TextRange layoutRowAt(int start) {
		ElementCursor cursor = model.layoutRoot.find(start);
		// The cast throws a ClassCastException if the box at start is not a TableBox.
		final TableBox table = (TableBox) cursor.currentCell();	
		int rowcount=table.cellCount();
		// Example: 64 entries and 130 cells grow both arrays to 192, keeping the existing values.
		if(rowcount>cumulativeWidths.length)
		{
			// Grow both width tables in steps of 64 entries.
			int length = cumulativeWidths.length;
			while (length < rowcount) {
				length += 1 << 6;
			}
			{
				int[] neww = new int[length];
				System.arraycopy(cumulativeWidths, 0, neww, 0, cumulativeWidths.length);
				cumulativeWidths = neww;
			}
			{
				int[] neww = new int[length];
				System.arraycopy(cellWidths, 0, neww, 0, cellWidths.length);
				cellWidths = neww;
			}
		}
		int oldWidth=table.getWidth();
		int oldHeight=table.getHeight();
		int rowOff=cursor.getXOffset();
		activeContainers.add(cursor);
		DocumentData docData=getDocumentInfo();
		// Table properties are read at the table's last offset, for a length of 1.
		PropertySet ps=docData.getProperties(table.getLength()+rowOff-1, 1, PropertyKeys.tableProperties);
		TableBox.CellCursor ec=(TableBox.CellCursor) table.find(start-rowOff);
		IntHolder min=new IntHolder();
		IntHolder max=new IntHolder();
		// spanBounds sets min and max, and only cells with indices in that range are laid out.
		table.spanBounds(ec, min, max);
		// Layout starts at cell min; min2 is its offset inside the table and is made absolute on
		// return.
		ec=table.cursorOfIndex(min.value);
		activeContainers.add(ec);
		ec.currentCell();
		int min2=ec.getXOffset();
		int row=table.columnOfCursor(ec);
		int spanLength=0;
		while(ec.hasNext()&&ec.nextIndex()<=max.value)
		{
			int index=ec.nextIndex();
			TableCellBox cell=(TableCellBox) ec.currentCell();
			int currentOffset=ec.getXOffset()+rowOff;
			int cellRow=row;
			if(isNotHidden(currentOffset, cell.getLength()))
			{
				// Later cells of a merge copy the first cell's entries and are not laid out again.
				if(cell.hasSpan()&&cell.getSpanStart()!=index)
				{
					int index2=cell.getSpanStart();
					cumulativeWidths[index]=cumulativeWidths[index2];
					cellWidths[index]=cellWidths[index2];
				}
				else
				{
					computeCellWidth(table, rowOff, ps, cell, currentOffset);
					
					// Merge vertical edges.
					if (cellRow > 0) {
						// Aligns this row with the row above, up to the current cell. rowCells
						// gives each row's first cell index and its count. When the next cells
						// share a preferred edge in cumulativeWidths but the pixel sums differ,
						// the last current-row cell is resized by the difference.
						int previous = table.rowCells[cellRow - 1][0];
						int endcell = previous + table.rowCells[cellRow - 1].length;
						int current = table.rowCells[cellRow][0];
						int startcell = current + table.rowCells[cellRow].length;
						
						int prevSum=0;
						int curSum=0;
						while ((previous < endcell || current < startcell) && current <= index) {
							if (cumulativeWidths[previous] == cumulativeWidths[current]) {
								if (prevSum != curSum) {
									if (prevSum > curSum) {
										int diff = prevSum - curSum;
										cellWidths[current - 1] += diff;
										curSum += diff;
										continue;
									}
									int diff = curSum - prevSum;
									cellWidths[current - 1] -= diff;
									curSum -= diff;
									continue;
								}
								prevSum += cellWidths[previous];
								curSum += cellWidths[current];
								previous++;
							} else {
								if (cumulativeWidths[previous] <= cumulativeWidths[current]) {
									prevSum += cellWidths[previous];
									previous++;
									continue;
								}
								curSum += cellWidths[current];
							}
							current++;
						}					
					}
					// Top-level cells are laid out with ownerLength 1, so nested tables below them
					// get 2.
					computeRangeCell(cell, currentOffset, 1, cellWidths[index]);
					ec.updateSpan(-1, 0);
				}
			}
			// Every cell visited adds its length to the returned range, whether it was laid out or
			// not.
			spanLength+=cell.getLength();
			ec.nextCell();
			// row becomes -1 at the end, so the last row visited always gets updateColumnWidth.
			if(!ec.hasNext())
				row=-1;
			else
				row=table.columnOfCursor(ec);
			if(row!=cellRow)
				table.updateColumnWidth(cellRow);
			else
				row=cellRow;
		}
		
		// The table's change in size is reported to the cursor that found it; the returned range
		// covers the cells from min to max.
		cursor.updateSpan(table.getWidth()-oldWidth, table.getHeight()-oldHeight);		
		return new TextRange(min2+rowOff, spanLength);
	}
}
