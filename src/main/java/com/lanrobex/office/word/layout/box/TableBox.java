/*
 * Keeps a table's cells in one flat vector and groups them into rows through rowCells, where each
 * row is a run of consecutive cell indices and columnOf maps any cell index back to its row by
 * binary search on each row's first index. addCell and endRow build the table at currentIndex by
 * extending the current row, opening a new row or splitting one. Each insertion into existing rows
 * shifts the indices of later rows and of every registered IndexList, so spans of merged cells
 * keep naming the same cells. Per-row caches and the table-wide height and cachedWidth are
 * refilled on demand after the invalidate and update methods mark them stale. CellCursor walks
 * cells while summing their getLength values into an offset, the same sum that rowTop and find
 * compute, and CellRange walks a block of cells across rows; layoutRows links cells into spans
 * from properties read out of DocumentData.
 */
package com.lanrobex.office.word.layout.box;

import android.util.Log;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.WidthValue;

import java.util.ListIterator;
import java.util.Vector;

/**
 * Rows are kept in arrays and counters named for columns: columnCount counts rows, and
 * columnWidths, columnMinWidths and columnHeights each hold one entry per row, rebuilt in step
 * with rowCells whenever a row is added or split.
 */
public class TableBox extends Box {
	/**
	 * Size of the four scratch arrays in layoutRows and layoutRowsAlt; they are never grown, so
	 * they hold entries for at most 64 cells of a row.
	 */
	private final static int INITIAL_CAPACITY = 64;
	/**
	 * Largest minimum row width as computed by getWidth; -1 means stale and is set by
	 * invalidateWidth.
	 */
	private int cachedWidth = -1;
	
	/**
	 * After addCell or endRow this equals rowCells.length, and columnOf searches over this many
	 * rows.
	 */
	public int columnCount = 0;
	/**
	 * Per row, set by updateColumnWidth to the largest cell getHeight in the row. Running sums of
	 * these from row 0 give the y positions used by cellAt, columnX and getHeight.
	 */
	private int[] columnWidths = null;
	/**
	 * Per row, the sum of getWidth over its cells, with continuation cells read through their
	 * span's first cell; -1 makes minWidthOfRow recompute it.
	 */
	private int[] columnMinWidths = null;
	/**
	 * Per row, the sum of getLength over its cells; any value of 0 or less makes heightOfRow
	 * recompute it.
	 */
	private int[] columnHeights = null;
	//	rowCells[i] holds the indices into cells of the cells in row i.
	//	There are columnCount rows.
	public int[][] rowCells = null;

	//	List with the cells of this table. rowCells contains indices into
	//	this list.
	protected Vector<IndexList> listeners = null;
	protected Vector<TableCellBox> cells = null;
	/**
	 * Cached sum of all cells' getLength; -1 makes getLength recompute it, and addCell resets it
	 * on every insertion.
	 */
	protected int height = -1;
	
	/**
	 * Position in cells where the next addCell inserts, moved forward by addCell, set by setCursor
	 * and read by endRow; at -1 addCell does nothing.
	 */
	protected int currentIndex = 0;
	/**
	 * When true, the next addCell opens a new row after the row of the cell before currentIndex;
	 * endRow sets it once currentIndex sits at the end of its row.
	 */
	protected boolean rowClosed = true;
	


	/**
	 * Sorted list of cell indices forming one span of merged cells; cells joined to the span share
	 * this one list through their span field, and notifyListeners shifts it when cells are
	 * inserted.
	 */
	public class IndexList {
		protected Vector<Integer> indices;
		
		/**
		 * The list starts with one entry and no method here removes entries, so findIndex,
		 * minIndex and maxIndex never see an empty list.
		 */
		public IndexList(int tableIndex) {
			indices = new Vector<>();
			indices.add(new Integer(tableIndex));
		}
		
		/**
		 * Keeps the list sorted by inserting before the first entry that is not smaller, or at the
		 * end; an index already present is added again in front of the equal entry. Example: [2,
		 * 5] with 4 gives [2, 4, 5], and with 7 gives [2, 5, 7].
		 */
		public void insertIndex(int tableIndex) {
			int i = findIndex(tableIndex);
			if (i != -1)
				indices.insertElementAt(new Integer(tableIndex), i);
			else
				indices.add(new Integer(tableIndex));
		}
		
		/**
		 * findIndex points at the first entry not smaller than tableIndex, so the index is present
		 * exactly when that entry equals it.
		 */
		public boolean containsIndex(int tableIndex) {
			int i = findIndex(tableIndex);
			return (0 <= i) && (i < indices.size()) && (indices.get(i).intValue() == tableIndex);
		}
		
		//	Binary search for the position of tableIndex; -1 if all entries are smaller.
		private int findIndex(int tableIndex) {
			int lower = 0;
			int upper = indices.size() - 1;
			int m;
			while (true) {
				// Once two or fewer positions remain, the answer is lower if its entry is not
				// smaller, else upper if its entry is not smaller, else -1. Example: [2, 5, 9] and
				// 6: m = 1 holds 5 < 6, so lower becomes 1; then positions 1 and 2 remain, 9 is
				// not smaller, and 2 is returned.
				if (upper - lower <= 1) {
					if (indices.get(lower).intValue() < tableIndex) {
						if (indices.get(upper).intValue() < tableIndex)
							upper = -1; //	All entries are smaller than tableIndex
					}
					else
						upper = lower;
					return upper;
				}
				m = (lower + upper) / 2;
				int current = indices.get(m).intValue();
				if (current < tableIndex)
					lower = m;
				else if (current > tableIndex)
					upper = m;
				else
					break;
				if (lower >= upper) {
					m = lower;
					break;
				}
			}
			// Reached after an exact match or after lower met upper; a smaller entry at m moves
			// the answer one position to the right.
			if (indices.get(m).intValue() < tableIndex)
				m += 1;
			return m;
		}
		
		/**
		 * Relies on the list being sorted: the last entry is the span's highest cell index, and
		 * the first, in minIndex, is the span's first cell.
		 */
		public int maxIndex() {
			return indices.get(indices.size() - 1).intValue();
		}
		
		public int minIndex() {
			return indices.get(0).intValue();
		}
		
		/**
		 * notifyListeners calls this with delta 1 when a cell is inserted at tableIndex, so
		 * entries naming that cell or later ones follow it one slot up while smaller entries stay.
		 * With no entry at or above tableIndex, findIndex gives -1 and nothing changes.
		 */
		protected void shiftIndices(int tableIndex, int delta) {
			int i = findIndex(tableIndex);
			if (i != -1) {
				int max = indices.size();
				for (int j = i; j < max; j++) {
					// Entry j gets delta added to it. Example: with delta 1, every entry from
					// position i on grows by 1.
					indices.set(j, new Integer(delta + indices.get(j).intValue()));
				}
			}
		}
	}



	/**
	 * Walks cells through a ListIterator and keeps xOffset as the sum of getLength over all cells
	 * before the cell last returned. cellIndex is the index that the next nextCell returns.
	 * lastWidth holds the length of the cell returned by nextCell, which is added to xOffset on
	 * the next move. state records whether nextCell or currentCell/previousCell ran last, so
	 * getYOffset and replaceCell know which cell is meant.
	 */
	public class CellCursor implements ElementCursor
	{
		/**
		 * The cursor is in STATE_NONE until it first moves; getYOffset and replaceCell throw
		 * IllegalStateException in it.
		 */
		private static final int STATE_NONE = 0;
		private static final int STATE_NEXT = 1;
		private static final int STATE_CURRENT = 2;

		private ListIterator<TableCellBox> iterator;
		protected int cellIndex;			//	Index into cells
		protected int xOffset;
		/**
		 * Length of the cell last returned by nextCell or previousCell.
		 */
		protected int lastHeight;
		protected int lastWidth;
		/**
		 * Index of the cell last returned, read by updateSpan and adjustHeight to find the row
		 * whose caches they touch.
		 */
		private int lastIndex = -1;
		private int state;

		
		@Override
        public void add(Object element)
		{
			insertCell((Box) element);
		}


		@Override
        public Box next()
		{
			return nextCell();
		}


		@Override
        public Box previous()
		{
			return previousCell();
		}


		@Override
        public void set(Object element)
		{
			replaceCell((Box) element);
		}


