/*
 * Keeps a tree of layout boxes in step with edits to a text source, using a background worker
 * thread, and answers geometry queries against that tree. Each text-change callback first pauses
 * the worker through requestUpdate. It then queues a Change, merging it with pending inserts and
 * deletes or shifting them, and releases the worker once no batch is open. The worker drains the
 * queue in applyPendingChanges, lays out dirty spans nearest focusOffset and reports each span to
 * the weakly held listener. The query methods walk cursor paths from layoutRoot down to a line to
 * convert between text offsets and vertical positions, entering and leaving table cells on the
 * way.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.WordCountScheduler;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.chars.TextChangeListener;
import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LayoutException;
import com.lanrobex.office.word.layout.box.LeafBox;
import com.lanrobex.office.word.layout.box.TableBox;
import com.lanrobex.office.word.layout.box.ColumnBox;
import com.lanrobex.office.word.layout.box.TableCellBox;
import com.lanrobex.office.word.view.util.TextRange;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;

import junit.framework.Assert;

public class LayoutManager implements TextChangeListener {

	/**
	 * Queue of edits waiting for layout, in the order the callbacks saw them; callbacks append to
	 * it or adjust it, and the worker drains it in applyPendingChanges.
	 */
	ArrayList<Change> pendingChanges = new ArrayList<Change>();
	/**
	 * Text ranges whose layout is stale; the worker lays out the one nearest focusOffset and
	 * removes the range it handled.
	 */
	protected RangeList dirtyRanges = new RangeList();
	protected Document document;
	protected DocumentData textSource;
	protected RelayoutThread worker = new RelayoutThread();
	/**
	 * Length of text covered by layoutRoot, read again after each insert, delete or reset is
	 * applied; dirty ranges past it are dropped.
	 */
	int validLength;
	protected ParagraphHandler layoutEngine;
	protected Box layoutRoot;
	protected WeakReference<LayoutListener> listener;
	/**
	 * Monitor for the handshake flags below and for queuing changes; this manager's own monitor is
	 * held separately while the tree and dirtyRanges change.
	 */
	Object lock = new Object();
	/**
	 * Cleared only by dispose; the worker exits when it sees it false.
	 */
	boolean running = true;
	/**
	 * True while the worker runs a pass; requestUpdate waits until it is false.
	 */
	boolean processing = false;
	/**
	 * While true the worker sleeps; set by requestUpdate and by the worker when it goes idle,
	 * cleared by releaseUpdate.
	 */
	boolean updatePending = false;
	/**
	 * Nesting count of open batches; the callbacks release the worker only when it is 0.
	 */
	int batchDepth;
	// Optimization for use during scrolling. Processing of the current focus offset will occur first
	// so that can update the portion of the display visible.
	int focusOffset = 0;
	/**
	 * Reset after each drain that applied changes, so it must exist before the worker starts.
	 */
	private WordCountScheduler repaintThread;

	/**
	 * Instances represent a pending update to the document
	 */
	private static class Change {
		public static final int TYPE_INSERT = 1;
		public static final int TYPE_DELETE = 2;
		public static final int TYPE_MODIFY = 3;
		public static final int TYPE_RESET = 4;
		public static final int TYPE_BEGIN_BATCH = 5;
		public static final int TYPE_END_BATCH = 6;
		int type;
		/**
		 * For RESET, length is the whole text length rather than a span; batch markers use neither
		 * field.
		 */
		int startOffset;
		int length;
	}

	private RangeTrimmer deleteHandler = new RangeTrimmer();
	private TableLayouter insertHandler = new TableLayouter();
	private ListNumbering layoutValidator = new ListNumbering();

	public LayoutManager(Document doc, DocumentData text, ParagraphHandler layout, LayoutListener listener) {
		document = doc;
		textSource = text;
		layoutEngine = layout;
		// The engine is bound first because invalidateAll calls layoutEngine.layout() through
		// requestUpdate.
		layoutEngine.bind(this);
		layoutRoot = new ColumnBox();
		this.listener = new WeakReference<LayoutManager.LayoutListener>(listener);
		textSource.addListener(this);
		validLength = 0;
		batchDepth = 0;
		// Queues a RESET for the whole text; processing is still false, so requestUpdate returns
		// at once.
		invalidateAll();
		repaintThread = new WordCountScheduler(text, this);
		// The worker starts only after repaintThread is assigned, because a drain calls
		// repaintThread.reset().
		worker.start();
		repaintThread.start();
	}

	@Override
	public void beginBatch() {
		// Pauses the worker before the marker is queued; the higher batchDepth keeps the callbacks
		// from releasing it until the outermost endBatch.
		requestUpdate();
		Change mod = new Change();
		mod.type = Change.TYPE_BEGIN_BATCH;
		pendingChanges.add(mod);
		batchDepth++;
	}

	@Override
	public void endBatch() {
		Change mod = new Change();
		mod.type = Change.TYPE_END_BATCH;
		pendingChanges.add(mod);
		if (--batchDepth == 0) {
			releaseUpdate();
		}
	}

	/**
	 * Runs on the worker while it holds lock and this manager's monitor, and applies the queued
	 * changes in order. Returns whether the insert or delete handler reported a modification. The
	 * lowest offset touched by a change is handed to layoutValidator, which renumbers from there
	 * up to validLength.
	 */
	private boolean applyPendingChanges() {
		synchronized (this) {
			ArrayList<Change> changes = pendingChanges;
			int changeCount = changes.size();
			// MAX_VALUE means that no offset has been touched yet.
			int minUpdatedOffset = Integer.MAX_VALUE;
			boolean anyModified = false;
			boolean includesChanges = false;
			for (int i = 0; i < changeCount; i++) {
				Change change = changes.get(i);
				switch (change.type) {
				case Change.TYPE_INSERT:
					insertHandler.layout(this, change.startOffset, change.length);
					validLength = layoutRoot.getLength();
					// Once any insert or delete reports a modification, anyModified stays true, so
					// every later insert or delete in the pass also lowers minUpdatedOffset.
					anyModified = anyModified || insertHandler.dirty;
					if (anyModified) {
						minUpdatedOffset = Math.min(minUpdatedOffset, change.startOffset);
					}
					break;
				case Change.TYPE_DELETE:
					deleteHandler.trim(this, change.startOffset, change.length);
					validLength = layoutRoot.getLength();
					anyModified = anyModified || deleteHandler.modified;
					if (anyModified) {
						minUpdatedOffset = Math.min(minUpdatedOffset, change.startOffset);
					}
					break;
				case Change.TYPE_MODIFY:
					minUpdatedOffset = Math.min(minUpdatedOffset, change.startOffset);
					// Deliberate drop through
				case Change.TYPE_RESET:
					// Only text past validLength is laid out here: validLength 100 with length 140
					// lays out 100 to 140 and marks that range dirty, while a length of 100 or
					// less adds nothing.
					int length = change.length;
					if (length > validLength) {
						// Lay out the text beyond the current valid layout
						insertHandler.layout(this, validLength, length - validLength);
						dirtyRanges.markRange(validLength, length - validLength);
						minUpdatedOffset = Math.min(minUpdatedOffset, validLength);
						validLength = layoutRoot.getLength();
					}
					break;
				case Change.TYPE_BEGIN_BATCH: {
					// Stop at a batch that has not been ended yet; its changes stay queued
					boolean batchClosed = false;
					// Only entries after this marker are scanned; any later TYPE_END_BATCH counts
					// as its end, and nested markers are not paired.
					for (int j = i + 1; j < changeCount && !batchClosed; j++) {
						if (changes.get(j).type == Change.TYPE_END_BATCH) {
							batchClosed = true;
						}
					}
					if (!batchClosed) {
						return anyModified;
					}
					// continue skips includesChanges, so batch markers alone never cause a
					// scheduler reset.
					continue;
				}
				default:
					continue;
				}

				includesChanges = true;
			}

			// Dirty ranges from validLength onward are dropped, so the span work stays inside
			// laid-out text.
			dirtyRanges.removeRange(validLength, Integer.MAX_VALUE - validLength);

			pendingChanges.clear();

			boolean flagUpdate = includesChanges;

			if (minUpdatedOffset < Integer.MAX_VALUE) {
				// layoutValidator covers the range from the lowest touched offset to validLength,
				// and its result can also trigger the reset.
				flagUpdate |= layoutValidator.applyNumbering(this, minUpdatedOffset, validLength - minUpdatedOffset);
			}

			if (flagUpdate) {
				repaintThread.reset();
			}

			return anyModified;
		}
	}

	/**
	 * Each pass waits until updatePending is cleared. It then lays out one dirty span around
	 * focusOffset if span work is on, and drains any queued changes. It sleeps again when neither
	 * step found work.
	 */
	private class RelayoutThread extends Thread {
		@Override
		public void run() {
			// processSpan turns on only when a drain empties the queue, and turns off when changes
			// are queued or no dirty span is found; dirty records whether layout is still left to
			// report.
			boolean processSpan = false;
			boolean dirty = true;

			// Loop waiting for changes
			for (;;) {
				// Wait for a signal to begin processing
				synchronized (lock) {
					while (updatePending) {
						processing = false;
						// Clearing processing and notifying lets a requestUpdate blocked on
						// processing go ahead while the worker sleeps.
						lock.notifyAll();
						if (!running) {
							return;
						}

						try {
							lock.wait();
						} catch (Throwable ex) {

						}
					}

					// Was woken up. Exit if no longer running
					if (!running) {
						break;
					}

					// processing is set under lock, so any later requestUpdate waits for this pass
					// to finish.
					processing = true;
				}

				synchronized (lock) {
					// Queued changes turn span work off, so they are applied before more dirty
					// text is laid out.
					if (!pendingChanges.isEmpty()) {
						processSpan = false;
					}
				}

				boolean goIdle = true;
				if (processSpan) {
					// First get the focus offset, then see if it is dirty
					TextRange focusSpan = dirtyRanges.findRangeAt(focusOffset);

					if (focusSpan != null && focusSpan.getLength() > 0) {
						int mid = focusOffset;
						int start = focusSpan.getStartOffset();
						int end = focusSpan.getEndOffset();
						// A focus outside the span moves to its nearest end, with the end
						// exclusive: for span 40 to 60, focus 75 gives mid 59 and focus 10 gives
						// mid 40.
						if (!focusSpan.contains(mid)) {
							if (mid < start) {
								mid = start;
							}
							if (mid >= end) {
								mid = end - 1;
							}
						}

						// computeRange returns the range it handled around mid, and that range
						// then stops being dirty.
						TextRange newSpan = layoutEngine.computeRange(mid, start, end);

						synchronized (LayoutManager.this) {
							dirtyRanges.removeRange(newSpan.getStartOffset(), newSpan.getLength());
						}

						dirty |= layoutEngine.pending;
						int rangeEOF = newSpan.getEndOffset();
						if (dirty) {
							// While work remains, dirtyRanges clamps the reported end; once the
							// end reaches validLength it is capped there and dirty is cleared.
							rangeEOF = dirtyRanges.clampToRange(rangeEOF);
							if (rangeEOF >= validLength) {
								rangeEOF = validLength;
								dirty = false;
							}
						}
						notifyRangeChanged(newSpan.getStartOffset(), rangeEOF);
						synchronized (lock) {
							lock.notifyAll();
						}
						goIdle = false;
					} else {
						processSpan = false;
					}
				}

				// The drain runs under lock, so insert, delete, modify and invalidateAll cannot
				// queue changes in the middle of it.
				synchronized (lock) {
					if (!pendingChanges.isEmpty()) {
						dirty |= applyPendingChanges();

						// A queue still non-empty here means applyPendingChanges returned at a
						// batch with no end marker, so span work stays off.
						if (!pendingChanges.isEmpty()) {
							processSpan = false;
						} else {
							processSpan = true;
							goIdle = false;
						}
					}

					if (goIdle) {
						// The worker sets updatePending itself, so it sleeps until the next
						// releaseUpdate.
						updatePending = true;
					}
				}
			}

			// This final notify lets any requestUpdate waiting on processing return.
			synchronized (lock) {
				processing = false;
				lock.notifyAll();
			}
		}
	}

	public void dispose() {
		synchronized (lock) {
			running = false;
			// requestUpdate sets updatePending and waits out any pass in progress; the sleeping
			// worker then sees running false and returns.
			requestUpdate();
			lock.notifyAll();
		}
		document = null;
		listener = null;
		// The tree is freed under this manager's monitor, the one applyPendingChanges and
		// measureHeight hold.
		synchronized (this) {
			validLength = 0;
			layoutRoot.free();
		}
		textSource.removeListener(this);
		textSource = null;
		// layoutEngine is cleared only after requestUpdate, which calls layoutEngine.layout().
		layoutEngine = null;

		repaintThread.stop();
		repaintThread = null;
	}

	/**
	 * Goes down from layoutRoot one level per step. Each cursor from find(offset) is added to the
	 * path, stepped into its child and back so that it still points at that child, and offset is
	 * made relative to the child by subtracting the child's x offset. The descent stops when find
	 * returns null or a cursor with no child, and the relative offset left over goes into
	 * startOffset. For example, offset 57 in a line at x offset 50 leaves 7.
	 */
	public List<ElementCursor> getCursorPath(int offset, IntHolder startOffset) {
		ArrayList<ElementCursor> cursorPath = new ArrayList<ElementCursor>();
		Box root = layoutRoot;
		if (root != null) {
			ElementCursor cursor = root.find(offset);
			while (cursor != null && cursor.hasNext()) {
				cursorPath.add(cursor);
				root = cursor.next();
				cursor.previous();
				offset -= cursor.getXOffset();
				cursor = root.find(offset);
			}
			if (startOffset != null) {
				startOffset.value = offset;
			}
		}
		return cursorPath;
	}

	/**
	 * Measures the vertical distance between two text offsets inside box, recursing into the child
	 * when both offsets fall in the same one. Otherwise it adds three parts: the part of the start
	 * child from the line at startOffset downward, the gap between the bottom of the start child
	 * and the top of the end child, and the part of the end child above endOffset.
	 */
	static protected int heightBetween(int startOffset, int endOffset, Box box) {
		int height = 0;

		// Equal offsets, or a box of type 0, measure 0, and this ends the recursion.
		if (startOffset != endOffset && box.getType() != 0) {
			synchronized (box) {

				// Get the cursor of the first child that begins in the range
				ElementCursor startParent = box.find(startOffset);
				ElementCursor endParent = box.find(endOffset);

				Box startChild = startParent.next();
				Box endChild = null;

				if (endParent.hasNext()) {
					endChild = endParent.next();
				}

				startOffset -= startParent.getXOffset();
				endOffset -= endParent.getXOffset();

				if (startChild == endChild) {
					height = heightBetween(startOffset, endOffset, startChild);
				} else {
					height = startParent.getYOffset() + startChild.getHeight();
					// Example: a start child at y 0 that is 30 high and an end child at y 50 leave
					// a gap of 20 before the two partial heights are added.
					height = endParent.getYOffset() - height + heightToOffset(startOffset, startChild, false);
					if (endChild != null) {
						height += heightToOffset(endOffset, endChild, true);
					}
				}
			}
		}

		return height;
	}

	/**
	 * Follows offset down from start through each child that holds it. Going upward, it adds each
	 * child's y offset, which gives the distance from the top of start to the top of the innermost
	 * box reached. Going downward, it adds the space below each child and then the innermost box's
	 * full height, which gives the distance from that box's top to the bottom of start.
	 */
	static protected int heightToOffset(int offset, Box start, boolean upward) {
		synchronized (start) {
			int height = 0;
			Box box = start;
			while (true) {
				ElementCursor parent = box.find(offset);
				if (parent == null) {
					// Out of bounds, so the final child
					if (!upward) {
						return height + box.getHeight();
					}
					return height;
				}
				if (parent.hasNext()) {
					Box child = parent.next();
					offset -= parent.getXOffset();
					// Example: in a box 100 high with a 40-high child at y 30, downward adds 30
					// and upward adds 30; with the child at y 10 they add 50 and 10.
					height += !upward ? box.getHeight() - parent.getYOffset() - child.getHeight() : parent.getYOffset();
					box = child;
					continue;
				}
				if (!upward) {
					return height + box.getHeight();
				}
				return height;
			}
		}
	}

	/**
	 * Holds this manager's monitor, as applyPendingChanges does, so a drain cannot change the tree
	 * while it is measured.
	 */
	public int measureHeight(int startOffset, int endOffset) throws LayoutException {
		synchronized (this) {
			Box root = layoutRoot;
			int height = 0;
			if (root != null) {
				height = heightBetween(startOffset, endOffset, root);
			}
			return height;
		}
	}

	/**
	 * Looks only one level below layoutRoot and returns the top-level child that holds offset, or
	 * null.
	 */
	public Box getNodeAt(int offset) {
		synchronized (this) {
			if (layoutRoot != null) {
				ElementCursor pos = layoutRoot.find(offset);
				if (pos != null && pos.hasNext()) {
					return pos.currentCell();
				}
			}
			return null;
		}
	}

	/**
	 * Compute the next position by applying the specified height to the given offset. If startOffset is not {@code null}, it will set its value to the starting offset
	 * 
	 * @param offset
	 *            The starting offset
	 * @param height
	 *            The amount to advance by
	 * @param startOffset
	 *            Either null, or a reference to an int holding the height offset from the cursor position
	 * @return The first offset that fits in the region
	 */

	public int offsetByHeight(int offset, int height, IntHolder startOffset) throws LayoutException {
		// A negative height moves up by its size; zero or a positive height moves down.
		return height < 0 ? moveBackward(offset, -height, startOffset) : moveForward(offset, height, startOffset);
	}

	/**
	 * Starts from the line holding offset and walks forward through the lines of the innermost
	 * ColumnBox. Each whole line takes its height off height and adds its length to pathOffset. If
	 * the remaining height ends in a table, the search enters the cell that cursorAtX picks; if it
	 * ends in a leaf, the start of that leaf is returned. When a column runs out inside a table,
	 * the search climbs the cursor path and asks cursorAfter for a following cell.
	 */
	private int moveForward(int offset, int height, IntHolder startOffset) throws LayoutException {
		IntHolder baseOrg = new IntHolder();
		List<ElementCursor> cursorList = getCursorPath(offset, baseOrg);
		// baseOrg holds the offset relative to its innermost box, so this is the document offset
		// where the line holding offset starts.
		int pathOffset = offset - baseOrg.value;
		ListIterator<ElementCursor> pathIter = cursorList.listIterator(cursorList.size());
		ElementCursor cursor = pathIter.previous();
		Box curItem = layoutRoot;
		ElementCursor tableExit = null;
		if (pathIter.hasPrevious()) {
			tableExit = pathIter.previous();
			curItem = tableExit.next();
		}

		while (curItem != null) {
			if (!(curItem instanceof ColumnBox)) {
				throw new AssertionError();
			}
			while (cursor.hasNext()) {
				Box line = cursor.next();
				int lineHeight = line.getHeight();
				// The last line counts as the rest of the column's height, so height that runs
				// past the text still lands on it; a ConcurrentModificationException keeps the
				// line's own height.
				if (!cursor.hasNext()) {
					// Only the last has a height that depends on the drop line
					try {
						lineHeight = curItem.getHeight() - cursor.getYOffset();
					} catch (ConcurrentModificationException ex) {
						// Just continue
					}
				}

				if (height < lineHeight) {
					if (line instanceof TableBox) {
						TableBox table = (TableBox) line;
						// In a table, cursorAtX picks the cell for height, and height is then made
						// relative to the cell and to its first line.
						ElementCursor cell = table.cursorAtX(height);
						curItem = cell.next();
						height -= cell.getYOffset();
						pathOffset += cell.getXOffset();
						cursor = curItem.find(0);
						height -= cursor.getYOffset();
					} else if (line instanceof LeafBox) {
						// The height left over inside the line is passed back through startOffset.
						if (startOffset != null) {
							startOffset.value = height;
						}
						return pathOffset;
					} else {
						throw new AssertionError();
					}
				} else {
					height -= lineHeight;
					pathOffset += line.getLength();
				}
			}

			// The top-level column has no table to climb out of, so running out of lines means
			// height reaches past the layout.
			if (tableExit == null) {
				throw new LayoutException("y offset is too large");
			}

			if (pathIter.hasPrevious()) {
				cursor = pathIter.previous();
				Box line = cursor.next();
				if (!(line instanceof TableBox)) {
					throw new AssertionError();
				}
				TableBox table = (TableBox) line;
				baseOrg.value = height;
				tableExit.previous();
				TableBox.CellCursor exitPoint = (TableBox.CellCursor) tableExit;
				// A null from cursorAfter means no later cell takes the remaining height, so the
				// rest of the table is skipped in both height and text offset, and the climb goes
				// up one more level.
				if (table.cursorAfter(exitPoint, baseOrg) == null) {
					height -= table.remainingWidth(exitPoint);
					pathOffset += table.getLength() - tableExit.getXOffset() - curItem.getLength();
					if (pathIter.hasPrevious()) {
						tableExit = pathIter.previous();
						curItem = tableExit.next();
					} else {
						curItem = layoutRoot;
						tableExit = cursor;
					}
				} else {
					curItem = line;
					ElementCursor swap = tableExit;
					tableExit = cursor;
					cursor = swap;
				}
			} else {
				cursor = tableExit;
			}
		}
		throw new LayoutException("y offset is too large");
	}

	/**
	 * Mirrors moveForward. From the start of the line holding offset it walks back through earlier
	 * lines, taking whole line heights off height and their lengths off pathOffset. It returns the
	 * start of the leaf line where the height ends, and puts the negated leftover in startOffset.
	 * A table line on the way is entered at the end of the cell that cursorAtX selects.
	 */
	private int moveBackward(int offset, int height, IntHolder startOffset) throws LayoutException {
		IntHolder baseOrg = new IntHolder();
		List<ElementCursor> cursorList = getCursorPath(offset, baseOrg);
		int pathOffset = offset - baseOrg.value;
		ListIterator<ElementCursor> pathIter = cursorList.listIterator(cursorList.size());
		ElementCursor cursor = pathIter.previous();
		Box curItem = layoutRoot;
		ElementCursor tableExit = null;
		if (pathIter.hasPrevious()) {
			tableExit = pathIter.previous();
			curItem = tableExit.next();
		}

		while (curItem != null) {

			while (cursor.hasPrevious()) {
				Box line = cursor.previous();

				// Table cell
				if (line.getType() == 3) {
					height -= ((TableCellBox) line).getMarginBottom();
				}

				int lineHeight = line.getHeight();

				// A line exactly as high as the remaining height is passed whole: 20 left against
				// a 20-high line leaves 0 and moves on to the line before.
				if (height >= lineHeight) {
					height -= lineHeight;
					pathOffset -= line.getLength();
				}
				// Drop through means it's within this line (needs to be broken down)
				else if (line instanceof TableBox) {
					int lineWidth = line.getLength();
					// cursorAtX is given the distance from the line's top, lineHeight minus
					// height, and the cursor restarts at the end of that cell so its lines are
					// walked backward.
					Box cell = ((TableBox) line).cursorAtX(lineHeight - height).next();
					height -= lineHeight - cursor.getYOffset() - cell.getHeight();
					pathOffset -= lineWidth - cursor.getXOffset() - cell.getLength();
					cursor = cell.find(cell.getLength());
				} else {
					Assert.assertTrue(line instanceof LeafBox);
					if (startOffset != null) {
						startOffset.value = -height;
					}
					return pathOffset - line.getLength();
				}
			}

			// Running out of lines in the top-level column ends the loop, and the exception
			// reports a height that reaches before the layout.
			if (tableExit == null) {
				break;
			}

			if (pathIter.hasPrevious()) {
				cursor = pathIter.previous();
				curItem = cursor.next();
			} else {
				cursor = tableExit;
			}

			TableBox table = (TableBox) curItem;
			baseOrg.value = -height;
			TableBox.CellCursor exitPoint = (TableBox.CellCursor) tableExit;
			ElementCursor remainder = table.cursorAfter(exitPoint, baseOrg);
			if (remainder == null) {
				height -= table.widthBefore(exitPoint);
				pathOffset -= tableExit.getXOffset();
				tableExit = pathIter.previous();
				curItem = tableExit.next();
			} else {
				height = -baseOrg.value;
				curItem = remainder.next();
				pathOffset += remainder.getXOffset() + curItem.getLength() - tableExit.getXOffset();
				tableExit = cursor;
				cursor = curItem.find(curItem.getLength());
			}
		}

		throw new LayoutException("y offset is too large");
	}

	/**
	 * Scans layoutRoot's children from the one at offset onward and returns the widest, stopping
	 * before the first child whose x offset exceeds height; the result is 0 when nothing is
	 * scanned.
	 */
	public int maxWidthAt(int offset, int height) {
		Box root = layoutRoot;
		int maxWidth = 0;

		if (root != null) {
			ElementCursor cursor = root.find(offset);
			while (cursor.hasNext()) {
				if (cursor.getXOffset() > height) {
					break;
				}
				Box b = cursor.next();
				maxWidth = Math.max(maxWidth, b.getWidth());
			}
		}

		return maxWidth;
	}

	/**
	 * A negative length reports clean; otherwise the range is dirty unless dirtyRanges reports it
	 * free.
	 */
	public boolean isRangeDirty(int startOffset, int length) {
		if (length >= 0) {
			return !dirtyRanges.isRangeFree(startOffset, length);
		} else {
			return false;
		}
	}

	/**
	 * Queues a MODIFY over the whole laid-out text, which marks all of it dirty for the worker's
	 * span passes.
	 */
	public void refreshAll() {
		modify(0, validLength);
	}

	@Override
	public void invalidateAll() {
		synchronized (lock) {
			requestUpdate();
			Change reset = new Change();
			reset.type = Change.TYPE_RESET;
			// The RESET carries the full text length; applying it lays out only the part past
			// validLength.
			reset.length = textSource.getLength();
			pendingChanges.add(reset);
			if (batchDepth == 0) {
				releaseUpdate();
			}
		}
	}

	/**
	 * Shifts the dirty ranges for the new text, then folds the insert into the queue so that
	 * pending inserts and later modifies stay in current offsets.
	 */
	@Override
	public void insert(int startOffset, int length) {
		synchronized (lock) {
			int i;

			requestUpdate();

			synchronized (this) {
				dirtyRanges.insertRange(startOffset, length);
			}

			ArrayList<Change> changes = pendingChanges;
			int changeCount = changes.size();
			boolean inserted = false;
			for (i = 0; i < changeCount; i++) {

				Change ch = changes.get(i);
				if (ch.type == Change.TYPE_INSERT) {
					// An insert that touches a pending insert makes it longer: pending 10 length 5
					// plus a new insert at 12 length 3 gives 10 length 8, and an insert at 15 also
					// merges because the end is inclusive.
					if (ch.startOffset <= startOffset && startOffset <= ch.startOffset + ch.length) {
						Assert.assertFalse(inserted);
						ch.length += length;
						inserted = true;
					} else if (ch.startOffset > startOffset) {
						Assert.assertTrue(ch.startOffset > startOffset);
						if (!inserted) {
							Change added = new Change();
							added.type = Change.TYPE_INSERT;
							added.startOffset = startOffset;
							added.length = length;
							changes.add(i++, added);
							changeCount++;
							inserted = true;
						}
						ch.startOffset += length;
					}
				} else if (ch.startOffset + ch.length >= startOffset && ch.type == Change.TYPE_MODIFY && ch.startOffset > startOffset) {
					if (!inserted) {
						Change added = new Change();
						added.type = Change.TYPE_INSERT;
						added.startOffset = startOffset;
						added.length = length;
						changes.add(i++, added);
						changeCount++;
						inserted = true;
					}
					ch.startOffset += length;
				}
			}

			// When no pending insert touches the new one or follows it, the insert is added at the
			// end of the queue.
			if (!inserted) {
				Change ch = new Change();
				ch.type = Change.TYPE_INSERT;
				ch.startOffset = startOffset;
				ch.length = length;
				changes.add(ch);
			}

			if (batchDepth == 0) {
				releaseUpdate();
			}
		}
	}

	/**
	 * Unlike insert and delete, modify does no merging: each call marks its range dirty and
	 * appends one MODIFY.
	 */
	@Override
	public void modify(int start, int length) {
		requestUpdate();
		synchronized (lock) {
			synchronized (this) {
				dirtyRanges.markRange(start, length);
			}
			Change ch = new Change();
			ch.type = Change.TYPE_MODIFY;
			ch.startOffset = start;
			ch.length = length;
			pendingChanges.add(ch);
		}
		if (batchDepth == 0) {
			releaseUpdate();
		}
	}

	/**
	 * Marks the text dirty from one character before the deletion to the end, then folds the
	 * delete into the queue and shifts later pending inserts and deletes left by length.
	 */
	@Override
	public void delete(int startOffset, int length) {
		synchronized (lock) {
			int i;
			requestUpdate();

			synchronized (this) {
				// The dirty range begins one character before startOffset, or at 0 when
				// startOffset is 0, and runs to the text source's current length.
				int off = startOffset > 0 ? startOffset - 1 : startOffset;
				dirtyRanges.markRange(off, textSource.getLength() - off);
			}

			ArrayList<Change> changes = pendingChanges;
			int changeCount = changes.size();
			boolean deleted = false;
			for (i = 0; i < changeCount; i++) {
				Change ch = changes.get(i);
				if (ch.type == Change.TYPE_INSERT) {
					// Example: pending insert 20 length 5 with a delete at 5 length 3 gives delete
					// 5/3 and then insert 17/5, while a delete at 18 length 4 overlaps the insert
					// and fails the assertion.
					if (ch.startOffset + ch.length > startOffset) {
						if (startOffset + length > ch.startOffset) {
							Assert.assertFalse(deleted);
							Assert.fail();
						} else {
							if (!deleted) {
								Change added = new Change();
								added.type = Change.TYPE_DELETE;
								added.startOffset = startOffset;
								added.length = length;
								changes.add(i++, added);
								changeCount++;
								deleted = true;
							}
							ch.startOffset -= length;
						}
					}
				} else if (ch.type == Change.TYPE_DELETE) {
					// Only pending deletes that start after startOffset are shifted, and one that
					// the new deletion overlaps fails the assertion.
					if (ch.startOffset > startOffset) {
						if (startOffset + length > ch.startOffset) {
							Assert.assertFalse(deleted);
							Assert.fail();
						} else {
							if (!deleted) {
								Change added = new Change();
								added.type = Change.TYPE_DELETE;
								added.startOffset = startOffset;
								added.length = length;
								changes.add(i++, added);
								changeCount++;
								deleted = true;
							}
							ch.startOffset -= length;
						}
					}
				}
			}

			if (!deleted) {
				Change ch = new Change();
				ch.type = Change.TYPE_DELETE;
				ch.startOffset = startOffset;
				ch.length = length;
				changes.add(ch);
			}

			if (batchDepth == 0) {
				releaseUpdate();
			}
		}
	}

	/**
	 * Exposes the monitor used for the worker handshake and for queuing changes, so callers can
	 * synchronize on it.
	 */
	public Object getLock() {
		return lock;
	}

	/**
	 * The worker reads the new focus on its next span pass; layout() is called only while
	 * layoutEngine is still set, since dispose clears it.
	 */
	public void setFocusOffset(int offset) {
		focusOffset = offset;
		// Trigger a relayout in case the position has changed
		ParagraphHandler layout = layoutEngine;
		if (layout != null) {
			layout.layout();
		}
	}

	/**
	 * Clears updatePending and wakes the worker, which then leaves its wait loop and runs a pass.
	 */
	private void releaseUpdate() {
		synchronized (lock) {
			updatePending = false;
			lock.notifyAll();
		}
	}

	/**
	 * Pauses the worker: it sets updatePending so the worker sleeps after its current pass, calls
	 * layoutEngine.layout(), and then blocks until processing is false. A caller that calls this
	 * first queues its change only after any pass in progress has finished.
	 */
	private void requestUpdate() {
		synchronized (lock) {
			updatePending = true;
			layoutEngine.layout();
		}
		// Now wait until the worker is no longer processing
		synchronized (lock) {
			while (processing) {
				try {
					lock.wait();
				} catch (InterruptedException ex) {
					// Just carry on waiting
				}
			}
		}
	}

	/**
	 * The listener is held weakly and dispose clears it, so a collected or disposed listener makes
	 * this do nothing.
	 */
	private void notifyRangeChanged(int startOffset, int endOffset) {
		LayoutListener lsnr = listener != null ? listener.get() : null;
		if (lsnr != null) {
			lsnr.onRangeChanged(startOffset, endOffset);
		}
	}

	/**
	 * Called on the worker thread with the start and end offsets of each span it laid out.
	 */
	public interface LayoutListener {
		public void onRangeChanged(int startOffset, int endOffset);
	}

	public DocumentData getTextSource() {
		return textSource;
	}

	public WordCountScheduler getRepaintThread() {
		return repaintThread;
	}

	/**
	 * Trims the path below its topmost table and adds up what the removed levels contributed.
	 * 
	 * @param path
	 *            A *modifiable* cursor path; the cursors below the topmost table are removed
	 * @param offset
	 *            Receives the summed x offsets of the removed cursors
	 * @param wideVector
	 *            Receives the column of the last cell passed, or -1
	 * @return The vertical offset of the removed levels
	 */
	private int collapsePath(List path, IntHolder offset, IntHolder wideVector) throws LayoutException {
		// Works from the deepest cursor upward. Example: for cursors root→table, table→cell,
		// cell→line, lastTable is 0. The line cursor adds its x and y offsets, the cell cursor
		// adds its x offset and records its column, and only the table cursor stays on the path.
		int anchorHeight = 0;
		offset.value = 0;
		int lastTable = -1;
		wideVector.value = -1;

		// Every cursor on the path must point at a box
		int i = path.size() - 1;
		// Every level is checked, and because j counts down, lastTable ends at the shallowest
		// table.
		for (int j = i; j >= 0; j--) {
			ElementCursor item = (ElementCursor) path.get(j);
			if (!item.hasNext()) {
				throw new LayoutException("Path points to nowhere");
			}
			// Table
			if (item.currentCell().getType() == 2) {
				lastTable = j;
			}
		}

		// When no table is on the path, nothing is removed and the result is 0.
		if (lastTable >= 0) {
			int cellWidth = 0;

			while (i > lastTable) {
				ElementCursor item = (ElementCursor) path.get(i);

				Box cell = item.currentCell();
				offset.value += item.getXOffset();
				// Not a table cell
				if (cell.getType() != 3) {
					// Non-cell levels add their y offset; a cell level takes its column from the
					// table one step up, which must be a TableBox.
					anchorHeight += item.getYOffset();
				} else {
					// Record the current wide vector
					TableBox table = (TableBox) ((ElementCursor) path.get(i - 1)).currentCell();
					TableBox.CellCursor cellCursor = (TableBox.CellCursor) item;
					wideVector.value = table.columnOfCursor(cellCursor);
					anchorHeight += cellWidth;
					cellWidth = table.widthBefore(cellCursor);
				}
				path.remove(i--);
			}
		}

		return anchorHeight;
	}

	/**
	 * Maps a point to a document offset: wideVector across, thinVector down from the line that
	 * holds documentOffset. It collapses the cursor path to the topmost table, which makes
	 * thinVector count from the top of the box the last cursor points at. It then walks downward:
	 * items the vertical position passes are skipped, a table is entered at the cell picked by row
	 * and x, and other boxes locate the point themselves. startOffset receives the vertical
	 * remainder inside the box reached.
	 */
	public int resolvePosition(ElementIntMap cellOffsets, int documentOffset, int wideVector, int thinVector, IntHolder startOffset) throws LayoutException {
		IntHolder offset = new IntHolder();
		List<ElementCursor> path = getCursorPath(documentOffset, offset);
		startOffset.value = 0;

		// documentOffset becomes the start of the line holding it; subtracting the collapsed x
		// offsets then gives the start of the box the last cursor points at.
		documentOffset -= offset.value;

		IntHolder wideVectorHolder = new IntHolder();
		int anchorHeight = collapsePath(path, offset, wideVectorHolder);

		documentOffset -= offset.value;
		thinVector += anchorHeight;
		int column = wideVectorHolder.value;

		ElementCursor pos = path.get(path.size() - 1);
		Box item = null;
		int itemHeight = 0;
		boolean marginApplied = false;

		for (;;) {
			// The vertical position passed every item, so the result is the start of the last
			// item, and startOffset gets the position below that item's top.
			if (!pos.hasNext()) {
				// Drop off the end. Place at the end
				wideVectorHolder.value = documentOffset - item.getLength();
				startOffset.value = thinVector + itemHeight;
				break;
			}

			item = pos.currentCell();
			itemHeight = item.getHeight();
			// Within the column that collapsePath gave, widthFrom(column) replaces a table's
			// height.
			if (column >= 0 && item.getType() == 2) {
				// Compute the effective height of a column
				itemHeight = ((TableBox) item).widthFrom(column);
			}

			// Example: thinVector 45 with items 20 and 30 high skips the first item, leaving 25
			// and adding its length, and stops in the second.
			if (thinVector >= itemHeight) {
				documentOffset += item.getLength();
				thinVector -= itemHeight;
				pos.next();
				continue;
			}

			if (item.getType() == 2) {
				if (!marginApplied) {
					// cellOffsets adds a horizontal margin only when a table is the first box
					// entered.
					wideVector += cellOffsets.get(item);
					marginApplied = true;
				}
				if (column <= 0) {
					column = 0;
				}
				TableBox table = (TableBox) item;
				// The cell is chosen by row, from columnAtX(column, thinVector), and by
				// wideVector; wideVectorHolder receives the cell's x, and both vectors are then
				// made relative to the cell content by removing its position and its left and top
				// margins.
				pos = table.cursorForRowCell(table.columnAtX(column, thinVector), wideVector, wideVectorHolder);
				int cellColumn = table.columnOfCursor((TableBox.CellCursor) pos);
				documentOffset += pos.getXOffset();
				int cellX = wideVector - wideVectorHolder.value;
				item = pos.currentCell();
				TableCellBox cell = (TableCellBox) item;
				wideVector = cellX - cell.getMarginLeft();
				thinVector = thinVector - table.widthBeforeIndex(cellColumn) - cell.getMarginTop();
				pos = item.find(0);
				// Disable the column adjustment below the first table
				column = -1;
				continue;
			}

			marginApplied = true;
			// A returned cursor that has a child means the walk goes down another level.
			pos = item.locate(wideVector, thinVector);
			if (pos != null && pos.hasNext()) {
				documentOffset += pos.getXOffset();
				thinVector -= pos.getYOffset();
				continue;
			}
			// When there is no child at the point, the current documentOffset is the answer, and
			// the vertical remainder goes into startOffset.
			startOffset.value = thinVector;
			wideVectorHolder.value = documentOffset;
			break;
		}

		return wideVectorHolder.value;
	}

	/**
	 * Sets the span from the dirty ranges at the focus offset
	 * 
	 * @param span
	 *            The range to fill
	 * 
	 * @see com.lanrobex.office.word.layout.table.LayoutManager#setFocusOffset
	 */
	public void normalizeSpan(TextRange span) {
		if (!dirtyRanges.fillGap(this.focusOffset, span)) {
			// No range available: zero length range at the focus offset
			span.set(this.focusOffset, 0);
		}
		// A length of -1 extends the span to the end of the valid layout
		else if (span.getLength() == -1) {
			// Example: a start of 30 with validLength 100 gives a span from 30 of length 70.
			int start = span.getStartOffset();
			span.set(start, validLength - start);
		}
	}
}
