/*
 * Tracks a selection between an anchor cursor and a focus cursor over laid-out text, and decides
 * whether it covers plain text, whole table rows or a block of cells. setBound fixes the anchor
 * first. update then stores the focus and runs computeLevel to choose the kind and nesting index.
 * For table kinds it snaps startResult and endResult to cell edges through locateEndElement and
 * fillEndElement, and it widens the start/end range with expandRange. The bound getters choose
 * between the raw and the snapped cursors according to the kind.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.history.RunIterator;
import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.TableBox;
import com.lanrobex.office.word.layout.box.TableCellBox;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.view.util.TextRange;

import java.util.List;
import java.util.ListIterator;

public class TableRange {
	/**
	 * Selection kinds held in type, as chosen by computeLevel.
	 */
	public static final int KIND_NONE = 0;
	public static final int KIND_ROW = 1;
	public static final int KIND_CELL = 2;

	/**
	 * lowerBound is the anchor and upperBound the focus; either may come first in the text, which
	 * isReversed reports.
	 */
	protected Cursor lowerBound;
	protected Cursor upperBound;
	protected Cursor savedBound;
	private boolean startSet;
	private boolean endSet;
	private boolean savedSet;
	/**
	 * -1 means unset, and start may exceed end; readers go through getMinPos and getMaxPos.
	 */
	protected int start;
	protected int end;
	/**
	 * Anchor and focus moved to cell boundaries, which are read instead of the raw bounds whenever
	 * type is not KIND_NONE.
	 */
	protected Cursor startResult;
	protected Cursor endResult;
	private int type;
	boolean changed;
	/**
	 * Table nesting level the selection works at, compared against the per-cell countdown in the
	 * path walks.
	 */
	private int index;

	/**
	 * For each property set at maxTextPos that is absent at firstTextPos, the running position
	 * moves to the set's start if it differs from that start and lies before the set's end.
	 */
	public static int findLastEnd(int firstTextPos, int maxTextPos, LayoutManager man, DocumentData text) {
		RunIterator endBefore = text.iteratorAt(firstTextPos);
		ListIterator endAfter = text.iteratorAt(maxTextPos);
		TextRange range = new TextRange();
		int lastPos = maxTextPos;
		while (endAfter.hasNext()) {
			PropertySet ps = (PropertySet) endAfter.next();
			if (!containsElement(endBefore, ps)) {
				text.findRange(ps, maxTextPos, range);
				if (lastPos != range.getStartOffset()) {
					if (lastPos < range.getEndOffset())
						lastPos = range.getStartOffset();
				}
			}
		}
		return lastPos;
	}

	/**
	 * For each property set at firstTextPos that is absent at maxTextPos and begins before the
	 * running position, the running position jumps to that set's end.
	 */
	public static int findFirstStart(int firstTextPos, int maxTextPos, LayoutManager man, DocumentData text) {
		ListIterator startBefore = text.iteratorAt(firstTextPos);
		RunIterator startAfter = text.iteratorAt(maxTextPos);
		TextRange range = new TextRange();
		int startPos = firstTextPos;
		while (startBefore.hasNext()) {
			PropertySet ps = (PropertySet) startBefore.next();
			if (!containsElement(startAfter, ps)) {
				text.findRange(ps, firstTextPos, range);
				if (startPos > range.getStartOffset())
					startPos = range.getEndOffset();
			}
		}
		return startPos;
	}

	/**
	 * Searches forward from the iterator's current position only, then steps back by as many items
	 * as it consumed, so the caller's iterator ends where it started and can be probed again.
	 */
	private static boolean containsElement(ListIterator<PropertySet> parenthesesList, PropertySet element) {
		PropertySet item;
		int backCount = 0;
		boolean found = false;
		while (parenthesesList.hasNext()) {
			item = parenthesesList.next();
			backCount++;
			if (item == element) {
				found = true;
				break;
			}
		}
		while (backCount > 0 && parenthesesList.hasPrevious()) {
			parenthesesList.previous();
			backCount--;
		}
		return found;
	}

	public TableRange() {
		lowerBound = new Cursor();
		upperBound = new Cursor();
		savedBound = new Cursor();
		startSet = false;
		endSet = false;
		savedSet = false;
		start = -1;
		end = -1;
		startResult = new Cursor();
		endResult = new Cursor();
		type = KIND_NONE;
		changed = false;
		index = 0;
	}

	/**
	 * Cursors, type, index and the changed flag are kept.
	 */
	public void reset() {
		startSet = false;
		endSet = false;
		savedSet = false;
		start = -1;
		end = -1;
	}

	public void clear() {
		reset();
	}

	public void resetFlags() {
		startSet = false;
		endSet = false;
		savedSet = false;
	}

	public void clearFlags() {
		resetFlags();
	}

	public int getUpperIndex() {
		return endSet ? upperBound.textPos : -1;
	}

	public int getLastIndex() {
		return getMaxPos();
	}

	public int getResultIndex() {
		return getResultPos();
	}

	/**
	 * Starting at the shallower of the two levels and moving outward, returns the first level at
	 * which both positions hold the identical property value (reference equality); returns 0 when
	 * none matches or either level is 0. Example: levels 3 and 2 with a mismatch at 2 and a match
	 * at 1 give 1.
	 */
	private int commonDepth(DocumentData text, int start, int end, PropertyKeys type) {
		int startLevel = text.levelAt(start);
		int endLevel = text.levelAt(end);
		if (startLevel == 0 || endLevel == 0)
			return 0;
		int commonDepth = Math.min(startLevel, endLevel);
		while (commonDepth > 0) {
			if (text.getPropertyValue(start, commonDepth, type) == text.getPropertyValue(end, commonDepth, type))
				break;
			--commonDepth;
		}

		return commonDepth;
	}

	public Cursor getUpperBound() {
		return upperBound;
	}

	public TableCellBox getEndElement() {
		if (type != KIND_NONE)
			return endResult.cell;
		else
			return null;
	}

	/**
	 * For plain text returns the later raw cursor, upperBound on a tie.
	 */
	public Cursor getResultBound() {
		if (!endSet || !startSet)
			return null;
		if (type != KIND_NONE)
			return endResult;
		return lowerBound.textPos <= upperBound.textPos ? upperBound : lowerBound;
	}

	public void fillResult(Location location) {
		Cursor boundary = getResultBound();
		if (boundary != null) {
			location.x = boundary.x;
			// Adding the box height gives the bottom edge of the end box, whereas fillStart uses
			// the top edge.
			location.y = boundary.y + boundary.box.getHeight();
			location.table = boundary.parentTable;
		}
	}

	public int getMaxPos() {
		return Math.max(start, end);
	}

	public TableBox getEndField() {
		if (type != KIND_NONE)
			return (TableBox) endResult.table;
		return null;
	}

	public int getResultPos() {
		Cursor boundary = getResultBound();
		return (boundary == null) ? -1 : boundary.textPos;
	}

	/**
	 * The ends are swapped into order, so start 40 and end 12 give 12 to 40.
	 */
	public TextRange getRange() {
		if (isEmpty()) {
			return null;
		} else {
			int rangeStart = start;
			int rangeEnd = end;
			if (rangeStart > rangeEnd) {
				int tmp = rangeStart;
				rangeStart = rangeEnd;
				rangeEnd = tmp;
			}
			return new TextRange(rangeStart, rangeEnd);
		}
	}

	public Cursor getLowerBound() {
		return lowerBound;
	}

	public TableCellBox getStartElement() {
		if (type == KIND_NONE) {
			return null;
		} else {
			return startResult.cell;
		}
	}

	/**
	 * With only an anchor set, the anchor itself is the start; with both set, plain text uses the
	 * earlier raw cursor, lowerBound on a tie.
	 */
	public Cursor getStartBound() {
		if (!startSet) {
			return null;
		} else if (!endSet) {
			return lowerBound;
		} else {
			if (type != KIND_NONE)
				return startResult;
			else
				return (lowerBound.textPos <= upperBound.textPos) ? lowerBound : upperBound;
		}
	}

	public void fillStart(Location location) {
		Cursor boundary = getStartBound();
		if (boundary != null) {
			location.x = boundary.x;
			location.y = boundary.y;
			location.table = boundary.parentTable;
		}
	}

	public int getMinPos() {
		return Math.min(start, end);
	}

	public int getStart() {
		return getMinPos();
	}

	public int getEnd() {
		return getMaxPos();
	}

	public TableBox getStartField() {
		if (type == KIND_NONE) {
			return null;
		} else {
			return (TableBox) startResult.table;
		}
	}

	public int getStartIndex() {
		Cursor boundary = getStartBound();
		return (boundary == null) ? -1 : boundary.textPos;
	}

	public boolean isAtMax() {
		if (isEmpty()) {
			return false;
		}
		int pos = getResultPos();
		return pos == getMaxPos();
	}

	public boolean isAtMaxMatch() {
		return isAtMax();
	}

	public boolean isChanged() {
		return changed;
	}

	public boolean isReversed() {
		return endSet && startSet && lowerBound.textPos > upperBound.textPos;
	}

	public boolean isAtMin() {
		if (isEmpty())
			return false;
		int pos = getStartIndex();
		return pos == getMinPos();
	}

	public boolean isAtMinMatch() {
		return isAtMin();
	}

	/**
	 * True only when the range is non-empty and its ends equal the start and end bound positions.
	 */
	public boolean isValid() {
		if (isEmpty()) {
			return false;
		}
		int pos = getStartIndex();
		if (pos != getMinPos()) {
			return false;
		}
		pos = getResultPos();
		return pos == getMaxPos();
	}

	public boolean isConsistent() {
		return isValid();
	}

	public boolean isIncomplete() {
		return !startSet || !endSet;
	}

	public boolean hasChanged() {
		return changed;
	}

	public int getSavedIndex() {
		return savedSet ? savedBound.textPos : -1;
	}

	public void saveBound() {
		if (endSet) {
			savedBound.copyFrom(upperBound);
			savedSet = true;
		} else {
			savedSet = false;
		}
	}

	public int getStartMin() {
		return getMinPos();
	}

	public int getStartIdx() {
		return getStartIndex();
	}

	public int getCellIndex() {
		return index;
	}

	public int getKind() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public int getType() {
		return type;
	}

	/**
	 * A range with an unset (negative) end or two equal ends, such as a caret, counts as empty.
	 */
	public boolean isEmpty() {
		int min = start;
		int max = end;
		return (min == max || min < 0 || max < 0);
	}

	/**
	 * Drops the focus but keeps the anchor and kind, so a later update with rangePreSet true
	 * leaves these positions untouched.
	 */
	public void setRange(int startPos, int endPos) {
		endSet = false;
		savedSet = false;
		this.start = startPos;
		this.end = endPos;
	}

	/**
	 * Does nothing unless an anchor is set. A focus at the anchor's position collapses the
	 * selection to KIND_NONE with index 0; otherwise the cursors are put in text order before
	 * snapping, so that locateEndElement always gets the earlier one.
	 */
	public void update(Cursor targetBound, LayoutManager layout, DocumentData text, boolean rangePreSet) {
		if (startSet) {
			index = 0;
			int oldType = type;
			if (lowerBound.textPos == targetBound.textPos) {
				endSet = false;
				type = KIND_NONE;
				if (KIND_NONE != oldType)
					changed = true;
				if (!rangePreSet) {
					start = getStartIndex();
					end = getResultPos();
				}
			} else {
				endSet = true;
				upperBound.copyFrom(targetBound);
				computeLevel(text);
				if (type != oldType)
					changed = true;
				if (type != KIND_NONE) {
					Cursor lowerCursor = lowerBound;
					Cursor upperCursor = upperBound;
					if (upperBound.textPos < lowerBound.textPos) {
						lowerCursor = upperBound;
						upperCursor = lowerBound;
					}
					// When the start walk already met the end cell, fillEndElement leaves
					// endResult as a plain copy of the later cursor.
					boolean directMatch = locateEndElement(layout, lowerCursor, upperCursor);
					fillEndElement(layout, directMatch, lowerCursor, upperCursor);
				}
				if (!rangePreSet) {
					start = getStartIndex();
					end = getResultPos();
					expandRange(layout, text);
				}
			}
		}
	}

	/**
	 * Mirrors locateEndElement for the later cursor. For KIND_CELL it snaps to the end of the cell
	 * at level index. Otherwise it steps forward, adding each visited cell's length, until
	 * columnOfCursor changes, and the last visited cell becomes the end.
	 */
	private void fillEndElement(LayoutManager man, boolean directMatch, Cursor lower, Cursor upper) {
		endResult.copyFrom(upper);
		if (upper.cell != null && !directMatch) {
			int remainingLevel = upper.tableLevel;
			IntHolder topOffset = new IntHolder();
			List<ElementCursor> path = man.getCursorPath(upper.textPos, topOffset);
			int absolutePos = upper.textPos;
			int currentPos = absolutePos - topOffset.value;
			int levelDown = path.size() - 1;
			ElementCursor depthCursor = null;
			ElementCursor depthMatch = null;
			ElementCursor pixelCursor = null;
			TableBox table = null;
			TableBox pixelTable = null;
			Box cell = null;
			boolean depthFound = false;
			int depthNextPos = 0;
			int pixelOffset = 0;
			boolean pixelFound = false;
			int currentNextPos = 0;
			while (levelDown >= 0) {
				ElementCursor currentCursor = path.get(levelDown);
				if (currentCursor.hasNext()) {
					cell = currentCursor.currentElement();
					// 3 marks a table cell element
					if (cell.getType() == 3) {
						// remainingLevel drops by one for each enclosing cell, so it equals index
						// at the cell on the selection's nesting level.
						if (remainingLevel == index) {
							if (type == KIND_CELL) {
								endResult.box = cell;
								endResult.cell = (TableCellBox) cell;
								endResult.textPos = currentPos - currentNextPos + cell.getLength();
								if (levelDown > 0) {
									ElementCursor parent = path.get(levelDown - 1);
									if (parent.hasNext()) {
										endResult.table = parent.next();
									}
								}
								changed = true;
								return;
							}
							depthNextPos = currentNextPos;
							depthCursor = currentCursor;
							depthFound = true;
						} else if (cell == lower.cell) {
							depthMatch = currentCursor;
						}
						if (depthMatch == null) {
							pixelOffset = currentNextPos;
							pixelCursor = currentCursor;
							pixelFound = true;
						}
						--remainingLevel;
					// 2 marks a table element
					} else if (cell.getType() == 2) {
						if (depthFound) {
							depthFound = false;
							table = (TableBox) cell;
						}
						if (pixelFound) {
							pixelFound = false;
							pixelTable = (TableBox) cell;
						}
					}
					currentNextPos += currentCursor.getOffset();
				}
				--levelDown;
			}
			if (depthCursor != null) {
				if (depthMatch != null || upper.cell == null) {
					table = pixelTable;
					depthCursor = pixelCursor;
					depthNextPos = pixelOffset;
				}
				endResult.textPos = currentPos - depthNextPos;
				int endCount = 0;
				int targetLevel = table.columnOfCursor((TableBox.CellCursor) depthCursor);
				while (depthCursor.hasNext()) {
					cell = depthCursor.next();
					endCount += cell.getLength();
					int currentLevel = table.columnOfCursor((TableBox.CellCursor) depthCursor);
					if (targetLevel != currentLevel)
						break;
				}
				endResult.box = cell;
				endResult.table = table;
				endResult.cell = (TableCellBox) cell;
				endResult.textPos += endCount;
				changed = true;
			}
		}
	}

	/**
	 * Widens the range over property sets found at one end but not the other: sets at the start
	 * pull the start back to their beginning, and sets at the end push the end out to their end
	 * unless they begin exactly there. Example: start 10, end 40, and a set covering 5 to 20 found
	 * only at 10 moves the start to 5.
	 */
	private void expandRange(LayoutManager man, DocumentData text) {
		int min = getStartMin();
		int max = getLastIndex();
		ListIterator parenthesesList = text.iteratorAt(min);
		ListIterator smallest = text.iteratorAt(max);
		TextRange range = new TextRange();
		int pos = min;
		while (parenthesesList.hasNext()) {
			PropertySet ps = (PropertySet) parenthesesList.next();
			if (!containsElement(smallest, ps)) {
				text.findRange(ps, min, range);
				if (pos > range.getStartOffset())
					pos = range.getStartOffset();
			}
		}
		// Rewinding lets containsElement search this list from its beginning in the second pass.
		while (parenthesesList.hasPrevious()) {
			parenthesesList.previous();
		}
		int lastPos = max;
		while (smallest.hasNext()) {
			PropertySet ps = (PropertySet) smallest.next();
			if (!containsElement(parenthesesList, ps)) {
				text.findRange(ps, max, range);
				if (lastPos == range.getStartOffset())
					continue;
				if (lastPos < range.getEndOffset())
					lastPos = range.getEndOffset();
			}
		}
		if (pos != min || lastPos != max) {
			this.start = pos;
			this.end = lastPos;
		}
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void setChangedFlag(boolean flag) {
		this.changed = flag;
	}

	/**
	 * A null anchor leaves nothing set, so later updates do nothing; rangePreSet true keeps the
	 * stored range.
	 */
	public void setBound(Cursor bound, boolean rangePreSet) {
		endSet = false;
		savedSet = false;
		type = KIND_NONE;
		if (!rangePreSet) {
			start = -1;
			end = -1;
		}
		if (bound == null) {
			startSet = false;
		} else {
			startSet = true;
			lowerBound.copyFrom(bound);
		}
	}

	public void assignBound(Cursor bound, boolean flag) {
		setBound(bound, flag);
	}

	public void setAnchor(Cursor bound, boolean rangePreSet) {
		setBound(bound, rangePreSet);
	}

	public void setFocus(Cursor targetBound, LayoutManager layout, DocumentData text, boolean rangePreSet) {
		update(targetBound, layout, text, rangePreSet);
	}

	public Cursor getStartCursor() {
		return lowerBound;
	}

	public Cursor getEndCursor() {
		return upperBound;
	}

	/**
	 * Snaps startResult for the earlier cursor. It returns false with an unsnapped copy when that
	 * cursor has no cell or no cell at level index lies on its path. It returns true when the
	 * later cursor's cell was met or the cell just inside it was used.
	 */
	private boolean locateEndElement(LayoutManager man, Cursor lower, Cursor upper) {
		startResult.copyFrom(lower);
		if (lower.cell == null) {
			return false;
		}
		IntHolder topOffset = new IntHolder();
		List<ElementCursor> path = man.getCursorPath(lower.textPos, topOffset);
		int absolutePos = lower.textPos;
		int currentPos = absolutePos - topOffset.value;
		int remainingLevel = lower.tableLevel;
		int levelDown = path.size() - 1;
		ElementCursor depthCursor = null;
		ElementCursor depthMatch = null;
		ElementCursor pixelCursor = null;
		TableBox table = null;
		TableBox pixelTable = null;
		Box cell = null;
		boolean depthFound = false;
		int depthNextPos = 0;
		int pixelOffset = 0;
		boolean pixelFound = false;
		int currentNextPos = 0;
		while (levelDown >= 0) {
			ElementCursor currentCursor = path.get(levelDown);
			if (currentCursor.hasNext()) {
				cell = currentCursor.currentElement();
				// 3 marks a table cell element
				if (cell.getType() == 3) {
					if (remainingLevel == index) {
						if (type == KIND_CELL) {
							startResult.box = cell;
							startResult.cell = (TableCellBox) cell;
							startResult.textPos = currentPos - currentNextPos;
							if (levelDown > 0) {
								ElementCursor parent = path.get(levelDown - 1);
								if (parent.hasNext()) {
									startResult.table = parent.currentElement();
								}
							}
							changed = true;
							return depthMatch != null;
						}
						depthNextPos = currentNextPos;
						depthCursor = currentCursor;
						depthFound = true;
					} else if (cell == upper.cell) {
						depthMatch = currentCursor;
					}
					if (depthMatch == null) {
						pixelOffset = currentNextPos;
						pixelCursor = currentCursor;
						pixelFound = true;
					}
					--remainingLevel;
				// 2 marks a table element
				} else if (cell.getType() == 2) {
					if (depthFound) {
						depthFound = false;
						table = (TableBox) cell;
					}
					if (pixelFound) {
						pixelFound = false;
						pixelTable = (TableBox) cell;
					}
				}
				currentNextPos += currentCursor.getOffset();
			}
			--levelDown;
		}
		boolean result = false;
		if (depthCursor == null) {
			return false;
		}
		// The cell at level index, extended by the earlier cursor's own cell length, must not pass
		// the later cursor's position.
		if (depthMatch == null && upper.cell != null) {
			int diff = currentPos - depthNextPos;
			int rangeEnd = diff + lower.cell.getLength();
			if (upper.cell != null && rangeEnd > upper.textPos) {
				return false;
			}
		} else {
			depthCursor = pixelCursor;
			depthNextPos = pixelOffset;
			table = pixelTable;
			result = true;
		}
		int targetLevel = table.columnOfCursor((TableBox.CellCursor) depthCursor);
		if (depthCursor.hasNext()) {
			cell = depthCursor.currentElement();
		}
		// Steps back while columnOfCursor keeps its starting value, adding each cell's length so
		// the start moves to the first cell of that run.
		while (depthCursor.hasPrevious()) {
			Box previous = depthCursor.previous();
			int currentLevel = table.columnOfCursor((TableBox.CellCursor) depthCursor);
			if (targetLevel != currentLevel)
				break;
			depthNextPos += previous.getLength();
			cell = previous;
		}
		startResult.box = cell;
		startResult.table = table;
		startResult.cell = (TableCellBox) cell;
		startResult.textPos = currentPos - depthNextPos;
		changed = true;
		return result;
	}

	/**
	 * With no cell at the anchor the level is 1, and the kind is KIND_ROW only if the focus is in
	 * a cell. A shared cell gives KIND_NONE one level inside it, and a shared table gives
	 * KIND_CELL. Otherwise a common table depth of 0 gives KIND_ROW at level 1. A common cell
	 * depth below the table depth gives KIND_CELL at the table depth, and any other depth gives
	 * KIND_ROW one level deeper; e.g. table depth 2 with cell depth 1 gives KIND_CELL at 2.
	 */
	private void computeLevel(DocumentData text) {
		if (startSet && endSet) {
			if (lowerBound.cell == null) {
				index = 1;
				if (upperBound.cell == null)
					type = KIND_NONE;
				else
					type = KIND_ROW;
			} else if (lowerBound.cell == upperBound.cell) {
				type = KIND_NONE;
				index = lowerBound.tableLevel + 1;
			} else if (lowerBound.table == upperBound.table) {
				type = KIND_CELL;
				index = lowerBound.tableLevel;
			} else {
				int tabCmn = commonDepth(text, lowerBound.textPos, upperBound.textPos, PropertyKeys.tableProperties);
				if (tabCmn == 0) {
					index = 1;
					type = KIND_ROW;
				} else {
					int rowCmn = commonDepth(text, lowerBound.textPos, upperBound.textPos, PropertyKeys.cellProperties);
					if (rowCmn < tabCmn) {
						type = KIND_CELL;
						index = tabCmn;
					} else {
						type = KIND_ROW;
						index = tabCmn + 1;
					}
				}
			}
		}
	}

	/**
	 * Filled by fillStart and fillResult; it keeps its earlier values when there is no bound.
	 */
	public static class Location {
		public int x;
		public int y;
		public Box table;
	}

}