		/**
		 * Places the cursor before cellIndex and takes the starting offset from rowTop, which sums
		 * cached row lengths and cell lengths.
		 */
		protected CellCursor(int cellIndex)
		{
			this.cellIndex = cellIndex;
			this.iterator = cells.listIterator(cellIndex);
			this.xOffset = rowTop(cellIndex);
			state = STATE_NONE;
			this.lastWidth = 0;
		}


		/**
		 * Takes xOffset as given instead of walking rowTop; copy passes its own offset here.
		 */
		protected CellCursor(int cellIndex, int xOffset)
		{
			this.cellIndex = cellIndex;
			this.iterator = cells.listIterator(cellIndex);
			this.xOffset = xOffset;
			state = STATE_NONE;
			this.lastWidth = 0;
		}


		public void insertCell(Box box)
		{
			throw new UnsupportedOperationException();
		}


		/**
		 * The copy gets a fresh iterator at the same cellIndex, in STATE_NONE and with no pending
		 * lastWidth, so getYOffset on it throws until it is moved.
		 */
		@Override
        public ElementCursor copy()
		{
			return new CellCursor( cellIndex, xOffset );
		}


		/**
		 * Returns the cell at cellIndex without moving the iterator. The pending length is added
		 * to xOffset first: after nextCell returned cell i, xOffset becomes the start of cell i
		 * plus its length, which is the start of cell i+1, the cell returned here.
		 */
		@Override
        public Box currentCell()
		{
			xOffset += lastWidth;
			lastWidth = 0;
			TableCellBox cell = cells.get(cellIndex);
			cell.index = cellIndex;
			lastIndex = cellIndex;
			state = STATE_CURRENT;
			return cell;
		}
		
		
		public int getLastHeight() {
			return lastHeight;
		}


		@Override
        public int getXOffset()
		{
			return xOffset;
		}


		/**
		 * Gives the y position of the row holding the cell last returned. After nextCell that cell
		 * is cellIndex - 1; after currentCell or previousCell it is cellIndex. columnX maps the
		 * index to its row and sums the widths of the earlier rows.
		 */
		@Override
        public int getYOffset()
		{
			switch(state) {
			case STATE_NONE:
				throw new IllegalStateException();
			case STATE_NEXT:
				return columnX(cellIndex - 1);
			default:
				return columnX(cellIndex);
			}
		}


		@Override
        public boolean hasNext()
		{
			return iterator.hasNext();
		}


		@Override
        public boolean hasPrevious()
		{
			return iterator.hasPrevious();
		}


		/**
		 * Returns the next cell and first adds the length of the cell returned before, so xOffset
		 * is the start of the returned cell. Example with lengths 4 and 5 from offset 0: the first
		 * call returns cell 0 at xOffset 0, and the second returns cell 1 at xOffset 4 with
		 * lastWidth 5 pending.
		 */
		public Box nextCell()
		{
			TableCellBox cell = iterator.next();
			// Refreshes the cell's own index field, which indexOf relies on.
			cell.index = cellIndex;
			lastIndex = cellIndex;
			cellIndex = lastIndex + 1;
			xOffset += (lastWidth);
			lastWidth = cell.getLength();
			lastHeight = lastWidth;
			state = STATE_NEXT;
			return cell;
		}


		@Override
        public int nextIndex()
		{
			return cellIndex;
		}


		/**
		 * Any nonzero flag acts. refreshWidth recomputes the width of the row holding the cell
		 * last returned at once, and invalidateMinWidth marks that row's minimum width and the
		 * table's cachedWidth stale. The column >= 0 test fails only when rowCells is null.
		 */
		@Override
        public void updateSpan( int invalidateMinWidth, int refreshWidth )
		{
			int column = columnOf(lastIndex);
			if (column >= 0){
				if (refreshWidth != 0)
					updateColumnWidth(column);
				if (invalidateMinWidth != 0)
					invalidateWidth(column); 
			}
		}


		/**
		 * After a cell's length changed by delta, this marks that cell's row length stale,
		 * recomputes xOffset with rowTop and adds delta to the cached table length if there is
		 * one. The row is invalidated before rowTop runs because rowTop sums cached lengths of all
		 * rows before the row holding cellIndex, and that includes the changed row once the cursor
		 * has moved into the next row.
		 */
		@Override
        public void adjustHeight( int delta )
		{
			int column = columnOf( lastIndex );
			if ( column >= 0 )
				invalidateHeight( column );
			xOffset = rowTop(cellIndex);
			if (height >= 0)
				height += delta;
		}


		/**
		 * Steps back and leaves xOffset at the start of the returned cell with nothing pending.
		 * Example with lengths 4 and 5 after two nextCell calls (xOffset 4, lastWidth 5): the
		 * iterator returns cell 1 again, cellIndex becomes 1, and xOffset goes to 9 and back by 5
		 * to 4.
		 */
		public Box previousCell()
		{
			TableCellBox cell = iterator.previous();
			cellIndex--;
			cell.index = cellIndex;
			lastIndex = cellIndex;
			xOffset += lastWidth;
			lastWidth = cell.getLength();
			lastHeight = lastWidth;
			xOffset -= lastWidth;
			lastWidth = 0;
			state = STATE_CURRENT;
			return cell;
		}


		@Override
        public int previousIndex()
		{
			return cellIndex - 1;
		}


		@Override
        public void remove()
		{
			throw new UnsupportedOperationException();
		}


		/**
		 * Replaces the cell last returned by the iterator. After nextCell, the length difference
		 * is added to both xOffset and height, so a replacement 3 longer raises both by 3; after
		 * previousCell the offsets stay as they are.
		 */
		public void replaceCell(Box box)
		{
			if (state == STATE_NONE)
				throw new IllegalStateException();
			if (state == STATE_NEXT) {
				TableCellBox oldCell = cells.get(cellIndex - 1);
				int delta = box.getLength() - oldCell.getLength();
				xOffset += delta;
				height += delta;
			}
			iterator.set((TableCellBox) box);
		}
	}



	/**
	 * Walks the cells covering the block between two cells, row by row, from each row's cell at
	 * minX until a cell reaches maxX. spanEnd is the right edge reached so far in the current row.
	 * xOffset and yOffset bound the getLength range of the cell last visited.
	 */
	public class CellRange
	{
		private int minX;
		private int maxX;
		private int row;
		private int cellIndex;
		private int spanEnd;
		private int xOffset;
		private int yOffset;
		private int lastHeight;
		private int lastRow;


		/**
		 * Takes both cells' horizontal extents from rowWidthTo and getWidth and keeps their union
		 * as minX to maxX. Example: a first cell at 0 to 10 and a last cell at 4 to 20 give minX 0
		 * and maxX 20. The walk starts on the first row's cell at minX, with spanEnd at its left
		 * edge and yOffset at its rowTop offset.
		 */
		CellRange( int firstCellIndex, int lastCellIndex )
		{
			if ( lastCellIndex < firstCellIndex ) {	//	Reverse order of cells
				int tmp = lastCellIndex;
				lastCellIndex = firstCellIndex;
				firstCellIndex = tmp;
			}
			row = columnOf( firstCellIndex );
			lastRow = columnOf( lastCellIndex );
			int firstLeft = rowWidthTo( row, firstCellIndex );
			int lastLeft = rowWidthTo( lastRow, lastCellIndex );
			int firstRight = cells.get( firstCellIndex ).getWidth() + firstLeft;
			int lastRight = cells.get( lastCellIndex ).getWidth() + lastLeft;
			minX = firstLeft < lastLeft ? firstLeft : lastLeft;
			maxX = lastRight > firstRight ? lastRight : firstRight;
			IntHolder spanEnd = new IntHolder();
			cellIndex = rowCellAt( row, minX, spanEnd );
			this.spanEnd = spanEnd.value;
			yOffset = rowTop(cellIndex);

		}


		public int getLastHeight()
		{
			return lastHeight;
		}


		public int getXOffset()
		{
			return xOffset;
		}


		/**
		 * The walk is over once spanEnd reaches maxX; advance leaves it there after the last row.
		 */
		public boolean hasNext()
		{
			return spanEnd < maxX;
		}


		
		
