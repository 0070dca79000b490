/*
 * Lays out the document text in a window, given as a start offset and a length, into a tree of
 * boxes. Paragraphs become leaf boxes, and deeper text becomes table boxes made of rows and cells,
 * with each cell holding its own column of boxes. layout fixes the source and the window, and
 * layoutTableRange then descends from the root: it first reuses the box at the window start by
 * splitting a leaf or continuing a table, then builds new boxes for the text that is left. start
 * and length are shared state that helpers advance and shrink as they consume text, and the
 * clamping helpers cut every run at the current window end.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LeafBox;
import com.lanrobex.office.word.layout.box.TableBox;
import com.lanrobex.office.word.layout.box.TableBox.CellCursor;
import com.lanrobex.office.word.layout.box.ColumnBox;
import com.lanrobex.office.word.layout.box.TableCellBox;

public class TableLayouter {
	/**
	 * Set only for the duration of layout(); every helper reads the document through it.
	 */
	LayoutManager source;
	public boolean dirty;
	/**
	 * Together with length, this describes the text still to be laid out; consuming text moves
	 * start forward and shrinks length.
	 */
	int start;
	int length;
	/**
	 * Set when a built cell carries property 519, in which case the table is laid out again
	 * through its own layoutRows once all of its cells are in.
	 */
	private boolean pendingBorder;

	/**
	 * Adds every cell of the table run at xOffset to the table, row by row, and returns the text
	 * those cells cover; it does not move start, which is the caller's job. The outer flag is
	 * saved and then restored, so the cells of a nested table do not trigger a relayout of the
	 * enclosing table.
	 */
	private int layoutRows(TableBox table, int xOffset, int depth) {
		int len = 0;
		boolean outerPending = pendingBorder;
		pendingBorder = false;
		int rowCount = clampedLength(xOffset, depth,
				PropertyKeys.tableProperties);
		int maxOffset = xOffset + rowCount;
		int offset = xOffset;
		while (offset < maxOffset) {
			int rowLen = clampedLength(offset, depth,
					PropertyKeys.tableRowProperties);
			int rowEnd = offset + rowLen;
			while (offset < rowEnd) {
				final TableCellBox cell = buildCell(offset, depth);
				int cellLength = cell.getLength();
				offset += cellLength;
				len += cellLength;
				table.addCell(cell);
			}
			// A row is closed only between rows, never after the last one.
			if (offset < maxOffset)
				table.endRow();
		}
		if (pendingBorder)
			table.layoutRows(xOffset, depth, source.textSource);
		pendingBorder = outerPending;
		return len;
	}

	// paragraphs at this depth become leaf boxes, deeper text becomes a nested table
	private int layoutParagraphs(Box parent, ElementCursor cursor,
			int xOffset, int depth) {
		DocumentData textSource = source.textSource;
		int len;
		int remaining = start + length - xOffset;
		// Inside a cell the loop stops at the cell's end instead of at the window end.
		if (depth > 0) {
			remaining = clampedLength(xOffset, depth,
					PropertyKeys.cellProperties);
		}
		int xEnd = xOffset + remaining;
		int offset = xOffset;
		while (offset < xEnd) {
			if (textSource.getDepthAt(offset) <= depth) {
				len = clampedParagraphLength(offset,
						PropertyKeys.paragraphProperties);
				LeafBox box = new LeafBox();
				box.setLength(len);
				cursor.add(box);
				dirty = true;
			} else {
				TableBox row = buildRow(offset, depth + 1);
				cursor.add(row);
				len = row.getLength();
			}
			offset += len;
		}
		// Returns the text consumed and leaves start for the caller to advance.
		return offset - xOffset;
	}

	/**
	 * True when start is already past the cell the cursor points at, so layout goes on with fresh
	 * cells; it is also true when there is no cell to continue. For example, with a table run
	 * starting at 100 and a cell at x-offset 10 of length 5, the cell ends at 115, so start 115
	 * gives true and start 112 gives false.
	 */
	private boolean canFitCell(TableBox parent, int depth) {
		int rowStart = source.textSource.getStartOf(start, depth,
				PropertyKeys.tableProperties);
		int drawOffset = start - rowStart;
		CellCursor cursor = (CellCursor) parent.find(drawOffset);
		if (cursor == null) {
			cursor = (CellCursor) parent.lastCursor();
			if (cursor == null || !cursor.hasNext()) {
				return true;
			}
		}
		int cellStart = rowStart + cursor.getXOffset();
		int cellLength = clampedLength(cellStart, depth,
				PropertyKeys.cellProperties);
		return cellStart + cellLength <= start;
	}

	private TableCellBox buildCell(int xOffset, int depth) {
		final TableCellBox cell = new TableCellBox();
		// Only whether property 519 is present matters here; its value is never read.
		Object attr = source.textSource.getPropertiesAt(xOffset, depth,
				PropertyKeys.cellProperties).getProperty(519);
		if (attr != null)
			pendingBorder = true;
		layoutParagraphs(cell, cell.find(0), xOffset, depth);
		return cell;
	}

	private TableBox buildRow(int xOffset, int depth) {
		final TableBox table = new TableBox();
		layoutRows(table, xOffset, depth);
		return table;
	}

	private int clampedParagraphLength(int xOffset, PropertyKeys key) {
		int len = source.textSource.getRunLength(xOffset, key);
		if (xOffset + len > start + length)
			len = start + length - xOffset;
		return len;
	}

	/**
	 * Returns the run length at xOffset, cut so it never reaches past the current window end. For
	 * example, start 100, length 50, xOffset 140 and a run of 30 give 10. Because start and length
	 * move during layout, the same offset can be clamped differently later.
	 */
	private int clampedLength(int xOffset, int depth, PropertyKeys key) {
		int len = source.textSource.getRunLengthAt(xOffset, depth, key);
		if (xOffset + len > start + length)
			len = start + length - xOffset;
		return len;
	}

	public void layout(LayoutManager source, int startOffset, int length) {
		this.source = source;
		start = startOffset;
		this.length = length;
		dirty = false;
		layoutTable();
		// Clearing source means the layouter keeps no reference to it between calls.
		this.source = null;
	}

	private int layoutContinuation(TableBox table, int xOffset, int depth) {
		// First finishes the cell containing start, then builds new cells for the rest of the
		// table run that fits in the window.
		int len = 0;
		CellCursor cursor = (CellCursor) table.find(xOffset);
		if (cursor == null) {
			cursor = (CellCursor) table.lastCursor();
		}
		int rowStart = source.textSource.getStartOf(start, depth,
				PropertyKeys.tableProperties);
		if (cursor != null && cursor.hasNext()) {
			int cellStart = rowStart + cursor.getXOffset();
			int cellLength = clampedLength(cellStart, depth,
					PropertyKeys.cellProperties);
			if (start < cellStart + cellLength) {
				ColumnBox childTable = (ColumnBox) cursor.nextCell();
				int oldLength = length;
				// The window is narrowed to the rest of the cell so the nested layout cannot run
				// into the next cell, and it is afterwards restored minus what was used. For
				// example, cellStart 110, a cell length of 20 and start 115 give a window of 15,
				// and consuming 15 from an old length of 40 leaves 25.
				length = cellStart + cellLength - start;
				len = layoutTableRange(childTable, start - cellStart, depth);
				length = oldLength - len;
				cursor.adjustHeight(len);
			}
		}
		if (length <= 0)
			return len;
		pendingBorder = false;
		int rowCount = clampedLength(rowStart, depth,
				PropertyKeys.tableProperties);
		int maxOffset = rowStart + rowCount;
		if (maxOffset > start + length)
			maxOffset = start + length;
		int offset = start;
		while (offset < maxOffset) {
			int rowStart_ = source.textSource.getStartOf(offset, depth,
					PropertyKeys.tableRowProperties);
			// A new row is started when a row begins exactly at offset, except at the table start,
			// where the first row is already open.
			if (rowStart_ != rowStart && rowStart_ == offset) {
				table.endRow();
			}
			int rowLen = clampedLength(offset, depth,
					PropertyKeys.tableRowProperties);
			int rowEnd = offset + rowLen;
			if (rowEnd > maxOffset)
				rowEnd = maxOffset;
			while (offset < rowEnd) {
				// Each new cell is built with the window shrunk to the cell's own run, and
				// afterwards start and length move past the text that cell covered.
				int oldLength = this.length;
				int cellLen = clampedLength(offset, depth,
						PropertyKeys.cellProperties);
				this.length = cellLen;
				final TableCellBox cell = buildCell(offset, depth);
				offset += cell.getLength();
				this.length = oldLength - cell.getLength();
				start += cell.getLength();
				len += cell.getLength();
				table.addCell(cell);
				CellCursor cursor2 = table.cursorOfCell(cell);
				if (cursor2 != null) {
					cursor2.adjustHeight(cell.getLength());
				}
			}
		}
		if (pendingBorder) {
			table.layoutRows(rowStart, depth, source.textSource);
			pendingBorder = false;
		}
		return len;
	}

	// grows the leaf by the next paragraph run, then splits off the part after xOffset
	private int splitLeaf(Box parent, ElementCursor cursor, LeafBox box,
			int xOffset) {
		// The paragraph run before start, minus one, is tried first; when that gives zero, or
		// start is 0, the run at start is used instead. The result is capped by length, and
		// notClamped records whether the cap applied.
		int len = 0;
		boolean notClamped = true;
		DocumentData textSource = source.textSource;
		int charLen = start > 0 ? textSource.getRunLength(start - 1,
				PropertyKeys.paragraphProperties) - 1 : 0;
		if (charLen == 0) {
			charLen = textSource.getRunLength(start,
					PropertyKeys.paragraphProperties);
		}
		if (charLen > length) {
			charLen = length;
			notClamped = false;
		}
		// Grows the leaf and moves start, length and xOffset past the added text together, so the
		// split below is measured against the grown box.
		if (charLen > 0) {
			box.setLength(box.getLength() + charLen);
			len += charLen;
			start += charLen;
			length -= charLen;
			xOffset += charLen;
			cursor.adjustLength(charLen);
			cursor.getCurrent();
		}
		LeafBox movedBox;
		// The split point must fall inside the grown leaf.
		if (xOffset >= box.getLength()) {
			throw new AssertionError();
		}
		// The leaf is split only when text remains or the window did not cut it short. The moved
		// part is placed after the leaf and the cursor is returned to the leaf, all while the
		// parent's monitor is held. For example, a leaf of length 10 with xOffset 4 keeps 4
		// characters, and the new box takes the other 6.
		if (xOffset > 0 && (length > 0 || notClamped)) {
			synchronized (parent) {
				movedBox = new LeafBox();
				movedBox.setLength(box.getLength() - xOffset);
				box.setLength(xOffset);
				cursor.adjustLength(-movedBox.getLength());
				cursor.next();
				cursor.add(movedBox);
				cursor.previous();
				dirty = true;
			}
		}
		return len;
	}

	/**
	 * Continues a table at xOffset. When start is past the current cell, a continuation builds new
	 * cells; otherwise the cell at xOffset is laid out further. If no cell is there, the last cell
	 * is laid out further when the text just before start still belongs to a cell one level
	 * deeper. Any text still left is then added as fresh rows.
	 */
	private int layoutRowSegment(TableBox table, int xOffset, int depth) {
		int len = 0;
		if (canFitCell(table, depth)) {
			len += layoutContinuation(table, xOffset, depth);
		} else {
			ElementCursor cursor = table.find(xOffset);
			// find gives null at the end of the table; the cursor past its last cell stands there.
			if (cursor == null)
				cursor = table.cursorOfIndex(table.cellCount());
			boolean exhausted = true;
			if (cursor.hasNext()) {
				xOffset -= cursor.getXOffset();
				Box box = cursor.next();
				len += layoutTableRange((ColumnBox) box, xOffset, depth);
				cursor.adjustLength(len);
				exhausted = false;
			}
			if (exhausted && cursor.hasPrevious()) {
				Box box = cursor.previous();
				if (!(box instanceof ColumnBox)) {
					// A last child that is not a column cannot be continued, so -1 is returned.
					return -1;
				}
				int depth2 = depth + 1;
				int cellLength = clampedLength(start - 1, depth2,
						PropertyKeys.cellProperties);
				if (cellLength > 0) {
					int l = layoutTableRange((ColumnBox) box,
							box.getLength(), depth);
					cursor.adjustLength(l);
					len += l;
				}
				cursor.next();
			}
			if (length > 0) {
				// New rows are attached where the cursor stands.
				table.setCursor((CellCursor) cursor);
				int l = layoutRows(table, start, depth);
				start += l;
				length -= l;
				len += l;
			}
		}
		return len;
	}

	private void layoutTable() {
		int xOffset = start;
		int depth = 0;
		layoutTableRange((ColumnBox) this.source.layoutRoot, xOffset, depth);
	}

	/**
	 * Lays the window into a column. The child at xOffset is split or continued first; a trailing
	 * table is continued when the text before start still belongs to a table one level deeper; and
	 * whatever length remains becomes new paragraphs and tables after the cursor.
	 */
	private int layoutTableRange(ColumnBox table, int xOffset, int depth) {
		int len = 0;
		ColumnBox.TableIterator cursor = table.find(xOffset);
		boolean exhausted = true;
		if (cursor.hasNext()) {
			exhausted = false;
			// Makes the offset relative to the child that was found.
			int offset = xOffset - cursor.getXOffset();
			Box box = cursor.getCurrent();
			if (box instanceof LeafBox) {
				len += splitLeaf(table, cursor, (LeafBox) box, offset);
			} else if (box instanceof TableBox) {
				int l = layoutRowSegment((TableBox) box, offset, depth + 1);
				cursor.adjustLength(l);
				len += l;
				cursor.next();
			}
		}
		if (exhausted && cursor.hasPrevious()) {
			Box box = cursor.previous();
			if (box instanceof TableBox) {
				int depth2 = depth + 1;
				int cellLength = clampedLength(start - 1, depth2,
						PropertyKeys.tableProperties);
				if (cellLength > 0) {
					int l = layoutRowSegment((TableBox) box,
							box.getLength(), depth2);
					cursor.adjustLength(l);
					len += l;
				}
			}
			cursor.next();
		}
		if (length > 0) {
			// The remaining text is laid out from start, after the cursor, and is then taken out
			// of the window.
			int l = layoutParagraphs(table, cursor, start, depth);
			len += l;
			start += l;
			length -= l;
		}
		return len;
	}

}