		/**
		 * Each step visits the cell at cellIndex, adds the width of its span's first cell to
		 * spanEnd, and moves to the next cell, or to the next row's cell at minX once maxX is
		 * reached. A step that visited a continuation cell repeats, so each call ends on a cell
		 * that is not a continuation, or at the end of the last row.
		 */
		public void advance()
		{
			boolean doAgain;
			
			do {
				TableCellBox cell = cells.get( cellIndex );
				boolean merged = cell.hasSpan();
				int index;
				if ( ! merged )
					index = cellIndex;
				else {
					index = cell.getSpanStart();
					merged = index != cellIndex;
				}
				xOffset = yOffset;
				lastHeight = cell.getLength();
				yOffset += lastHeight ;
				spanEnd += cells.get( index ).getWidth();
				if ( spanEnd >= maxX ) {	//	Advance to next row?
					if ( ++row > lastRow )	//	No more rows...
						return;				//	...we're done.
					int at = cellIndex + 1;
					IntHolder spanEnd = new IntHolder();
					cellIndex = rowCellAt( row, minX, spanEnd );
					this.spanEnd = spanEnd.value;
					// The length offset must also cover the cells skipped between the old position
					// and the new row's start cell, so their lengths are added one by one.
					while ( at < cellIndex )
						yOffset += cells.get( at++ ).getLength();
				}
				else
					cellIndex++;
				doAgain = merged;
			} while ( doAgain );
		}
	}

	/**
	 * Plain x/y pair returned by getCellPosition and positionOf.
	 */
	public static class Point2
	{
		public int x = 0;
		public int y = 0;
	}


	/**
	 * Inserts cell at currentIndex and moves currentIndex past it. With no rows yet, only
	 * currentIndex 0 is taken. With rowClosed set, a one-cell row opens after the row of the
	 * previous cell; otherwise the cell joins the row holding currentIndex. In these last two
	 * cases, every later row index and every IndexList entry at or past the insertion point goes
	 * up by one.
	 */
	public void addCell( TableCellBox cell )
	{
		if ( currentIndex == -1 )
			return;
		height = -1;

		if ( rowCells != null ) {
			if ( rowClosed ) {
				int insertCol;
				// The row of the cell before the insertion point decides where the new row goes:
				// right after it, or first when inserting at the front.
				if ( currentIndex <= 0 )
					insertCol = 0;
				else
					insertCol = columnOf( currentIndex - 1 ) + 1;
				int[] row = new int[ 1 ];
				// Shifts the span lists along with the vector insertion, so their entries at or
				// past currentIndex keep naming the cells that move up.
				notifyListeners( currentIndex, 1 );
				cells.add( currentIndex, cell );
				row[ 0 ] = currentIndex;
				// Opens a new row after the row of the previous cell. All row arrays grow by one,
				// and every cached row height goes to -1. The new row's width starts at 0, and its
				// minimum width at -1 so that it is computed when asked for.
				int[][] tmpRows = new int[ columnCount + 1 ] [];
				int[] tmpWidth = new int[ columnCount + 1 ];
				int[] tmpMinWidth = new int[ columnCount + 1 ];
				int[] tmpHeight = new int[ columnCount + 1 ];
				for ( int i = 0; i < columnCount; i++ )
					if ( i < insertCol ) {
						tmpRows[ i ] = rowCells[ i ];
						tmpWidth[ i ] = columnWidths[ i ];
						tmpMinWidth[ i ] = columnMinWidths[ i ];
						tmpHeight[ i ] = -1;
					}
					else if ( i == insertCol ) {
						tmpRows[ i ] = row;
						tmpRows[ i + 1 ] = rowCells[ i ];
						tmpWidth[ i + 1 ] = columnWidths[ i ];
						tmpMinWidth[ i + 1 ] = columnMinWidths[ i ];
						tmpHeight[ i ] = -1;
						tmpHeight[ i + 1 ] = -1;
						for ( int j = 0; j < rowCells[ i ].length; j++ )
							rowCells[ i ] [ j ]++;
					}
					else {
						tmpRows[ i + 1 ] = rowCells[ i ];
						tmpWidth[ i + 1 ] = columnWidths[ i ];
						tmpMinWidth[ i + 1 ] = columnMinWidths[ i ];
						tmpHeight[ i + 1 ] = -1;
						for ( int j = 0; j < rowCells[ i ].length; j++ )
							rowCells[ i ] [ j ]++;
					}
				// When the new row goes after the last row, the loop never reaches insertCol, so
				// the row is placed here.
				if ( insertCol == columnCount )
					tmpRows[ insertCol ] = row;
				// The new row's width stays 0, and its cached length is 0 or -1; heightOfRow
				// treats both as stale.
				tmpMinWidth[ insertCol ] = -1;
				columnCount++;
				rowCells = tmpRows;
				columnWidths = tmpWidth;
				columnMinWidths = tmpMinWidth;
				columnHeights = tmpHeight;
				cell.index = currentIndex;
				currentIndex++;
				rowClosed = false;
			}
			else { // Continue with old row
				// Row holding currentIndex, found by comparing row start indices; the new cell
				// joins this row.
				int c;
				if (currentIndex > 0)
					c = columnOf(currentIndex);
				else
					c = 0;
				notifyListeners(currentIndex, 1);
				cells.add(currentIndex, cell);
				int[] row = rowCells[c];
				int cnt = row.length;
				boolean found = false;
				int[] tmp = new int[cnt + 1];
				// Builds the row one entry longer. Entries before currentIndex stay, the entry at
				// currentIndex and all after it move up by one, and the new index goes in front of
				// them, or at the end when no entry equals currentIndex. Example: row [3, 4, 5]
				// with currentIndex 4 becomes [3, 4, 5, 6], and with currentIndex 6 it also
				// becomes [3, 4, 5, 6].
				for (int i = 0; i < cnt; i++)
					if (row[i] < currentIndex) {
						tmp[i] = row[i];
					} else if (row[i] != currentIndex) {
						tmp[i + 1] = row[i] + 1;
					} else {
						tmp[i] = currentIndex;
						tmp[i + 1] = row[i] + 1;
						found = true;
					}
				if (!found)
					tmp[cnt] = currentIndex;
				cell.index = currentIndex;
				rowCells[c] = tmp;
				// Every later row's indices rise by one, since all their cells now sit one place
				// further along the vector.
				for (int i = c + 1; i < columnCount; i++)
					for (int j = 0; j < rowCells[i].length; j++)
						rowCells[i][j]++;
				currentIndex++;
			}
		}
		else if ( currentIndex == 0 ) {				//	First			
			// First cell: a single row holding index 0, with minimum width and row length marked
			// stale so they are computed when asked for.
			rowCells = new int[1] [1];
			columnWidths = new int[1];
			columnMinWidths = new int[1];
			columnMinWidths[0] = -1;
			columnHeights = new int[1];
			columnHeights[0] = -1;
			columnCount = 1; 
			rowCells[ 0 ] [ 0 ] = 0;
			cells = new Vector<>();
			cells.add( 0, cell );
			currentIndex++;
			rowClosed = false;
			cell.index = 0;
		}
	}


	/**
	 * Sets the insertion point for addCell and endRow to the cursor's next index, or to the front
	 * for null.
	 */
	public void setCursor( CellCursor range )
	{
		if (range == null)
			currentIndex = 0;
		else
			currentIndex = range.cellIndex;
	}


	/**
	 * Calls layout on every cell, row by row in rowCells order, and returns once the last row has
	 * been passed.
	 */
	@Override
	public void layout()
	{
		if (rowCells.length > 0) {
			int index = 0;
			int[] row = rowCells[0];
			int maxHeight = 0;
			int width = 0;
			int column = 0;
			int maxWidth = 0;
			while (true) {
				if (index >= row.length) {
					if (columnWidths[column] == maxHeight && columnMinWidths[column] == width) {
						maxWidth = Math.max(maxWidth, width);
					}
					if (++column < rowCells.length) {
						row = rowCells[column];
						index = 0;
						maxHeight = 0;
						width = 0;
						continue;
					}
					return;
				}
				int cellIndex = row[index];
				TableCellBox cell = cells.get(cellIndex);
				cell.layout();
				maxHeight = Math.max(maxHeight, cell.getHeight());
				if (width != -1)
					width += cell.hasSpan() && cell.getSpanStart() != cellIndex ? cells.get(cell.getSpanStart()).getWidth() : cell.getWidth();
				cell.getLength();
				index++;
			}
		}
		if (cachedWidth != -1 && cachedWidth != 0)
			return;
		if (height == 0) {}
	}

	/**
	 * Maps a point to a cell index. y picks the row whose running sum of columnWidths first
	 * exceeds it; then x walks that row's cells by cellWidth until their running sum exceeds x.
	 * Example: rows 10 and 12 wide with y 15 pick row 1, and cells 4 and 6 wide with x 5 pick the
	 * second cell. A continuation cell resolves to its span's first cell.
	 */
	public int cellAt( int x, int y ){
		if (cells == null || rowCells == null)
			return -1;
		int left = 0;
		int column = 0;
		int right = 0;
		
		while (column < columnCount){
			right += columnWidths[column];
			if (right > y)
				break;
			column++;
		}
		if (column >= columnCount)
			return -1;
		// A row's stretch of the vector runs from its first index up to the next row's first
		// index, or to the end of cells for the last row.
		int index = rowCells[column][0];
		if (column >= columnCount -1)			//	last column...
			right = cells.size();					//	...right is beyond end of cells.
		else
			right = rowCells[column + 1][0];
		while (index < right) {
			left += cellWidth(index);
			if (left > x)
				break;
			index++;
		}

		TableCellBox cbx = cells.get(index);
		if (cbx.hasSpan())
			index = cbx.span.minIndex();		
		return index;
	}
	
	/**
	 * Finds in the row the first cell whose height inside this row exceeds maxWidth and returns
	 * it, or its span's first cell. If no cell does, it returns the last cell visited, and -1 when
	 * the loop does not run.
	 */
	private int findCellIndex(int column, int maxWidth) {
		int index = rowCells[column][0];
		int maxColumn;
		if (column >= columnCount - 1)
			maxColumn = cells.size();
		else
			maxColumn = rowCells[column + 1][0];
		int width;
		int lastCellPos = -1;
		
		if (index > maxColumn)
			return -1;
		
		while (index < maxColumn) {
			TableCellBox cbx = cells.elementAt(index);
			if (cbx.hasSpan()) {
				lastCellPos = cbx.span.minIndex();
				TableCellBox start = cells.elementAt(lastCellPos);
				int columnStart = columnOf(lastCellPos);
				// A span cell's height inside this row is its first cell's height less the rows
				// between. Example: a first cell 30 high two rows up, with those rows 12 and 10
				// wide, gives 8 here.
				width = start.getHeight();
				for (int i = columnStart; i < column; i++)
					width -= columnWidths[i];
			} else {
				width = cbx.getHeight();
				lastCellPos = index;
			} 
			if (width > maxWidth)
				break;
			index++;
		}
		return lastCellPos;
	}
	
	
	
	
	
	/**
	 * Finds the cell in the next or previous row that starts at the same horizontal offset as
	 * srcIndex, summing offsets by cellWidth. When no cell starts there, checkBounds gives -1;
	 * otherwise the result is the cell where the scan stopped, either the first one past the
	 * offset or the row's last cell. Going back from row 0 gives -1.
	 */
	private int neighborCell(int srcIndex, boolean backward, boolean checkBounds) 
	{
		int column = columnOf(srcIndex);
		int offset = 0;
		
		if (!backward) {
			if (column >= columnCount)
				return -1;
		} else if (column <= 0)
			return -1;
			
		int cnt = rowCells[column].length;
		int dstIndex = 0;
		for (int i = 0; i < cnt; i++) {
			dstIndex = rowCells[column][i];
			if (dstIndex == srcIndex)
				break;
			offset += cellWidth(dstIndex);
		}
		if (!backward)
			column++;
		else
			column--;	
		int left = 0;
		cnt = rowCells[column].length;
		for (int i = 0; i < cnt; i++) {
			dstIndex = rowCells[column][i];
			if (left == offset)
				return dstIndex;
			if (left > offset)
				break;
			left += cellWidth(dstIndex);
		}
		if (checkBounds)
			return -1;
		return dstIndex;
	}


	/**
	 * Starting at row column, this adds row widths until the sum passes x and returns that row, or
	 * columnCount when x lies past the end; x counts from the top of the starting row.
	 */
	public int columnAtX( int column, int x )
	{
		int right = 0;
		while ( column < columnCount ) {
			right += columnWidths[ column ];
			if ( right > x )
				break;
			column++;
		}
		return column;
	}
	
	
	public TableCellBox getCell(int cellIndex){
		return cells.get(cellIndex);
	}
	
	
	/**
	 * y sums the widths of the rows above, and x sums cellWidth of the cells before index in its
	 * row. Example: rows 10 and 12 wide, and index being the third cell of row 2 after cells 4 and
	 * 6 wide, give x 10 and y 22.
	 */
	public Point2 getCellPosition(int index){
		int row = columnOf(index);
		int ofs = rowCells[row][0];
		Point2 pos = new Point2();
		for (int i = 0; i < row; i++)
			pos.y += columnWidths[i];
		while (ofs < index) 
			pos.x += cellWidth(ofs++);
		return pos;
	}

	/**
	 * Returns null for a null cell or one that indexOf does not find; with no cells vector at all,
	 * it returns the origin point.
	 */
	public Point2 positionOf( TableCellBox cell )
	{
		Point2 ret = null;
		if ( cell != null ) {
			if ( cells != null ) {
				int index = indexOf( cell );
				if ( index >= 0 )							
					ret = getCellPosition(index);
			}
			else {
				ret = new Point2();
			}
		}
		return ret;
	}

	
	/**
	 * Uses the cell's own index field and checks it by identity, so a cell whose field is out of
	 * date gives -1 instead of a search. addCell and the CellCursor moves keep the field current.
	 */
	public int indexOf(TableCellBox cell)
	{
		return cells.get(cell.index) == cell ? cell.index : -1;
	}
	
	/**
	 * Returns the cell, read through its span's first cell, at which the running width of the row
	 * first passes xOffset, and stores that cell's left edge in yOffset when given. Example:
	 * widths 3, 4 and 5 with xOffset 5 give sums 3 then 7, so the second cell is returned and
	 * yOffset gets 3. Past the end, the last cell is returned.
	 */
	private int rowCellAt(int row, int xOffset, IntHolder yOffset) {
		int index = rowCells[row][0];
		int last = rowCells[row][rowCells[row].length - 1] + 1;
		TableCellBox cbx = null;
		int left = 0;
		int originIndex = 0;
		
		while (index < last) {
			cbx = cells.get(index);
			if (cbx.hasSpan()) {
				originIndex = cbx.getSpanStart();
				if (originIndex != index)
					cbx = cells.get(originIndex);
			} else
				originIndex = index;
			left += cbx.getWidth();
			if (left > xOffset)
				break;
			index++;
		}
		if (yOffset != null)
			yOffset.value = left - cbx.getWidth();
		return originIndex;
	}

	/**
	 * Sum of getLength over all cells before cellIndex: whole rows through heightOfRow, then its
	 * own row's cells one by one. Example: rows [0, 1] and [2, 3] with lengths 4, 5, 6 and 7 and
	 * cellIndex 3 give 9 for row 0 plus 6, so 15. An index past the end is clamped to the cell
	 * count.
	 */
	private int rowTop(int cellIndex) {
		if (cells != null) {
			int cnt = cells.size();
			int column = 1;
			int result = 0;
			// The loop stops at the first row starting after cellIndex, one past the row that
			// holds it, which the decrement below corrects.
			while ((column < columnCount) && (rowCells[column][0] <= cellIndex))
				result += heightOfRow(column++ - 1);
			column--;
			int index = rowCells[column][0];
			if (cellIndex >= cnt)
				cellIndex = cnt;
			while (index < cellIndex) {
				result += cells.get(index).getLength();
				index++;
			}
			return result;
		} else
			return 0;
	}


	/**
	 * Both public forms end in the private one; the cell form needs an up-to-date index field.
	 */
	public int spanWidth(CellCursor cursor)
	{
		int index = cursor.cellIndex;
		return spanWidth(index, cells.get(index));
	}

	
	public int spanWidth(TableCellBox cell){
		return spanWidth(indexOf(cell), cell);
	}


	//	Sum of the widths of all rows the cell spans.
	private int spanWidth(int cellIndex, TableCellBox cell)
	{
		int width;
		// The do-while adds the start row before testing, so a span within one row still counts
		// that row. Example: a span from row 1 to row 3 with widths 10, 12 and 8 gives 30.
		if (cell.hasSpan()) {
			int start = cell.getSpanStart();
			int end = cell.getSpanEnd();
			int column = columnOf(start);
			int lastColumn = columnOf(end);
			width = 0;
			do {
				width += columnWidth(column);
			} while (++column <= lastColumn);
		} else
			width = columnWidth(columnOf(cellIndex));
		return width;
	}

	
	/**
	 * A continuation cell reports its span's first cell's width, so walking a row by cellWidth
	 * measures each span once per cell slot. A null entry counts as 0.
	 */
	public int cellWidth(int index){
		TableCellBox cell = cells.elementAt(index);
		int result = 0;
		if (cell != null) {
			if (cell.hasSpan()) {
				int originIndex = cell.span.minIndex();
				if (index != originIndex)
					cell = cells.elementAt(originIndex);
			}
			result = cell.getWidth();
		}
		return result;
	}
	

	
	/**
	 * The argument is used as a cell index and mapped to its row first, so the result is the y
	 * position of that cell's row.
	 */
	public int columnX( int columnIndex )
	{
		columnIndex = columnOf( columnIndex );
		int x = 0;
		for ( int i = 0; i < columnIndex; i++ )
			x += columnWidths[ i ];
		return x;
	}
	
	
	/**
	 * Linear walk by getLength: the cursor lands on the first cell whose end passes xOffset.
	 * Example: lengths 4 and 5 with xOffset 4 give cell 1, since cell 0 ends exactly at 4. Returns
	 * null past the last cell or with no cells.
	 */
	@Override
	public ElementCursor find(int xOffset) 
	{
		ElementCursor cursor = null;
		if (cells != null) {
			int cnt = cells.size();
			int right = 0;
			for (int cellIndex = 0 ; cellIndex < cnt; cellIndex++) {
				right += cells.elementAt(cellIndex).getLength();
				if (right > xOffset) {
					cursor = new CellCursor(cellIndex);
					return cursor;
				}
			}
			return null;
		}
		return cursor;
	}

	/**
	 * Passes its arguments to cellAt as x and y in that order and gives null where no cell is
	 * found.
	 */
	@Override
	public ElementCursor locate(int xOffset, int yOffset) 
	{
		int index = cellAt(xOffset, yOffset);
		return -1 != index ? new CellCursor(index) : null;
	}

	
	/**
	 * Moves from the cursor's cell across rows by the signed distance in xOffset, returns a cursor
	 * on the cell reached, and stores in xOffset the distance left inside that row. A forward move
	 * counts from the cell's own height, and a backward move starts at the row above. When
	 * findCellIndex finds nothing, the next or previous row's first cell is used, and null comes
	 * back past either end.
	 */
	public ElementCursor cursorAfter(CellCursor cursor, IntHolder xOffset)
	{
		// currentCell adds any pending length into the cursor, so this call changes the cursor
		// passed in.
		TableCellBox cell = (TableCellBox) cursor.currentCell();
		int column = columnOfCursor(cursor);
		if (column != -1) {
			int cellHeight = cell.getHeight();
			
			if (xOffset.value >= 0) {
				// Example: the cursor's row is 10 wide, the cell is 10 high and xOffset is 5, so
				// maxWidth is 15. The cursor's row is passed, leaving 5; the next row, 12 wide, is
				// too wide, so findCellIndex looks in it at 5 and xOffset becomes 5.
				int maxWidth = cellHeight + xOffset.value;
				int width = 0;
				while ((column < columnCount) && ((width = columnWidths[column]) <= maxWidth))
					maxWidth -= columnWidths[column++];
				if (column < columnCount && width > maxWidth) {
					int index = findCellIndex(column, maxWidth);
					if (index == -1) {
						if (column == (columnCount - 1)) 
							return null;
						column++;
						index = rowCells[column][0];
						cell = cells.get(index);
						if (cell.hasSpan())
							index = cell.span.minIndex();
					}
					xOffset.value = maxWidth;
					return new CellCursor(index);
				}				
			} else {
				// Backward: rows above are passed while they fit into the distance, and the cell
				// is looked for at width - maxWidth from the top of the row where the move ends.
				int maxWidth = -xOffset.value;
				column--;
				int width = maxWidth;
				while ((column >= 0) && ((width = columnWidths[column]) <= maxWidth))
					maxWidth -= columnWidths[column--];
				if (column >= 0 && width > maxWidth) {
					int index = findCellIndex(column, width - maxWidth);
					if (index == -1) {
						if (column <= 0) 
							return null;
						column--;
						index = rowCells[column][0];
						cell = cells.get(index);
						if (cell.hasSpan())
							index = cell.span.minIndex();
					}
					xOffset.value = -maxWidth;
					return new CellCursor(index);
				}				
			}
		}
		return null;
	}
	

	/**
	 * Picks the row whose running width passes x, clamped to the last row, and then the first cell
	 * in it whose height inside the row exceeds x measured from the row's top.
	 */
	public ElementCursor cursorAtX( int x )
	{
		int column = 0;
		int right = 0;
		while (column < columnCount) {
			right += columnWidths[column];
			if (right > x)
				break;
			column++;
		}
		if (column >= columnCount)
			column = columnCount - 1;
		// x becomes relative to the top of the chosen row.
		x -= (right - columnWidths[column]);
		int index = rowCells[column][0];
		int last = rowCells[column][rowCells[column].length - 1] + 1;
		
		while (index < last) {
			TableCellBox cell = cells.get(index);
			if (!cell.hasSpan() && cell.getHeight() > x)
				break;
			int startIndex = cell.getSpanStart();
			// For a continuation cell, pos is the width of the rows from its first cell's row down
			// to this row, and the cursor lands on that first cell when the cell's height reaches
			// past this point.
			if (startIndex != index) {
				int columnIndex = columnOf(startIndex);
				int pos = 0;
				while (columnIndex < column) 
					pos += columnWidths[columnIndex++];
				if (cells.get(startIndex).getHeight() > pos + x)
					return new CellCursor(startIndex);
			} else if (cell.getHeight() > x)
				break;
			index++;
		}
		// When nothing matched, the row's last cell is used.
		if (index == last)
			index--;
		return new CellCursor(index);
	}
	

	public ElementCursor cursorForRowCell( int row, int xOffset, IntHolder yOffset )
	{
		return new CellCursor( rowCellAt( row, xOffset, yOffset ) );
	}


	public CellCursor cursorOfIndex( int cellIndex )
	{
		return new CellCursor( cellIndex );
	}


	public CellCursor cursorOfCell( TableCellBox cell )
	{
		return cell != null ? new CellCursor( indexOf( cell ) ) : null;
	}


	/**
	 * Cursor before the last cell, or null with no cells vector.
	 */
	public ElementCursor lastCursor()
	{
		return cells != null ? new CellCursor(cells.size() - 1) : null;
	}


	public int cellCount()
	{
		return cells.size();
	}


	/**
	 * Sum of row widths from the cursor's row to the end, less the cell's height unless the cell
	 * continues a span. It calls currentCell, which changes the cursor.
	 */
	public int remainingWidth(CellCursor cursor)
	{
		int column = columnOfCursor(cursor);
		int width = 0;
		
		for (int i = column; i < columnCount; i++)
			width += columnWidths[i];
		TableCellBox cell = (TableCellBox) cursor.currentCell();
		boolean decr;
		if(!cell.hasSpan())
			decr = true;
		else
			decr = cursor.cellIndex == cell.span.minIndex();
		if(decr)
			width -= cell.getHeight();
		return width;
	}


	/**
	 * widthFrom(i) plus widthBeforeIndex(i) equals getHeight for any row i from 0 to columnCount.
	 */
	public int widthFrom(int columnIndex)
	{
		int ret = 0;
		for ( int i = columnIndex; i < columnCount; i++ )
			ret += columnWidths[ i ];
		return ret;
	}


	public int widthBefore(CellCursor cursor)
	{
		int columnIndex = columnOfCursor(cursor);
		return widthBeforeIndex(columnIndex);
	}


	public int widthBeforeIndex(int columnIndex)
	{
		int ret = 0;
		for (int i = columnIndex - 1; i >= 0; i--)
			ret += columnWidths[i];
		return ret;
	}


	/**
	 * Gives -1 for a row out of range instead of throwing.
	 */
	public int columnWidth(int columnIndex)
	{
		if (columnIndex >= 0 && columnIndex < columnCount)
			return columnWidths[columnIndex];
		else
			return -1;
	}


	public int columnOfCursor( CellCursor cursor )
	{
		return columnOf( cursor.cellIndex );
	}


	public int rowOfCell( TableCellBox cell )
	{
		int index = indexOf( cell );
		return index != -1 ? columnOf( index ) : -1;
	}


	/**
	 * Same search as columnAtX from row 0; a width at or past the total gives columnCount.
	 */
	public int columnAtWidth( int width )
	{
		int column = 0;
		int right = 0;
		while ( column < columnCount ) {
			right += columnWidths[ column ];
			if ( right > width )
				break;
			column++;
		}
		return column;
	}


	//	Binary search for the row that contains cellIndex.
	public int columnOf( int cellIndex )
	{
		if ( rowCells == null )
			return -1;
		int lower = 0;
		int upper = columnCount - 1;
		do {
			// When two or fewer candidates remain, upper wins if its row starts at or before
			// cellIndex. Example: rows starting at 0, 3, 5 and 8 with cellIndex 6: m = 1 makes
			// lower 1, m = 2 makes lower 2, then row 3 starts at 8, past 6, so row 2. An index
			// past the last cell maps to the last row, and null rowCells is the only case giving
			// -1.
			if ( upper - lower <= 1 )
				return rowCells[ upper ] [ 0 ] > cellIndex ? lower : upper;
			int m = (lower + upper) / 2;
			int current = rowCells[ m ] [ 0 ];
			if ( current < cellIndex )
				lower = m;
			else if ( current > cellIndex )
				upper = m;
			else
				return m;
		} while ( lower < upper );
		return lower;
	}
	

	public int columnOffset(int column) {
		if (0 <= column && column < columnCount) {
			int result = 0;
			for (int i = 0; i < column; i++)
				result += columnWidths[i];
			return result;
		} else
			return -1;
	}
	
	
	/**
	 * Second row's width minus the first's, with no range check.
	 */
	public int columnDelta(int column1, int column2){
		return columnWidths[column2] - columnWidths[column1];
	}


	public CellRange rangeOf(TableCellBox first, TableCellBox last)
	{
		return new CellRange(indexOf(first), indexOf(last));
	}


	//	Extends the row range of the cursor's row over merged cells; the
	//	bounds are only stored when no further extension was needed.
	public void spanBounds(CellCursor cursor, IntHolder first, IntHolder last)
	{
		// Starts from the cursor's row and widens start and end to whole rows whenever a span
		// reaches before or after them. Each widening restarts the scan after the new start, and
		// the bounds are written once the scan reaches end without widening.
		int column = columnOfCursor(cursor);
		int index = rowCells[column][0];
		int end = cells.size() - 1;
		if (column < columnCount - 1)
			end = rowCells[column + 1][0] - 1;
		int start = index;
		boolean expanded = true;
		for (; index <= end; index++) {
			TableCellBox cell = cells.elementAt(index);
			if (!cell.hasSpan())
				expanded = false;
			else {
				int spanStart = cell.span.minIndex();
				if (spanStart < start) {
					int startColumn = columnOf(spanStart);
					start = rowCells[startColumn][0];
					expanded = true;
				} else
					expanded = false;
				int spanEnd = cell.span.maxIndex();
				if (spanEnd > end) {
					int endColumn = columnOf(spanEnd);
					int next;
					if (endColumn >= columnCount - 1)
						next = cells.size();
					else
						next = rowCells[endColumn + 1][0];
					end = next - 1;
					expanded = true;
				}
				// After a widening, index goes back to start, and the loop's increment resumes the
				// scan after it.
				if (expanded)
					index = start;
			}
		}
		if (!expanded) {
			first.value = start;
			last.value = end;
		}
	}


	/**
	 * Width of the cells before cellIndex in the row, each continuation read through its span's
	 * first cell; the row's own first index gives 0.
	 */
	public int rowWidthTo(int row, int cellIndex)
	{
		int width = 0;
		for (int index = rowCells[row][0]; index < cellIndex; index++) {
			TableCellBox cell = cells.get(index);
			if (cell.hasSpan()) {
				int originIndex = cell.span.minIndex();
				if (originIndex != index)
					cell = cells.get(originIndex);
			}
			width += cell.getWidth();
		}
		return width;
	}


	public int rowWidthBefore(CellCursor cursor)
	{
		return rowWidthTo(columnOfCursor(cursor), cursor.cellIndex);
	}


	/**
	 * Total of all row widths; 0 before the first cell.
	 */
	@Override
	public int getHeight()
	{
		int total = 0;
		if (columnWidths != null) {
			for (int i = 0; i < columnWidths.length; i++)
				total += columnWidths[i];
		}
		return total;
	}

	/**
	 * Drops cells and span lists; rowCells and the row caches are left as they are.
	 */
	@Override
    protected void clear()
	{
		if ( listeners != null ) {
			listeners.clear();
			listeners = null;
		}
		if ( cells != null ) {
			cells.clear();
			cells = null;
		}
	}


	/**
	 * Closes the row holding currentIndex. When currentIndex is at the row's end, only rowClosed
	 * is set, so the next addCell opens a new row; in the row's middle, the row is split at
	 * currentIndex. Example: a last row [3, 4, 5] is just closed at currentIndex 6 and split into
	 * [3, 4] and [5] at 5. An insertion point at a row's first cell only logs an error.
	 */
	public void endRow()
	{
		if (currentIndex >= 0) {
			int column = columnOf(currentIndex);
			if (column == -1)
				return;
			int minIndex = rowCells[column][0];
			int width = currentIndex - minIndex;
			if (width > 0) {
				if (width == rowCells[column].length) {
					rowClosed = true;
					return;
				}
				rowClosed = false;
				// Both halves get minimum width -1, and every row length is reset to -1, so they
				// are recomputed on demand; the halves' widths are 0 until updateColumnWidth runs.
				int[][] tmpRows = new int[columnCount + 1][];
				int[] tmpWidth = new int[columnCount + 1];
				int[] tmpMinWidth = new int[columnCount + 1];
				int[] tmpHeight = new int[columnCount + 1];
				for (int i = 0; i < columnCount; i++)
					if (i < column) {
						tmpRows[i] = rowCells[i];
						tmpWidth[i] = columnWidths[i];
						tmpMinWidth[i] = columnMinWidths[i];
						tmpHeight[i] = -1;
					} else if (i == column) {
						tmpHeight[i] = -1;
						tmpMinWidth[i] = -1;
						tmpMinWidth[i + 1] = -1;
						int[] tmp = new int[width];
						for (int j = 0; j < width; j++)
							tmp[j] = rowCells[column][j];
						tmpRows[i] = tmp;
						int rest = rowCells[column].length - width;
						tmp = new int[rest];
						for (int j = 0; j < rest; j++)
							tmp[j] = rowCells[column][j + width];
						tmpRows[i + 1] = tmp;
						width = rest;
					} else {
						// Rows after the split move up one slot. The new row's width stays 0 and
						// all heights are reset to -1.
						tmpRows[i + 1] = rowCells[i];
						tmpWidth[i + 1] = columnWidths[i];
						tmpMinWidth[i + 1] = columnMinWidths[i];
						tmpHeight[i + 1] = -1;
					}
				columnCount++;
				rowCells = tmpRows;
				columnWidths = tmpWidth;
				columnMinWidths = tmpMinWidth;
				columnHeights = tmpHeight;
			}
			else {
				Log.e( "EndRow: end row without any cell", "" );
			}
		}
	}


	/**
	 * Shifts every registered IndexList at index by delta; addCell passes 1.
	 */
	private void notifyListeners( int index, int delta )
	{
		if ( listeners != null ) {
			int max = listeners.size();
			for ( int i = 0; i < max; i++ )
				listeners.get(i).shiftIndices(index, delta);
		}
	}



	/**
	 * Lazily cached; a row whose cells all have length 0 is recomputed on every call, since 0
	 * counts as stale.
	 */
	public int heightOfRow(int rowIndex)
	{
		if (rowIndex < 0 || rowIndex >= columnCount)
			return -1;
		int result = columnHeights[rowIndex];
		if (result <= 0) {
			updateHeight(rowIndex);
			result = columnHeights[rowIndex];
		}
		return result;
	}


	/**
	 * Returns the minimum width of a row, recomputing it when it was invalidated.
	 */
	public int minWidthOfRow( int rowIndex ) {
		if ( rowIndex < 0 || rowIndex >= columnCount )
			return -1;

		int minWidth = columnMinWidths[ rowIndex ];
		if ( minWidth == -1 ) {
			updateMinWidth( rowIndex );
			minWidth = columnMinWidths[ rowIndex ];
		}
		return minWidth;
	}


	/**
	 * Marks one row's length stale; invalidateWidth also drops cachedWidth, because the table
	 * width is the largest row minimum width.
	 */
	public void invalidateHeight(int columnIndex)
	{
		if (columnIndex < 0 || columnIndex > columnCount)
			return;
		columnHeights[columnIndex] = -1;
	}


	public void invalidateWidth(int columnIndex)
	{
		if (columnIndex < 0 || columnIndex > columnCount)
			return;
		columnMinWidths[columnIndex] = -1;
		cachedWidth = -1;
	}


	/**
	 * True only when cells follow the cursor and the cursor's cell, or its span's end, lies in the
	 * last row. It calls currentCell, which changes the cursor.
	 */
	public boolean hasNextCell( CellCursor cursor )
	{
		return cursor.hasNext() ? isLastInRow((TableCellBox) cursor.currentCell(), cursor.cellIndex) : false;
	}


	public boolean isLastCell(TableCellBox cell)
	{
		int index = indexOf(cell);
		return isLastInRow(cell, index);
	}


	/**
	 * A span is judged by its last cell, so a span ending in the last row counts even when it
	 * starts higher up.
	 */
	public boolean isLastInRow(TableCellBox cell, int index)
	{
		if (cell.hasSpan())
			index = cell.getSpanEnd();
		int column = columnOf(index);
		return column == columnCount - 1;
	}


	/**
	 * The arguments are cell indices: x1 and x2 mark a block, and x is tested against it. Within
	 * one row the indices are compared directly. Across rows, x must be in the row range and its
	 * horizontal extent must overlap the union of the end cells' extents. Example: x1 at 0 to 10,
	 * x2 at 5 to 20, and x in a middle row at 18 to 25: 18 < 20 and 25 > 0, so the result is true.
	 */
	public boolean overlaps(int x1, int x2, int x)
	{
		if (x1 != x2) {
			int col1 = columnOf(x1);
			int col2 = columnOf(x2);
			int col = columnOf(x);

			if (col < col1 || col > col2)
				return false;
			if (col1 != col2) {		//	Multicolumn cell: Check row offsets
				int left1 = rowWidthTo(col1, x1);
				int left2 = rowWidthTo(col2, x2);
				int left = left2 < left1 ? left2 : left1;
				int right2 = left2 + cells.get(x2).getWidth();
				int right1 = left1 + cells.get(x1).getWidth();
				int right = right1 > right2 ? right1 : right2;
				int w = rowWidthTo(col, x);
				return w < right && w + cells.get(x).getWidth() > left;
			}
			else 	//	Single column cell: Check range
				return x >= x1 && x <= x2;
		}
		return x == x1;
	}

	public boolean startsRow(CellCursor cursor)
	{
		int index = cursor.cellIndex;
		int column = columnOf(index);
		return index == rowCells[column][0];
	}


	/**
	 * Uses the cell's own index field, so it needs that field to be current.
	 */
	public boolean startsRowOf( TableCellBox cell )
	{
		int index = cell.index;
		int column = columnOf( index );
		int pos = rowCells[ column ][ 0 ];
		return index == pos;
	}


	/**
	 * Is the cursor on the last cell of the given row?
	 * 
	 * @param column
	 *           The row to check.
	 * @param cursor
	 *           The cursor whose cell is checked.
	 * @return True iff the cursor's cell is the last cell of the row.
	 */
	public boolean isLastRowCursor(int column, CellCursor cursor)
	{
		int pos = cursor.cellIndex;
		if (column + 1 < columnCount)
			return pos == rowCells[column + 1][0] - 1;
		else
			return pos >= cells.size() - 1;
	}


	/**
	 * Total of all cells' getLength, cached in height until addCell resets it.
	 */
	@Override
	public int getLength()
	{
		if (height < 0)
			computeHeight();
		return height;
	}



	/**
	 * Registers the new list as a listener, so later addCell insertions shift it.
	 */
	public IndexList createIndexList(int cellIndex)
	{
		if (listeners == null)
			listeners = new Vector<>();
		IndexList list = new IndexList(cellIndex);
		listeners.add(list);
		return list;	
	}



	/**
	 * Adds every cell's length from scratch and stores the sum in height; with no cells, height is
	 * 0.
	 */
	protected int computeHeight()
	{
		int cnt;

		height = 0;
		if (cells != null) {
			cnt = cells.size();
			for (int cellIndex = 0; cellIndex < cnt; cellIndex++)
				height += cells.get(cellIndex).getLength();
			return height;
		} else
			return 0;
	}


	/**
	 * Returns the largest minimum row width; the result is cached until a
	 * width is invalidated.
	 */
	@Override
    public int getWidth() {

		if (cachedWidth != -1)
			return cachedWidth;
		
		int maxWidth = 0;
		for (int cell = 0; cell < columnCount; cell++)
			maxWidth = Math.max(maxWidth, minWidthOfRow(cell));
		
		cachedWidth = maxWidth;
		return maxWidth;
	}


	/**
	 * Recomputes a row's width as the largest cell height in it. A plain cell counts its height. A
	 * span counts only at its last cell, as its first cell's height less the widths of the rows
	 * between, and its other cells count 0. Earlier rows' widths are read, so they need to be
	 * current first. Example: a first cell 30 high in a row 12 wide, then a row 10 wide, gives 8
	 * where the span ends.
	 */
	public void updateColumnWidth( int column ) {
		if ( column < 0 || column > columnCount )
			return;
		int max = rowCells[ column ].length;
		int width = 0;
		for ( int i = 0; i < max; i++ ) {
			int index = rowCells[ column ] [ i ];
			TableCellBox cbx = cells.get( index );
			int w = 0;
			if ( cbx.hasSpan() ) {
				if ( cbx.span.maxIndex() == index ) {
					int startIndex = cbx.span.minIndex();
					w = cells.get( startIndex ).getHeight();
					int firstColumn = columnOf( startIndex );
					for ( int j = firstColumn; j < column; j++ )
						w -= columnWidths[ j ];
				}
			}
			else
				w = cbx.getHeight();
			if ( w > width )
				width = w;
		}
		columnWidths[ column ] = width;
	}


	/**
	 * Looks up the row by cell index; columnOf gives -1 only when there are no rows.
	 */
	public void refreshColumn( int cellIndex ) {
		int row = columnOf( cellIndex );
		if ( row != -1 )
			updateColumnWidth( row );
	}


	/**
	 * Sums getLength over the row's stretch of the vector, from its first index to the next row's
	 * first index.
	 */
	public void updateHeight( int column ) {
		if ( column < 0 || column > columnCount )
			return;
		int index = rowCells[ column ] [ 0 ];
		int last;
		if ( column >= columnCount - 1 )	//	Last column
			last = cells.size();
		else
			last = rowCells[ column + 1 ] [ 0 ];
		int height = 0;
		while ( index < last ) {
			height += cells.elementAt( index ).getLength();
			index++;
		}
		columnHeights[ column ] = height;
	}


	/**
	 * Same stretch as updateHeight, adding widths with each span cell read through its span's
	 * first cell.
	 */
	public void updateMinWidth( int column ) {

		if ( column < 0 || column > columnCount )
			return;

		int index = rowCells[ column ][ 0 ];
		int last;
		if ( column >= columnCount - 1 )
			last = cells.size();
		else
			last = rowCells[ column + 1 ] [ 0 ];
		int width = 0;
		while ( index < last ) {
			TableCellBox cbx = cells.elementAt( index );
			if ( cbx.hasSpan() )
				cbx = cells.elementAt( cbx.span.minIndex() );
			width += cbx.getWidth();
			index++;
		}
		columnMinWidths[ column ] = width;
	}


	//	Links horizontally merged cells to the span of the cell they continue.
	public void layoutRows(int x, int y, DocumentData data)
	{
		// The prev arrays hold the previous row's per-cell edge sums and cell counts; the current
		// arrays are filled for this row and swapped in after it.
		int[] prevColumnEdges = new int[INITIAL_CAPACITY];
		int[] columnEdges = new int[INITIAL_CAPACITY];
		int[] prevColumnEdgePositions = new int[INITIAL_CAPACITY];
		int[] columnEdgePositions = new int[INITIAL_CAPACITY];

		int maxColumn = rowCells.length;
		for (int column = 0; column < maxColumn; column++) {
			int maxIndex = rowCells[column].length;
			int cellPos = 0;
			int edgePos = 0;
			int columnEdgePos = 0;
			int rowPos = 0;
			for (int index = 0; index < maxIndex; index++) {
				int cellIndex = rowCells[column][index];
				TableCellBox cell = cells.get(cellIndex);
				// Properties are read at the running position x, which each cell's getLength
				// advances, so x must start at the first cell's position.
				PropertySet props = data.getProperties(x, y, PropertyKeys.cellProperties);
				x += cell.getLength();
				// For the IntProperty under key 519: value 1 joins the cell to the span of the
				// matching cell in the previous row, and values 3 and 0 start a new span for a
				// cell that has none.
				IntProperty hMerge = (IntProperty) props.getProperty(519);
				if (hMerge != null) {
					int value = hMerge.getValue();
					if (value == 1) {
						int leftPos;
						// With edge tracking off, the match is by cell count: the previous row's
						// entry at rowPos must equal cellPos, or the whole layout stops.
						if (edgePos == -1) { 				//	Column has no edge
							if (rowPos != -1) {
								if (prevColumnEdgePositions[rowPos] != cellPos)
									return;
								leftPos = rowPos;
							}
							else
								leftPos = index;
						}
						else if (prevColumnEdges[edgePos] != columnEdgePos) {
							// When the edges are out of step, the row stops if the previous edge
							// lies ahead; otherwise leftPos moves to the first previous edge not
							// before columnEdgePos.
							if (prevColumnEdges[edgePos] >= columnEdgePos)
								break;
							int maxPos = prevColumnEdges.length;
							for (leftPos = edgePos; leftPos < maxPos && prevColumnEdges[leftPos] < columnEdgePos; leftPos++)
								;
						}
						else
							leftPos = edgePos;
						// The cell of the previous row matched above; a cell already in a
						// different span ends this row.
						int leftCell = rowCells[column - 1][leftPos];
						TableCellBox lastCell = cells.get(leftCell);
						int leftIndex = lastCell.getSpanStart();
						if (cell.hasSpan() && (cell.span != lastCell.span))
							break;
						// mergeX steps back from x over the cells from cellIndex down to the
						// span's start, giving that start cell's position, and props is reread
						// there for the width and count reads below. Example: x 20 after cells of
						// lengths 4, 5 and 6 back to the start gives 5.
						int mergeX = x;
						for (int i = cellIndex; i >= leftIndex; i--)
							mergeX -= cells.get(i).getLength();
						props = data.getProperties(mergeX, y, PropertyKeys.cellProperties);
						if ((cell.span == null) && (lastCell.span != null)) {
							cell.span = lastCell.span;
							cell.span.insertIndex(cellIndex);
						}
					} else if ((value == 3 || value == 0) && cell.span == null) {
						cell.span = createIndexList(cellIndex);
					}
				}
				// columnEdgePos sums the key 503 widths of type 2 across the row; a cell without
				// one turns tracking off for the rest of the row with -1. edgePos moves along the
				// previous row's edges as this sum passes them.
				columnEdges[index] = columnEdgePos;
				if (columnEdgePos >= 0) {
					WidthValue sp = (WidthValue) props.getProperty(503);
					if ((sp != null) && (sp.getType() == 2)) {
						columnEdgePos += sp.getValue();
						if (edgePos != -1 && columnEdgePos > prevColumnEdges[edgePos]) {
							edgePos++;
							if (prevColumnEdges[edgePos] == -1)
								edgePos = -1;
						}
					}
					else {
						edgePos = -1;
						columnEdgePos = -1;
					}
				}

				// cellPos counts cells by their key 501 value, 1 when missing, and rowPos follows
				// the previous row's counts in the same way.
				columnEdgePositions[index] = cellPos;
				if (cellPos >= 0) {
					cellPos += props.getInt(501, 1);
					if (rowPos != -1 && cellPos > prevColumnEdgePositions[rowPos]) {
						rowPos++;
						if (prevColumnEdgePositions[rowPos] == -1)
							rowPos = -1;
					}
				}
			}
			//	Swap arrays:
			int[] tmp = prevColumnEdges;
			// The row just done becomes prev for the next one, and the old prev arrays are reused
			// from index 0.
			prevColumnEdges = columnEdges;
			columnEdges = tmp;
			tmp = prevColumnEdgePositions;
			prevColumnEdgePositions = columnEdgePositions;
			columnEdgePositions = tmp;
		}
	}


	/**
	 * Same linking as layoutRows, with three differences: a position mismatch falls back to the
	 * previous row's cell at the same slot instead of stopping, properties are not reread at the
	 * span's start, and only value 0 starts a new span.
	 */
	public void layoutRowsAlt( int x, int y, DocumentData data )
	{
		int[] prevColumnEdges = new int[ INITIAL_CAPACITY ];
		int[] prevColumnEdgePositions = new int[ INITIAL_CAPACITY ];
		int[] columnEdges = new int[ INITIAL_CAPACITY ];
		int[] columnEdgePositions = new int[ INITIAL_CAPACITY ];

		int column = 0;
		//	A merge into a different span ends the row.
		rows:
		while ( column < rowCells.length ) {
			int edgePos = 0;
			int columnEdgePos = 0;
			int rowPos = 0;
			int cellPos = 0;
			for ( int index = 0; index < rowCells[ column ].length; index++ ) {
				int cellIndex = rowCells[ column ] [ index ];
				TableCellBox cell = cells.get( cellIndex );
				PropertySet props = data.getProperties( x, y, PropertyKeys.cellProperties );
				x += cell.getLength();
				IntProperty hMerge = (IntProperty) props.getProperty( 519 );
				if ( hMerge != null ) {
					if ( hMerge.getValue() == 1 ) {
						int leftPos;
						if ( edgePos == -1 )
							leftPos = rowPos != -1 && prevColumnEdgePositions[ rowPos ] == cellPos ? rowPos : index;
						else {
							if ( prevColumnEdges[ edgePos ] != columnEdgePos )
								leftPos = rowPos != -1 && prevColumnEdgePositions[ rowPos ] == cellPos ? rowPos : index;
							else
								leftPos = edgePos;
						}
						int leftCell = rowCells[ column - 1 ] [ leftPos ];
						TableCellBox lastCell = cells.get( leftCell );
						if ( cell.hasSpan() && cell.span != lastCell.span )
							break;
						// Takes the left cell's span when it has one.
						if ( cell.span == null && lastCell.span != null ) {
							cell.span = lastCell.span;
							cell.span.insertIndex( cellIndex );
						}
					} else if ( hMerge.getValue() == 0 && cell.span == null ) {
						cell.span = createIndexList( cellIndex );
					}
				}
				columnEdges[ index ] = columnEdgePos;
				if ( columnEdgePos >= 0 ) {
					WidthValue sp = (WidthValue) props.getProperty( 503 );
					if ( sp != null && sp.getType() == 2 ) {
						columnEdgePos += sp.getValue();
						if ( edgePos != -1 && columnEdgePos > prevColumnEdges[ edgePos ] ) {
							edgePos++;
							if ( prevColumnEdges[ edgePos ] == -1 )
								edgePos = -1;
						}
					}
					else {
						edgePos = -1;
						columnEdgePos = -1;
					}
				}

				columnEdgePositions[ index ] = cellPos;
				if ( cellPos >= 0 ) {
					cellPos += props.getInt( 501, 1 );
					if ( rowPos != -1 && cellPos > prevColumnEdgePositions[ rowPos ] ) {
						rowPos++;
						if ( prevColumnEdgePositions[ rowPos ] == -1 )
							rowPos = -1;
					}
				}
			}
			column++;
			//	Swap arrays:
			int[] tmp = columnEdges;
			columnEdges = prevColumnEdges;
			prevColumnEdges = tmp;
			tmp = columnEdgePositions;
			columnEdgePositions = prevColumnEdgePositions;
			prevColumnEdgePositions = tmp;
		}
	}


	/**
	 * Appends each cell's text after the prefix; with no cells, only the prefix is returned.
	 */
	@Override
    public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append("TableBox: ");
		for (int i = 0; cells != null && i < cells.size(); i++)
			buffer.append(cells.get(i).toString());

		return buffer.toString();
	}
	
	@Override
	public int getType() {
		return 2;
	}
}
