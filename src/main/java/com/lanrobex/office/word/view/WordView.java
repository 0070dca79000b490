package com.lanrobex.office.word.view;

import android.graphics.Canvas;
import android.graphics.Color;

import com.lanrobex.KeyMatcher;
import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.WordCountScheduler;
import com.lanrobex.office.word.fields.HyperlinkField;
import com.lanrobex.office.word.fields.NumberingFormatter;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.chars.Scrollable;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.FieldNames;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.ParagraphProperties;
import com.lanrobex.office.word.props.FootnoteProps;
import com.lanrobex.office.word.props.PropertyDumper;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertyCollection;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.PropertyValue;
import com.lanrobex.office.word.props.DefaultProperties;
import com.lanrobex.office.word.props.SingleProperty;
import com.lanrobex.office.word.props.SizeValue;
import com.lanrobex.office.word.props.SpanCursor;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.history.FileStreamSource;
import com.lanrobex.office.word.history.WordJournal;
import com.lanrobex.office.word.history.IntervalMap;
import com.lanrobex.office.word.history.ItemIterator;
import com.lanrobex.office.word.history.ParagraphIterator;
import com.lanrobex.office.word.history.RunIterator;
import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LayoutException;
import com.lanrobex.office.word.layout.box.TableCellBox;
import com.lanrobex.office.word.layout.box.TableBox;
import com.lanrobex.office.word.draw.CanvasRenderer;
import com.lanrobex.office.word.view.util.EdgeRect;
import com.lanrobex.office.word.layout.table.CellSpan;
import com.lanrobex.office.word.layout.table.Cursor;
import com.lanrobex.office.word.layout.table.LayoutManager;
import com.lanrobex.office.word.layout.table.TableLayout;
import com.lanrobex.office.word.layout.table.PageRenderer;
import com.lanrobex.office.word.layout.table.TableRange;
import com.lanrobex.search.DelegatingSearcher;
import com.lanrobex.search.ReversibleSearch;
import com.lanrobex.search.Searcher;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class manages the on-screen view of a document, including user
 * interaction.
 */
public class WordView implements Scrollable, Document.EditListener, LayoutManager.LayoutListener {
	private static final String TAG = "Word view";

	public static final int HIT_CARET = 3;
	public static final int HIT_SELECTION = 2;
	public static final int HIT_TEXT = 1;
	public static final int TABLE_CELL_WIDTH_UNITS = 12;
	public static final int CURSOR_WIDTH_PX = 8;
	public static final int CURSOR_MARGIN_PX = 4;
	protected static final int MAX_SCROLL_STEP = 500;
	/**
	 * Values of inputMode. typeText opens a merged edit under MODE_SELECT, while delete and
	 * setCaret open one under MODE_EDIT. Switching from one kind to the other starts a new merged
	 * edit, and onEditSessionFlush closes the open one and returns to MODE_NONE.
	 */
	private static final int MODE_READ = 2;
	private static final int MODE_EDIT = 2;
	private static final int MODE_SELECT = 1;
	private static final int MODE_NONE = 0;
	public static final int SEARCH_FORWARD = 2;
	public static final int SEARCH_BACKWARD = 1;
	public static final int SEARCH_NONE = 0;
	/**
	 * Scroll animations last 500 ms with a frame queued every 40 ms, so one animation takes about
	 * 13 frames; ScrollAnimator interpolates linearly over that time.
	 */
	private static final long ANIMATION_DURATION_MS = 500L;
	private static final long ANIMATION_FRAME_MS = 40L;
	public static final int SCROLL_UP = 1;
	public static final int SCROLL_DOWN = 0;
	/**
	 * Shared by every view. typeText asks it whether the first typed char, together with the
	 * caret's direction (2 for right-to-left, else 1), should set property 123 on the text being
	 * typed.
	 */
	private static KeyMatcher autoFormatter = new KeyMatcher();

	/**
	 * While true, onRangeChanged and refreshSelectionRange do not call host.scheduleRelayout
	 * again. It is written by refreshSelectionRange (from setSelection, finishEdit and
	 * onRangeChanged), setZoom and replaceAllInRange.
	 */
	private boolean needsRelayout;
	/**
	 * Set when the caret should be scrolled into view once its box is known.
	 */
	protected boolean caretNeedsScroll;
	/**
	 * Optional search object.
	 */
	private Searcher searcher;
	/**
	 * Cached searches.
	 */
	private WeakReference<Searcher> cachedSearcher;
	private WeakReference<Searcher> cachedCaseSearcher;
	/**
	 * Kind of merged edit that is open now; each keystroke or deletion compares it with its own
	 * mode to choose between beginMerged and continueMerged.
	 */
	private int inputMode;
	private int bottomPadding;
	private int topPadding;
	/**
	 * Extra pixels that getMaxScrollY allows past the bottom of the content; ensureCaretVisible
	 * also adds it when the caret line still lies below the viewport after scrolling.
	 */
	private int scrollMargin;
	/**
	 * Colour used by fillColor before a full repaint of the cached bitmap; set by
	 * setHighlightMode.
	 */
	private int highlightColor;
	/**
	 * Left and right inset of the text inside the viewport, set by setViewport to one ninetieth of
	 * the smaller viewport side; every screen/document x conversion adds or removes it.
	 */
	private int horizontalMargin;
	/**
	 * When true, drawCaret passes a fixed offset of 4 instead of cursorOffset. suppressCaret sets
	 * it; navigation, bookmarks, commitPendingEdit and resetCaret clear it.
	 */
	private boolean caretSuppressed;
	/**
	 * Transaction object for edits. Every change below is bracketed by begin and end, or by
	 * beginMerged/continueMerged and endMerged for typing and deletion runs.
	 */
	private Document editSession;
	private DocumentModel document;
	protected PageRenderer pageView;
	/**
	 * Task whose stopped flag suspendCursorBlink and resumeCursorBlink switch; the timer runs it
	 * every 500 ms from attachDocument.
	 */
	protected CursorBlinkTask blinkTask;
	protected Timer blinkTimer;
	/**
	 * Blink phase read by draw; the caret is painted only while this is true and the host has
	 * focus.
	 */
	private boolean caretVisible;
	/**
	 * Set when setSelection places a range selection, cleared when scrollTo really moves or a
	 * document is attached. While it is set and text is selected, setViewport schedules a relayout
	 * instead of scrolling to the caret.
	 */
	private boolean scrollPending;

	/**
	 * The viewport into which the displays draws itself.
	 */
	protected EdgeRect viewport = new EdgeRect();

	/**
	 * Range of pages that are rendered into the current display.
	 */
	protected CellSpan pageLayout = new CellSpan();
	/**
	 * Start offset of the text shown at the top of the viewport.
	 */
	protected int visibleStart = 0;
	/**
	 * Pending redraw range. It is also the lock that keeps this range, bitmapDirty and the
	 * pageLayout reflow consistent between draw and the layout callbacks.
	 */
	private ScrollDelta scrollDelta = new ScrollDelta();
	/**
	 * Set by resumeCursorBlink and setCursorOffset, cleared by suspendCursorBlink; isBlinkPaused
	 * combines it with the task's stopped flag.
	 */
	private boolean blinkSuspended = false;
	/**
	 * Asks the next draw to repaint only the selection's range into an otherwise clean bitmap; set
	 * when the selection changes without a full invalidation.
	 */
	private boolean redrawBitmapNeeded = false;
	/**
	 * Passed to PageRenderer.drawCaret as the caret offset unless caretSuppressed is set.
	 */
	private int cursorOffset = 0;
	/**
	 * While false, restoreSelectionState and onEditSessionFlush skip host.onDocumentChanged;
	 * flushQuietly and restoreQuietly clear it around history listener changes.
	 */
	protected boolean notificationsEnabled = true;
	/**
	 * Span properties waiting for the next inserted text. Typing, insertTextInternal and
	 * replaceWordBeforeCaret apply and clear it; caret moves, delete, breaks, tables and fragments
	 * drop it. With an empty selection, getSpanProperties and getSpanPropertyAt report it.
	 */
	private PropertySet pendingSpan = null;
	/**
	 * Reusable cursor. A box is computed here first and copied into the caret or the selection
	 * only when one was found, so a failed lookup leaves them as they were.
	 */
	private Cursor scratchSelection = new Cursor();
	/**
	 * Run on the UI thread by AnimationTask. attachDocument(null) sets it to null, and that ends
	 * any queued frames.
	 */
	private volatile ScrollAnimator scrollAnimator = new ScrollAnimator();
	/**
	 * Off-screen image of the last rendered page; draw paints into it and then copies it to the
	 * screen canvas.
	 */
	protected BitmapCanvas bitmapCache = new BitmapCanvas();
	/**
	 * Timer tasks read it once into a local, since attachDocument(null) can clear it while they
	 * run.
	 */
	protected volatile ViewHost host;
	protected TableLayout layoutMetrics;
	protected LayoutManager pager;
	protected CanvasRenderer zoomController;
	/** The current caret (selection end). */
	protected Cursor caret;
	/** Pixel location of the current selection. */
	protected TableRange selection;
	/**
	 * Viewport scroll (pixel) offset.
	 */
	protected int scrollX;
	/**
	 * Document y shown at the top of the viewport; it ranges from -topPadding up to getMaxScrollY.
	 */
	protected int scrollY;
	/**
	 * Pixels between the top of the line at visibleStart and scrollY, as returned by
	 * offsetByHeight. Drawing starts this far above the canvas top so that a partly scrolled line
	 * lines up.
	 */
	protected int verticalInset;
	/**
	 * Used during drawing to synchronize blinking.
	 */
	private volatile boolean bitmapDirty;

	/**
	 * Narrows the still-matching flags with one more range. A property missing from source keeps
	 * its flag, and the return value is true once no flag is left, which tells the callers' loops
	 * to stop early. Example: ids {A, B}, flags {true, true}, source A equals target A, B differs:
	 * flags become {true, false}, pending is true and the result false, so scanning goes on.
	 */
	private static boolean mergeMatches(boolean[] matches, int[] propertyIds, PropertySet source, PropertySet target) {
		int len = propertyIds.length;
		boolean pending = false;

		for (int i = 0; i < len; i++) {
			if (matches[i]) {
				PropertyValue sv = source.getProperty(propertyIds[i]);
				if (sv != null) {
					matches[i] = sv.isEqual(target.getProperty(propertyIds[i]));
				}
				pending |= matches[i];
			}
		}

		return !pending;
	}

	/**
	 * Layout pieces stay null until attachDocument. The renderer scale starts at 0.75, and
	 * bitmapDirty starts true so that the first draw paints everything.
	 */
	public WordView(ViewHost host, CanvasRenderer drawer) {
		this.host = host;
		this.layoutMetrics = null;
		this.pager = null;
		this.zoomController = drawer;
		zoomController.setScale(0.75f);
		caret = new Cursor();
		scratchSelection = new Cursor();
		selection = new TableRange();
		scrollX = 0;
		scrollY = 0;
		verticalInset = 0;
		blinkSuspended = false;
		bitmapDirty = true;
	}

	/**
	 * Notifications are off during the call, so any restoreSelectionState or onEditSessionFlush
	 * reached from clearing the history listener does not call host.onDocumentChanged.
	 */
	public void flushQuietly() {
		notificationsEnabled = false;
		document.getHistory().clearTxnListener();
		notificationsEnabled = true;
	}

	/**
	 * Puts the text under property 400 and applies it with applyDelta over the selection, or as a
	 * zero-length range at the caret when nothing is selected. The bookmark that findBookmark
	 * returns for the text is removed first. Unlike the other edit entry points, this does not
	 * wait for layout or invalidate the view.
	 */
	public void insertText(String text) {
		FootnoteProps cs = new FootnoteProps();
		cs.putProperty(400, new StringValue(text));

		int start, end;
		if (!selection.isEmpty()) {
			start = selection.getStart();
			end = selection.getEnd();
		} else {
			start = caret.textPos;
			end = start;
		}

		editSession.begin();
		document.saveSelectionBefore(createSelectionState());
		IntervalMap.Run r = document.findBookmark(text);
		if (r != null) {
			document.removeBookmark(r);
		}
		document.applyDelta(start, end - start, cs);
		document.saveSelectionAfter(createSelectionState());
		editSession.end();
	}

	public void applyStyle(PropertySet spanProps) {
		applySpanProperties(spanProps, false);
	}

	/**
	 * Apply a set of style attributes to the current selection. If there is no
	 * selection, retain the styles until the user types another character or
	 * changes the selection.
	 *
	 * @param spanProps Properties to apply to the selection.
	 * @param merge     Whether buffered properties are merged with the new ones.
	 */
	public void applySpanProperties(PropertySet spanProps, boolean merge) {
		// With a selection, the properties are set on it in one edit. The caret box is then reset,
		// the method waits for layout and scrolls the caret into view. Without one, nothing is
		// edited: the properties are kept in pendingSpan for the next typed text. When merging,
		// spanProps is applied to the copy after the old pending set, so both sets end up in one
		// collection.
		if (!selection.isEmpty()) {
			editSession.begin();

			int start = selection.getStart();
			int end = selection.getEnd();

			document.setSpanProperties(start, end - start, spanProps);

			syncCaretAfterEdit();
			editSession.end();

			waitForLayout();
			ensureCaretVisible();
			host.invalidateView();
		} else {
			editSession.clear();
			if (merge && pendingSpan != null) {
				PropertyCollection copy = new PropertyCollection();
				pendingSpan.applyTo(copy);
				spanProps.applyTo(copy);
				pendingSpan = copy;
			} else {
				pendingSpan = spanProps;
			}
		}
	}

	/**
	 * Both searchers are cached through weak references and rebuilt when collected. The
	 * case-insensitive one wraps the plain ReversibleSearch, so both share one inner searcher. The
	 * searcher field keeps the chosen one reachable until finishSearching or replaceAllInRange
	 * clears it.
	 */
	private void selectSearcher(boolean ignoreCase) {
		ReversibleSearch bs = null;
		DelegatingSearcher dds = null;

		if (cachedSearcher != null) {
			bs = (ReversibleSearch) cachedSearcher.get();
		}
		if (bs == null) {
			bs = new ReversibleSearch();
			cachedSearcher = new WeakReference<Searcher>(bs);
		}
		if (!ignoreCase) {
			searcher = bs;
		} else {
			if (cachedCaseSearcher != null) {
				dds = (DelegatingSearcher) cachedCaseSearcher.get();
			}
			if (dds == null) {
				dds = new DelegatingSearcher(bs);
				cachedCaseSearcher = new WeakReference<Searcher>(dds);
			}
			searcher = dds;
		}
	}

	/**
	 * The target is the current position plus the distance; each animation frame clamps its
	 * position to the scroll limits.
	 */
	public void animateScrollBy(int distX, int distY) {
		startScroll(distX + scrollX, distY + scrollY);
	}

	public void startScroll(int x, int y) {
		scrollAnimator.startAnimation(x, y);
	}

	/**
	 * Replace the properties of the current selection range, or of the
	 * character at the caret if the selection is empty.
	 *
	 * @param spanProps New properties for the range.
	 */
	public void replaceSelection(PropertySet spanProps) {
		int start, end;

		// With no selection, the edit covers the single char at the caret. For example, with the
		// caret at 40 the properties of 40..41 are replaced.
		if (!selection.isEmpty()) {
			start = selection.getStart();
			end = selection.getEnd();
		} else {
			start = caret.textPos;
			end = start + 1;
		}

		editSession.begin();
		document.saveSelectionBefore(createSelectionState());

		document.replaceProperties(start, end - start, spanProps);

		document.saveSelectionAfter(createSelectionState());

		syncCaretAfterEdit();
		editSession.end();

		waitForLayout();
		host.invalidateView();
	}

	public boolean canApplyAt(int offset) {
		int start, end;

		// Uses the same range rule as replaceSelection: the selection, or the one char at the
		// caret.
		if (!selection.isEmpty()) {
			start = selection.getStart();
			end = selection.getEnd();
		} else {
			start = caret.textPos;
			end = start + 1;
		}

		return document.canChangeLevel(start, end, offset);
	}

	/**
	 * @return True if the caret or selection position is in a hyperlink
	 *         region.
	 */
	public boolean isOnHyperlink() {
		// The first run that carries a URL decides the result. With a selection, that run must
		// contain the whole selection: a run 10..30 accepts selection 12..20 but not 12..40.
		int offset = selection.isEmpty() ? caret.textPos : selection.getStart();
		RunIterator si = document.runsAt(offset);
		HyperlinkField tf = new HyperlinkField();

		for (; si.hasNext(); ) {
			PropertySet ps = (PropertySet) si.next();
			tf.parseFromProperties(ps);

			if (tf.getURL() != null) {
				if (selection.isEmpty()) {
					return true;
				} else {
					IntervalMap.Run r = document.getRunRange(ps, offset);

					return offset >= r.getStart() && selection.getEnd() <= r.getEnd();
				}
			}
		}

		return false;
	}

	/**
	 * Find hyperlinks at the caret or within the current selection.
	 */
	public boolean hasHyperlinkInSelection() {
		boolean hasHyperlink = false;

		// With no selection, only a paragraph that starts exactly at the caret is examined,
		// skipping its leading and trailing spans. With a plain text selection (kind 0), every
		// paragraph in the range is examined and only trailing spans are skipped. Other selection
		// kinds report false.
		if (selection.isEmpty()) {
			ItemIterator pr = document.paragraphs(caret.textPos, Integer.MAX_VALUE);

			if (pr.hasNext() && pr.nextPosition() == caret.textPos) {
				ParagraphIterator pi = (ParagraphIterator) pr.next();
				HyperlinkField tf = new HyperlinkField();

				while (pi.hasNext()) {
					boolean beforeHyperlink = pi.isLeading();
					boolean pastHyperlink = pi.isTrailing();
					PropertySet ps = (PropertySet) pi.next();

					// ignore trailing and leading spans
					if (beforeHyperlink || pastHyperlink) {
						continue;
					}

					tf.parseFromProperties(ps);

					if (tf.getURL() != null) {
						hasHyperlink = true;
						break;
					}
				}
			}
		} else if (selection.getKind() == 0) {
			int start = selection.getStart();
			int end = selection.getEnd();

			ItemIterator pr = document.paragraphs(start, end);

			HyperlinkField tf = new HyperlinkField();

			for (; pr.hasNext(); ) {
				ParagraphIterator pi = (ParagraphIterator) pr.next();

				for (; pi.hasNext(); ) {
					boolean pastHyperlink = pi.isTrailing();
					PropertySet ps = (PropertySet) pi.next();

					if (pastHyperlink) {
						continue;
					}

					tf.parseFromProperties(ps);

					if (tf.getURL() != null) {
						return true;
					}
				}
			}
		}

		return hasHyperlink;
	}

	public void collapseSelection() {
		// A completed selection is erased from the screen before it is cleared: kind 2 repaints
		// the whole view, other kinds only the range between its stored indexes.
		if (!selection.isIncomplete()) {
			if (selection.getKind() != 2) {
				invalidateRange(selection.getStartIdx(), selection.getResultIndex());
			} else {
				redrawAll();
			}
		}
		selection.clear();
	}

	/**
	 * Signal that the current user interaction has ended. Do not modify the
	 * selection directly.
	 */
	private void finishSelection() {
		if (!selection.isEmpty()) {
			selection.clearFlags();
		}
	}

	/**
	 * Convert from a document X-coordinate to a screen coordinate.
	 */
	private int toScreenX(int x) {
		// Example: margin 12 and viewport.left 0 map document x 100 to screen x 112.
		return x + horizontalMargin + viewport.left;
	}

	/**
	 * Convert from a document Y-coordinate to a screen coordinate.
	 */
	private int toScreenY(int y) {
		// Example: document y 500 with scrollY 300 and viewport.top 50 is screen y 250.
		return y - getScrollY() + viewport.top;
	}

	private int toDocX(int x) {
		return x - horizontalMargin - viewport.left;
	}

	private int toDocY(int y) {
		return y + getScrollY() - viewport.top;
	}

	/**
	 * Delete the current selection, or the character before the caret if
	 * there is no selection.
	 */
	public void delete() {
		// Any buffered span properties are dropped, since deletion ends the current typing.
		pendingSpan = null;
		if (caret == null) {
			return;
		}
		if (selection.isEmpty()) {
			int offset = caret.textPos;

			// At the start of a paragraph whose level can change, backspace changes structure
			// instead of deleting. deleteChars(-1) shifts the level down when that is allowed;
			// otherwise deleteStructure removes the structure.
			if (document.getElementStart(offset, PropertyKeys.paragraphProperties) == offset
					&& document.canChangeLevel(offset, offset + 1, 0)) {
				if (document.canChangeLevel(offset, offset + 1, -1)) {
					deleteChars(-1);
				} else {
					deleteStructure();
				}
				return;
			}

			// A plain backspace removes the whole character before the caret. Example: caret at 10
			// after a surrogate pair at 8..9 gives pairLength 2 and deletes 8..10.
			int pairLength = surrogatePairLength(offset);
			int count = 0;
			if (pairLength <= 0) {
				return;
			}

			offset -= pairLength;
			// Consecutive deletions share one merged edit, so they undo together; the selection
			// before the first one is saved once.
			if (inputMode != MODE_EDIT) {
				editSession.beginMerged(this);
				inputMode = MODE_EDIT;
				document.saveSelectionBefore(createSelectionState());
			} else {
				editSession.continueMerged();
			}

			// The old caret becomes the anchor and the caret moves back. setFocus then tells
			// whether the span between them is plain text (kind 0), and only plain text is
			// deleted.
			synchronized (caret) {
				selection.setAnchor(caret, false);

				caret.textPos = offset;
				caret.reset();
			}

			moveCaret(offset);
			selection.setFocus(caret, pager, document, false);

			// only plain text selections delete the preceding characters
			if (selection.getKind() == 0) {
				count = pairLength;
			}

			selection.clear();

			synchronized (caret) {
				if (count > 0) {
					caret.reset();
				}
			}
			if (count > 0) {
				document.deleteBackward(offset, count);
			}
			editSession.endMerged();
			waitForLayout();
			ensureCaretVisible();
			host.invalidateView();
		} else {
			// A non-empty selection is removed as a whole in one ordinary edit, whatever its kind.
			editSession.begin();
			document.saveSelectionBefore(createSelectionState());
			commitPendingEdit();
			document.saveSelectionAfter(createSelectionState());
			editSession.end();
			waitForLayout();
			ensureCaretVisible();
			host.invalidateView();
		}
	}

	/**
	 * Places the caret at offset and deletes count chars from there. It joins the same merged
	 * deletion run as delete, so a mix of both undoes as one step.
	 */
	public void setCaret(int offset, int count) {
		if (inputMode != MODE_EDIT) {
			editSession.beginMerged(this);
			inputMode = MODE_EDIT;
			document.saveSelectionBefore(createSelectionState());
		} else {
			editSession.continueMerged();
		}

		synchronized (caret) {
			caret.textPos = offset;
			caret.reset();
		}

		document.deleteRange(offset, count);
		editSession.endMerged();
		waitForLayout();
		ensureCaretVisible();
		host.invalidateView();
	}

	/**
	 * Remove the selected text, cells or rows.
	 */
	private void commitPendingEdit() {
		// Dispatches on the selection type: 0 removes text, 1 removes a range that may start or
		// end inside tables, 2 removes the merged row spans of selected cells.
		caretSuppressed = false;
		TableRange psSave = selection;

		// only do this if there's an existing selection to remove
		if (!psSave.isEmpty()) {
			switch (psSave.getType()) {
				case 0:
					deleteSelectedText();
					break;

				case 1:
					collapseRowRange();
					break;

				case 2:
					collapseTableRows();
					break;
			}

			resumeCursorBlink();
		}
	}

	/**
	 * Remove the merged row spans of the selected cells.
	 */
	private void collapseTableRows() {
		// Works only when both ends of the selection are in the same table; otherwise nothing is
		// removed and the selection stays.
		if (selection.getStartField() != selection.getEndField()) {
			return;
		}

		TableBox.CellRange tr =
				selection.getStartField().rangeOf(selection.getStartElement(), selection.getEndElement());
		boolean prevExists = false;
		int tableOffset = document.getTableStart(selection.getStart(), selection.getCellIndex(), PropertyKeys.tableProperties);

		while (tr.hasNext()) {
			tr.advance();

			// A cell whose last height is n has n - 1 span chars deleted at its position.
			// tableOffset drops by the same count, because later cell offsets are measured from
			// the table start as it was. Example: cell at x-offset 5 with height 3 deletes 2 chars
			// at tableOffset + 5, and the next cell is found 2 chars earlier.
			int spanCount = tr.getLastHeight() - 1;
			if (spanCount > 0) {
				document.deleteRange(tr.getXOffset() + tableOffset, spanCount);

				tableOffset -= spanCount;

				prevExists = true;
			}
		}

		int theoreticalOffset = selection.getStart();
		selection.clear();

		// If nothing was deleted, only the caret text position is set and its box is reset; after
		// deletions moveCaret computes the box directly.
		if (!prevExists) {
			synchronized (caret) {
				caret.textPos = theoreticalOffset;
				caret.reset();
			}
		} else {
			moveCaret(theoreticalOffset);
		}
	}

	/**
	 * Delete every row in the selection range, together with the text
	 * between the tables at both ends.
	 */
	private void collapseRowRange() {
		// Three steps: trim span chars of cells after the start inside the first table; trim span
		// chars of cells before the end inside the last table; then delete the text between the
		// two trimmed ends in one call. totalCount tracks every deleted char so later offsets can
		// be corrected.
		TableRange sel = selection;
		int sStart = sel.getStart();
		int rowCount = sel.getEnd() - sStart;
		TableBox startField = sel.getStartField();
		int totalCount = 0;
		int offset;

		if (startField != null) {
			int tableOffset = document.getTableStart(sStart, sel.getCellIndex(), PropertyKeys.tableProperties);
			TableBox.CellCursor pr = (TableBox.CellCursor) startField.find(sStart - tableOffset);

			offset = sStart;
			while (pr.hasNext()) {
				pr.nextCell();
				int cellOffset = pr.getXOffset() + tableOffset;

				int spanCount = pr.getLastHeight() - 1;

				// A cell spanning at least as many chars as the whole range ends the walk; it
				// would reach past the selection.
				if (spanCount >= rowCount) {
					break;
				}
				if (spanCount > 0) {
					document.deleteRange(cellOffset, spanCount);

					tableOffset -= spanCount;
					totalCount += spanCount;
				}

				offset = cellOffset + 1;
			}
		} else {
			offset = sStart;
		}

		// Remove the bottom part of the range.
		int offsetLimit = sel.getEnd() - totalCount;
		int last = offsetLimit - 1;

		int rc = rowCount - totalCount;
		TableBox endField = sel.getEndField();
		if (endField != null) {
			int tableOffset = document.getTableStart(last, sel.getCellIndex(), PropertyKeys.tableProperties);
			TableBox.CellCursor pr = (TableBox.CellCursor) endField.find(last - tableOffset);

			if (pr.hasNext()) {
				pr.nextCell();

				while (pr.hasPrevious()) {
					pr.previousCell();
					int cellOffset = pr.getXOffset() + tableOffset;

					int spanCount = pr.getLastHeight() - 1;
					if (spanCount >= rc) {
						break;
					}
					if (spanCount > 0) {
						document.deleteRange(cellOffset, spanCount);
						totalCount += spanCount;
					}

					offsetLimit = cellOffset - 1;
				}
			}
		}

		// Remaining text between the last cell handled at the top and the first cell handled at
		// the bottom; nothing is deleted when the two meet or cross.
		if (offsetLimit > offset) {
			int count = offsetLimit - offset;
			document.deleteRange(offset, count);
			totalCount += count;
		}

		sel.clear();

		if (totalCount > 0) {
			synchronized (caret) {
				caret.textPos = sStart;
				caret.reset();
			}
		} else {
			moveCaret(sStart);
		}
	}

	/**
	 * The caret goes to the lower end first, so it stays at a valid offset once the text behind it
	 * is gone. Any exception is printed and swallowed, which leaves the document and selection as
	 * far as they got.
	 */
	private void deleteSelectedText() {
		try {
			TableRange sel = selection;
			int start = sel.getMinPos();

			synchronized (caret) {
				caret.textPos = start;
				caret.reset();
			}

			document.deleteRange(start, sel.getMaxPos() - start);

			sel.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void draw(Canvas canvas) {
		// A caret scroll postponed by ensureCaretVisible is done here once layout has given the
		// caret a box.
		if (caretNeedsScroll) {
			synchronized (caret) {
				// wait for the caret position to be computed
				if (caret.hasBox()) {
					caretNeedsScroll = false;
					ensureCaretVisible();
				}
			}
		}

		int canvasX = viewport.left + horizontalMargin;
		int canvasY = viewport.top;

		if (pageView == null) {
			return;
		}

		// Painting is skipped while bit 2 of the edit session state is set; the cached bitmap is
		// then shown unchanged.
		if ((editSession.getState() & 2) == 0) {
			int deltaX, deltaY;
			boolean dirty;
			boolean reuseBitmap;

			// The pending range and the dirty flag are taken and reset together under the lock, so
			// an invalidateRange from another thread lands either in this frame or the next.
			// deltaX and deltaY hold the start and end text offsets recorded by invalidateRange;
			// both zero means no range was recorded.
			synchronized (scrollDelta) {
				reuseBitmap = scrollDelta.hasNoDelta();
				deltaX = scrollDelta.deltaX;
				deltaY = scrollDelta.deltaY;
				scrollDelta.deltaX = 0;
				scrollDelta.deltaY = 0;

				dirty = bitmapDirty;
				bitmapDirty = false;
			}

			synchronized (pager.getLock()) {
				bitmapCache.resize(viewport);
				Canvas bitmapDrawer;
				if (bitmapCache.getCanvas() != null) {
					bitmapDrawer = bitmapCache.getCanvas();
					canvasX = horizontalMargin;

					// A full repaint (dirty with no range) clears the bitmap to the background and
					// highlight colour first; a range repaint paints over the old image.
					if (dirty && reuseBitmap) {
						// While visible text still needs new layout, the cached image is shown as is.
						// The view stays dirty so the next frame checks again.
						if (pager.isRangeDirty(visibleStart, pageLayout.getEndOffset() - visibleStart)) {
							// just draw the existing image
							bitmapDirty = true;

							canvas.drawBitmap(bitmapCache.getBitmap(),
									viewport.left, viewport.top, null);
							return;
						}
						bitmapCache.drawBackground();
						bitmapCache.fillColor(highlightColor);
					}
					canvasY = 0;
				} else {
					bitmapDrawer = canvas;
				}

				// Three cases: clean but with a changed selection repaints only the selection
				// range; dirty with no range repaints everything visible; dirty with a range
				// repaints from the range start down.
				if (!dirty) {
					if (redrawBitmapNeeded) {
						zoomController.setCanvas(bitmapDrawer);
						drawRange(canvasX, canvasY);
					}
				} else {
					zoomController.setCanvas(bitmapDrawer);

					if (reuseBitmap) {
						drawLine(canvasX, canvasY);
					} else {
						drawScrolled(canvasX, canvasY, deltaX, deltaY);
					}
				}
			}
			redrawBitmapNeeded = false;
		}

		// Draw the bitmap composite
		if (bitmapCache.getBitmap() != null) {
			canvas.drawBitmap(bitmapCache.getBitmap(),
					viewport.left, viewport.top, null);
		}

		// The caret is drawn straight onto the screen canvas after the bitmap is copied, so
		// blinking never needs a bitmap repaint.
		if (caretVisible && host.hasFocus()) {
			zoomController.setCanvas(canvas);
			drawCaret();
		}
	}

	private void drawCaret() {
		if (pageView != null) {
			synchronized (caret) {
				if (caret.hasBox()) {
					int canvasX = viewport.left + horizontalMargin;
					// Subtracting scrollY turns the caret's document y into a screen y; x uses the
					// same origin as the page drawing.
					int canvasY = viewport.top - getScrollY();
					int offset = caretSuppressed ? 4 : cursorOffset;

					pageView.drawCaret(canvasX, canvasY, caret, offset);
				}
			}
		}
	}

	/**
	 * Draw the text range from startOffset to endOffset below the part that is
	 * already on screen.
	 */
	private void drawScrolled(int canvasX, int canvasY, int startOffset, int endOffset) {
		// The y at which startOffset's line begins is the laid-out height from visibleStart to it.
		// Example: visibleStart 200 and 60 px of text up to offset 260 start the repaint at y 60
		// with 60 px less height. A range starting above the view is drawn from visibleStart, and
		// a start below the view falls back to a full repaint.
		int start = visibleStart;
		int startY = 0;
		if (startOffset > start) {
			if (startOffset < pageLayout.getEndOffset()) {
				try {
					startY = pager.measureHeight(visibleStart, startOffset);
				} catch (LayoutException e) {
					// draw from the top of the view
				}
			}
		} else {
			startOffset = start;
		}

		if (startY <= viewport.height() + verticalInset) {
			int end = endOffset > pageLayout.getEndOffset() ? pageLayout.getEndOffset() : endOffset;
			int top = canvasY + startY;
			pageView.drawPages(canvasX, top - verticalInset, startOffset,
					viewport.height() + verticalInset - startY, end);
			pageView.drawOverlays(canvasX, top - verticalInset, startOffset,
					viewport.height() + verticalInset - startY, end);
		} else {
			drawLine(canvasX, canvasY);
		}
	}

	/**
	 * Draw everything that is visible.
	 */
	private void drawLine(int canvasX, int canvasY) {
		// Repaints visibleStart to the end of the laid-out span, then clears both selection change
		// flags, since the new image already shows the current selection.
		pageView.drawPages(canvasX, canvasY - verticalInset, visibleStart,
				viewport.height() + canvasY + verticalInset, pageLayout.getEndOffset());
		pageView.drawOverlays(canvasX, canvasY - verticalInset, visibleStart,
				canvasY + viewport.height() + verticalInset, pageLayout.getEndOffset());

		selection.setChanged(false);
		selection.setChangedFlag(false);
	}

	/**
	 * Draw the range of the current selection, or redraw everything if the
	 * range cannot be determined.
	 */
	private void drawRange(int canvasX, int canvasY) {
		int startOffset, endOffset;

		// A selection still being built repaints from its start index to its saved index; an
		// unknown start or a changed selection needs a full repaint, and an unknown end needs
		// none.
		if (selection.isIncomplete()) {
			startOffset = selection.getStartIndex();
			endOffset = selection.getSavedIndex();

			if (startOffset == -1 || selection.isChanged()) {
				drawLine(canvasX, canvasY);
				return;
			}

			if (endOffset == -1) {
				return;
			}
		} else {
			if (selection.isChanged()) {
				drawLine(canvasX, canvasY);
				return;
			}

			// For a completed selection, the range runs from the upper index to the saved index;
			// when these coincide, the start index and result position are used instead.
			startOffset = selection.getUpperIndex();
			endOffset = selection.getSavedIndex();
			if (startOffset == endOffset) {
				endOffset = selection.getStartIndex();
				startOffset = selection.getResultPos();
			}
		}

		// The ends can come in either order, depending on the direction the selection was made.
		if (startOffset > endOffset) {
			int swap = endOffset;
			endOffset = startOffset;
			startOffset = swap;
		}

		// Ranges past the laid-out span are not on screen, so nothing is drawn; a failed height
		// measurement falls back to a full repaint.
		if (startOffset > visibleStart) {
			if (startOffset >= pageLayout.getEndOffset()) {
				return;
			}

			try {
				canvasY += pager.measureHeight(visibleStart, startOffset);
			} catch (Throwable ex) {
				drawLine(canvasX, canvasY);
				return;
			}
		} else {
			startOffset = visibleStart;
		}

		int end = endOffset > pageLayout.getEndOffset() ? pageLayout.getEndOffset() : endOffset;

		pageView.drawPages(canvasX, canvasY - verticalInset,
				startOffset, verticalInset + viewport.height() + canvasY, end);
		pageView.drawOverlays(canvasX, canvasY - verticalInset,
				startOffset, verticalInset + viewport.height() + canvasY, end);

		selection.setChanged(false);
	}

	/**
	 * Replace text in the given range with a new piece of text, formatted
	 * according to the given style.
	 *
	 * @param r     The range of text to replace.
	 * @param text  The text to insert, or null for nothing.
	 * @param style The style name to apply.
	 */
	public void replaceRange(IntervalMap.Run r, CharSequence text, String style) {
		// The run r is removed first. With null text, the existing text of the run keeps its
		// place, the caret goes to the run's end and the style covers the whole run. Otherwise the
		// run's text is replaced and only the inserted text is styled. Example: inserting "abc"
		// with the caret ending at 15 styles 12..15. Empty text ends the edit without styling.
		editSession.clear();
		editSession.begin();
		document.saveSelectionBefore(createSelectionState());
		document.removeRun(r);

		int start;
		int end;

		if (text == null) {
			start = r.getStart();
			end = r.getEnd();

			if (!selection.isEmpty()) {
				selection.reset();
				resumeCursorBlink();
			}

			synchronized (caret) {
				caret.textPos = end;
				caret.reset();
			}
		} else {
			selection.setRange(r.getStart(), r.getEnd());
			insertTextInternal(text);

			int len = text.length();
			if (len <= 0) {
				editSession.end();
				return;
			}

			end = caret.textPos;
			start = end - len;
		}

		document.setStyle(start, end - start, style);
		document.saveSelectionAfter(createSelectionState());

		syncCaretAfterEdit();
		editSession.end();
		waitForLayout();
		ensureCaretVisible();
		host.invalidateView();
	}

	private void completeSelection() {
		// The selection focus is moved to the caret. A non-empty result asks the host for a
		// relayout; an empty one is erased and blinking resumes.
		finishEdit();

		if (!selection.isEmpty()) {
			host.scheduleRelayout();
		} else {
			collapseSelection();
			resumeCursorBlink();
		}
	}

	public void moveCaretTo(int offset) {
		// The extend methods call this to move the selection focus: the anchor stays where
		// placeCaret or cancelSelection put it.
		moveCaret(offset);
		ensureCaretVisible();
		waitForLayout();
		completeSelection();
	}

	public void clickAt(int x, int y) {
		selectAtPoint(x, y);
		completeSelection();
	}

	/**
	 * Start finding from the position at the start of the selection, if it
	 * exists, or the current caret position. If a match is found, it is
	 * selected.
	 *
	 * @return True if another match was found, or false if it was not.
	 */
	public boolean findNext() {
		// Needs a searcher chosen by findAndSelect; the whole document text is passed to it on
		// each call.
		int searchLen = searcher.getPattern().length();
		int position, pos;
		boolean didFind = false;

		searcher.setText(document.getText(0, document.getLength()));
		if (!hasSelection()) {
			pos = caret.textPos;
		} else {
			pos = selection.getStart();

			// We're already on a match. Don't get stuck.
			if (selection.getEnd() - pos == searchLen) {
				pos++;
			}
		}

		searcher.setPosition(pos);
		position = searcher.search();

		if (position >= 0) {
			setSelection(position, searchLen + position, true);
			didFind = true;
		}

		return didFind;
	}

	/**
	 * Search backwards from the start of the selection, if it exists, or the
	 * current caret position. If a match is found, it is selected.
	 *
	 * @return True if another match was found, or false if it was not.
	 */
	public boolean findPrev() {
		int position;
		boolean didFind = false;

		searcher.setText(document.getText(0, document.getLength()));
		// Searches backwards from the start of the selection or from the caret.
		int pos = !selection.isEmpty() ? selection.getStart() : caret.textPos;

		searcher.setPosition(pos);
		position = searcher.searchBackward();

		if (position >= 0) {
			setSelection(position, searcher.getPattern().length() + position, true);
			didFind = true;
		}

		return didFind;
	}

	public void finishSearching() {
		// findNext, findPrev, replaceNext and replacePrev use the searcher directly, so
		// findAndSelect must run again before they are used.
		searcher = null;
	}

	public Box getPageLine() {
		// The field is copied into a local because attachDocument(null) can set it to null at any
		// time.
		PageRenderer pageView = this.pageView;
		return pageView != null ? pageView.getCurrentRow() : null;
	}

	/**
	 * @return The bookmarks available in the document.
	 */
	public Collection getBookmarks() {
		return document.getBookmarks();
	}

	public int getBottomPadding() {
		return bottomPadding;
	}

	public EdgeRect getPageBounds() {
		return viewport;
	}

	/**
	 * @return The number of chars that make up the character before the
	 *         offset: 0 at the start, 2 for a surrogate pair, else 1.
	 */
	protected int surrogatePairLength(int offset) {
		if (offset > 0) {
			if (offset == 1) {
				return 1;
			}

			// Reads the two chars before the offset and tests the first one. A high surrogate there
			// counts the last character as two chars. Example: offset 5 reads chars 3 and 4.
			char ch = document.getText(offset - 2, 2).charAt(0);

			if (Character.isHighSurrogate(ch)) {
				return 2;
			} else {
				return 1;
			}
		} else {
			return 0;
		}
	}

	/**
	 * @return A Serializable object that represents the current cursor and/or
	 *         selection state.
	 */
	public Serializable createSelectionState() {
		SelectionState ss = new SelectionState();

		if (!selection.isEmpty()) {
			ss.selectionStart = selection.getStart();
			ss.selectionEnd = selection.getEnd();
		} else {
			ss.selectionStart = ss.selectionEnd = caret.textPos;
		}

		return ss;
	}

	public Cursor hitTestBlock(int x, int y) {
		// Points below the last laid-out line are clamped to the content height, so they hit the
		// last line. The result is a new cursor; the caret is left alone. Returns null while no
		// document is attached.
		if (pageView != null) {
			int docX = toDocX(x);
			int docY = toDocY(y);
			if (docY > pageLayout.getHeight()) {
				docY = pageLayout.getHeight();
			}

			Cursor box = new Cursor();

			pageView.hitTest(docX, docY,
					pageLayout.getStartOffset(), pageLayout.getEndOffset(), box);

			return box;
		}

		return null;
	}

	/**
	 * @return An array describing the current caret box position: the left
	 *         coordinate, the top coordinate relative to the scroll position,
	 *         and the box height.
	 */
	public int[] getCaretPosition() {
		return new int[]{caret.getX(), caret.getY() - scrollY, caret.getBoxLength()};
	}

	public int getCursorOffset() {
		return cursorOffset;
	}

	/**
	 * @return The current document offset of the caret, or -1 if text is
	 *         selected.
	 */
	public int getCaretOffset() {
		return selection.isEmpty() ? caret.textPos : -1;
	}

	/**
	 * @return If the selection is empty, the X-coordinate of the caret, or 0.
	 */
	public int getCaretX() {
		return selection.isEmpty() ? caret.getX() : 0;
	}

	/**
	 * @return If the selection is empty, the Y-coordinate of the caret, or 0.
	 */
	public int getCaretY() {
		return selection.isEmpty() ? caret.getY() : 0;
	}

	/**
	 * @return The page height plus the bottom padding.
	 */
	public int getContentHeight() {
		return pageLayout.getHeight() + bottomPadding;
	}

	public void getSelectionEndLocation(TableRange.Location b) {
		if (!selection.isEmpty()) {
			selection.fillResult(b);
		} else {
			// With no selection, the end point is one pixel right of the caret, at the bottom of
			// its box.
			b.x = caret.getX() + 1;
			b.y = caret.getY() + caret.getBoxLength();
			b.table = caret.getParentTable();
		}
	}

	/**
	 * Get the text of the paragraph in which the caret resides.
	 *
	 * @return The current paragraph text, or null if there is a selection.
	 */
	public String getCurrentParagraphText() {
		String text = null;

		if (selection.isEmpty()) {
			// PropertyDumper builds the text from the paragraph at the caret.
			PropertyDumper pd = new PropertyDumper(document, caret.textPos);

			text = pd.dump();
		}

		return text;
	}

	public DocumentModel getDocument() {
		return document;
	}

	public int getHorizontalExtent() {
		int maxWidth = 0;
		int maxX;

		if (pageView != null) {
			maxX = pageView.getOverflowWidth();
			// A negative overflow width is reported as 0.
			if (maxX >= 0) {
				maxWidth = maxX;
			}
		}

		return maxWidth;
	}

	/**
	 * @return Maximum scrolled panel Y-coordinate.
	 */
	public int getMaxScrollY() {
		// Example: content 3000 px, viewport 800, bottom padding 100 and margin 50 give 2350.
		// Content shorter than the viewport gives 0, so it cannot scroll down.
		int max = pageLayout.getHeight() - viewport.height() + bottomPadding + scrollMargin;

		if (max < 0) {
			max = 0;
		}

		return max;
	}

	/**
	 * @return Minimum scrolled panel Y-coordinate.
	 */
	public int getMinScrollY() {
		// Negative so that the top padding can show above the first page.
		return -topPadding;
	}

	/**
	 * @return 1 or 2 for the kind of edit mark near the given position, or 0
	 *         if there is none.
	 */
	public int getEditMarkKind(Cursor boundingBox) {
		// For the caret, only the caret's own offset is checked. For another cursor, offsets from
		// pos - 2 to pos + 3 are checked, narrowed to pos plus the paragraph length when that is
		// under 3. Example: pos 10 in a 5-char paragraph checks 8..13. Property 125 set (not -1)
		// gives 1; otherwise property 124 set gives 2.
		if (boundingBox == null) {
			boundingBox = caret;
		}

		int count = boundingBox.textPos;
		int maxOffset;
		int result = 0;

		if (boundingBox == caret) {
			maxOffset = count;
		} else {
			int minOffset = count - 2;
			maxOffset = count + 3;

			if (minOffset < 0) {
				minOffset = 0;
			}
			int paragraphLength = document.getElementLength(count, PropertyKeys.paragraphProperties);

			if (paragraphLength < 3) {
				maxOffset = count + paragraphLength;
			}
			count = minOffset;
		}

		for (; result == 0 && count <= maxOffset; count++) {
			PropertySet da = document.getProperties(count, PropertyKeys.spanProperties);

			if (da.getInt(125, -1) == -1) {
				if (da.getInt(124, -1) != -1) {
					result = 2;
				}
			} else {
				result = 1;
			}
			if (result != 0) {
				break;
			}
		}

		// The offset where a mark was found is written back into the given cursor, but never into
		// the caret.
		if (result != 0 && boundingBox != caret && result != 0) {
			boundingBox.textPos = count;
		}

		return result;
	}

	/**
	 * Return the paragraph properties that have a constant value across the
	 * current selection.
	 */
	public PropertySet getParagraphProperties(int[] propertyIds) {
		int start;
		int end;

		// With no selection, end is -1, so the loop below stops at once and only the caret's
		// paragraph is read.
		if (selection.isEmpty()) {
			start = caret.textPos;
			end = -1;
		} else {
			start = selection.getStart();
			end = selection.getEnd();
		}

		ParagraphProperties paragraph = new ParagraphProperties(true);
		int len = propertyIds.length;
		boolean[] matches = new boolean[len];

		Arrays.fill(matches, true);
		paragraph.ensureLoaded(editSession, document, start);
		PropertyCollection ctx = paragraph.collectProperties(propertyIds);
		int offset = paragraph.getLastParagraph();

		// Moves paragraph by paragraph, from just after the last one read, until the selection
		// end. Example: ids {A, B} over three paragraphs that agree on A but not on B return only
		// A. The walk stops early once no id agrees anymore.
		while (true) {
			int next = offset + 1;
			if (next >= end) {
				break;
			}
			paragraph.ensureLoaded(editSession, document, next);

			if (mergeMatches(matches, propertyIds, paragraph.collectProperties(propertyIds), ctx)) {
				break;
			}

			offset = paragraph.getLastParagraph();
		}

		for (int i = 0; i < len; i++) {
			if (!matches[i]) {
				ctx.removeProperty(propertyIds[i]);
			}
		}

		return ctx;
	}

	public int getTableScrollX(TableRange.Location location) {
		Box box = location.table;
		int globalLeft = 0;
		if (box != null) {
			PageRenderer pageView = this.pageView;
			if (pageView != null) {
				globalLeft = pageView.getTableScrollX(location.table);
			}
		}

		return globalLeft;
	}

	/**
	 * @return The current X-offset of the viewport.
	 */
	public int getScrollX() {
		PageRenderer pageView = this.pageView;
		return pageView != null ? pageView.getScrollX() : 0;
	}

	public int getScrollY() {
		return scrollY;
	}

	public TableRange getSelection() {
		return selection;
	}

	public int getSelectionEnd() {
		return !selection.isEmpty() ? selection.getEnd() : caret.textPos;
	}

	public int getSelectionStart() {
		return !selection.isEmpty() ? selection.getStart() : caret.textPos;
	}

	/**
	 * Return the span properties that have a constant value across the
	 * current selection. If the selection exceeds 10 000 characters, an empty
	 * set is returned instead.
	 */
	public PropertySet getSpanProperties(int[] propertyIds) {
		int start;
		int end = -1;

		// With no selection, the char before the caret is read, because typed text continues its
		// formatting; buffered pendingSpan properties take priority over it.
		if (selection.isEmpty()) {
			if (pendingSpan != null) {
				return pendingSpan;
			}

			start = caret.textPos;

			if (start > 0) {
				--start;
			}
		} else {
			start = selection.getStart();
			end = selection.getEnd();
		}

		PropertyCollection ctx;

		// Selections over 10 000 chars skip the span walk. With no selection, end is -1, so the
		// test always passes and a single span is read.
		if (end - start <= 10000) {
			int len = propertyIds.length;
			boolean[] matches = new boolean[len];

			Arrays.fill(matches, true);

			SpanCursor cursor = new SpanCursor();

			cursor.setSpan(editSession, document, start);
			ctx = cursor.collectProperties(propertyIds);
			int offset = cursor.getSpanEnd();

			while (true) {
				int next = offset + 1;
				if (next >= end) {
					break;
				}
				cursor.setSpan(editSession, document, next);

				if (mergeMatches(matches, propertyIds, cursor.collectProperties(propertyIds), ctx)) {
					break;
				}

				offset = cursor.getSpanEnd();
			}

			for (int i = 0; i < len; i++) {
				if (!matches[i]) {
					ctx.removeProperty(propertyIds[i]);
				}
			}
			return ctx;
		}

		ctx = new DefaultValues();
		return ctx;
	}

	public PropertyValue getSpanPropertyAt(int sprm) {
		int offset;

		// A buffered value for this property wins over the document; at a boundary the char before
		// the caret is read instead.
		if (!selection.isEmpty()) {
			offset = selection.getStart();
		} else {
			if (pendingSpan != null) {
				PropertyValue value = pendingSpan.getProperty(sprm);
				if (value != null) {
					return value;
				}
			}

			offset = caret.textPos;
			if (document.isBoundary(offset)) {
				offset--;
			}
		}

		SpanCursor cursor = new SpanCursor();

		cursor.setSpan(editSession, document, offset);
		return cursor.getProperty(sprm);
	}

	public void getSelectionStartLocation(TableRange.Location b) {
		if (!selection.isEmpty()) {
			selection.fillStart(b);
		} else {
			b.x = caret.getX();
			b.y = caret.getY();
			b.table = caret.getParentTable();
		}
	}

	public WordCountScheduler getPageSettings() {
		return pager.getRepaintThread();
	}

	public int getCodePointBeforeCaret() {
		int cp;

		if (caret != null && selection.isEmpty()) {
			int offset = caret.textPos;

			if (offset > 0) {
				int cpLen = offset == 1 ? 1 : 2;

				CharSequence s = document.getText(offset - cpLen, cpLen);
				char ch = s.charAt(0);

				// A high surrogate in the first char joins both chars into one code point. Otherwise
				// the char right before the caret is returned. The result is -1 at offset 0, with
				// a selection, or without a caret.
				if (Character.isHighSurrogate(ch)) {
					cp = Character.codePointAt(s, 0);
				} else {
					cp = s.charAt(cpLen - 1);
				}
			} else {
				cp = -1;
			}
		} else {
			cp = -1;
		}

		return cp;
	}

	/**
	 * @return The Timer used for blink and animation events.
	 */
	public Timer getTimer() {
		return blinkTimer;
	}

	public int getLeftMargin() {
		return horizontalMargin;
	}

	/**
	 * @return The viewport width, less the horizontal margins.
	 */
	public int getContentWidth() {
		return viewport.width() - horizontalMargin * 2;
	}

	public float getZoom() {
		return zoomController.getScale();
	}

	/**
	 * Set the selection range, or place the caret if the range is empty.
	 */
	public void setSelection(int start, int end, boolean inView) {
		// start greater than end throws AssertionError; equal ends only place the caret. A range
		// suspends blinking, sets the selection, computes its boxes and repaints. With inView,
		// refreshSelectionRange later schedules a relayout; without it, needsRelayout is set so
		// none is scheduled.
		if (start >= end) {
			if (start != end) {
				throw new AssertionError();
			}
			collapseSelection();
			resumeCursorBlink();
			moveCaret(start);
			if (inView) {
				ensureCaretVisible();
			}
		} else {
			suspendCursorBlink();

			selection.setRange(start, end);
			refreshSelectionRange(true, !inView);
			redrawAll();
			scrollPending = true;
		}
	}

	public void goToBookmark(String bookmark) {
		caretSuppressed = false;
		IntervalMap.Run r = document.findBookmark(bookmark);
		if (r != null) {
			setSelection(r.getStart(), r.getEnd(), true);
		}
	}

	/**
	 * Place the cursor at the absolute end of the document.
	 */
	public void GoToBottom() {
		caretSuppressed = false;
		// length - 1 is the same last position selectAll uses as its end.
		int offset = document.getLength() - 1;

		resumeCursorBlink();
		collapseSelection();
		moveCaret(offset);
		ensureCaretVisible();
	}

	/**
	 * Place the cursor at absolute zero.
	 */
	public void GoToTop() {
		caretSuppressed = false;
		resumeCursorBlink();
		collapseSelection();
		moveCaret(0);
		ensureCaretVisible();
	}

	public boolean isModified() {
		return document.isModified();
	}

	public void suspendCursorBlink() {
		// Stops the blink toggling and hides the caret; resumeCursorBlink reverses both flags.
		CursorBlinkTask blinkTask = this.blinkTask;
		if (blinkTask != null) {
			blinkTask.stopped = true;
		}
		caretVisible = false;
		blinkSuspended = false;
	}

	/**
	 * Move the caret to the given screen point.
	 */
	public void selectAtPoint(int x, int y) {
		if (pageView != null) {
			// The hit test writes the new position into the caret under its lock. The selection is
			// not touched here; callers follow with finishEdit, completeSelection or
			// cancelSelection.
			editSession.clear();

			int docX = toDocX(x);
			int docY = toDocY(y);
			if (docY > pageLayout.getHeight()) {
				docY = pageLayout.getHeight();
			}

			synchronized (caret) {
				pageView.hitTest(docX, docY,
						pageLayout.getStartOffset(), pageLayout.getEndOffset(), caret);
			}
		}
	}

	/**
	 * Recompute the caret box at the current text position.
	 */
	public void refreshCaretLine() {
		synchronized (caret) {
			// The box is computed into the scratch cursor first. If the offset is outside the
			// laid-out span, the caret keeps its old box. A lookup without a box resets the caret.
			// notifyAll wakes waitForLayout.
			if (fillCursorAt(caret.textPos, scratchSelection)) {
				if (scratchSelection.hasBox()) {
					caret.copyAll(scratchSelection);
				} else {
					caret.reset();
				}

				caret.notifyAll();
			}
		}
	}

	public void moveCaret(int offset) {
		synchronized (caret) {
			// Unlike refreshCaretLine, the lookup writes straight into the caret. Outside the
			// laid-out span it keeps the new position but has no box, and no thread is woken.
			if (fillCursorAt(offset, caret)) {
				caret.notifyAll();
			}
		}
	}

	private boolean fillCursorAt(int offset, Cursor handle) {
		// The handle is always reset and given the offset once a renderer exists; it gets a box
		// only when the offset is inside the laid-out page span.
		if (pageView != null) {
			handle.reset();
			handle.textPos = offset;

			if (pageLayout.containsOffset(offset)) {
				pageView.locateOffset(offset,
						pageLayout.getStartOffset(), pageLayout.getEndOffset(), handle);
				return true;
			}
		}

		return false;
	}

	public void deleteChars(int size) {
		// Despite the name, this shifts the structure level by size. canChangeLevel is asked with
		// the sign only: size -3 checks -1, size 2 checks 1.
		if (size == 0) {
			return;
		}

		int start;
		int end;

		if (!selection.isEmpty()) {
			start = selection.getStart();
			end = selection.getEnd();
		} else {
			start = caret.textPos;
			end = start + 1;
		}

		if (document.canChangeLevel(start, end, size / Math.abs(size))) {
			editSession.begin();
			document.saveSelectionBefore(createSelectionState());

			document.shiftLevel(start, end - start, size);

			document.saveSelectionAfter(createSelectionState());

			syncCaretAfterEdit();
			editSession.end();
			waitForLayout();
			host.invalidateView();
		}
	}

	public void touchAt(int x, int y) {
		// Same clamping as hitTestBlock, but the renderer handles the touch itself and no cursor
		// is returned.
		if (pageView != null) {
			int docX = toDocX(x);
			int docY = toDocY(y);
			if (docY > pageLayout.getHeight()) {
				docY = pageLayout.getHeight();
			}

			pageView.touch(docX, docY,
					pageLayout.getStartOffset(), pageLayout.getEndOffset());
		}
	}

	/**
	 * User interaction method: type text at the view caret. A tab typed at
	 * the start of a paragraph that allows it changes the level instead.
	 */
	public void typeText(CharSequence text) {
		if (caret == null) {
			return;
		}

		// A tab typed at the start of a paragraph whose level can change raises the level by one
		// instead of inserting a tab char.
		if (selection.isEmpty()
				&& text.equals("\t")
				&& document.getElementStart(caret.textPos, PropertyKeys.paragraphProperties) == caret.textPos
				&& document.canChangeLevel(caret.textPos, caret.textPos + 1, 0)) {
			deleteChars(1);
			return;
		}

		// The first keystroke of a run opens a merged edit, saves the selection, replaces any
		// selected text (keeping the first selected char's span properties in pendingSpan) and
		// inserts. Later keystrokes only continue the run and append.
		if (inputMode != MODE_SELECT) {
			editSession.beginMerged(this);
			inputMode = MODE_SELECT;
			document.saveSelectionBefore(createSelectionState());

			if (hasSelection()) {
				pendingSpan = document.getProperties(selection.getStart(),
						PropertyKeys.spanProperties).copy();
				commitPendingEdit();
			}

			insertChars(caret.textPos, text);
		} else {
			editSession.continueMerged();
			document.appendText(caret.textPos, text);
		}

		// When autoFormatter matches the first typed char, property 123 is set on the pending
		// properties, true for left-to-right text and false for right-to-left.
		int lang = caret.isRtol() ? 2 : 1;

		if (autoFormatter.matches(text.charAt(0), lang)) {
			DefaultValues cs = new DefaultValues();
			if (pendingSpan != null) {
				pendingSpan.applyTo(cs);
			}

			cs.putProperty(123, BoolValue.valueOf(lang == 1));
			pendingSpan = cs;
		}

		// Pending properties are applied to the newly typed text only, then cleared, so the next
		// keystroke follows the document again.
		if (pendingSpan != null) {
			document.setSpanProperties(caret.textPos, text.length(), pendingSpan);
			pendingSpan = null;
		}

		// The caret moves past the inserted text; its box is reset, so waitForLayout below blocks
		// until layout gives it a new one.
		synchronized (caret) {
			caret.textPos += text.length();
			caret.reset();
		}

		editSession.endMerged();

		waitForLayout();
		ensureCaretVisible();
		host.invalidateView();
	}

	/**
	 * Insert text at the caret in its own edit, replacing the selection.
	 */
	public void insertTextAtCaret(CharSequence text) {
		if (caret != null) {
			// Unlike typeText, each call is its own edit that undoes separately.
			editSession.begin();
			document.saveSelectionBefore(createSelectionState());

			insertTextInternal(text);

			document.saveSelectionAfter(createSelectionState());
			editSession.end();
			waitForLayout();
			ensureCaretVisible();
			host.invalidateView();
		}
	}

	/**
	 * Replace the selection, if any, with the given text and move the caret
	 * after it.
	 *
	 * @param text Text to insert at the current range start.
	 */
	public void insertTextInternal(CharSequence text) {
		// Must run inside an open edit: it removes any selection, inserts at the caret and moves
		// the caret after the text. The first selected char's span properties are carried over to
		// the new text.
		finishSelection();

		if (hasSelection()) {
			pendingSpan = document.getProperties(selection.getStart(),
					PropertyKeys.spanProperties).copy();
			commitPendingEdit();
		}

		insertChars(caret.textPos, text);
		if (pendingSpan != null) {
			document.setSpanProperties(caret.textPos, text.length(), pendingSpan);
			pendingSpan = null;
		}

		synchronized (caret) {
			caret.textPos = caret.textPos + text.length();
			caret.reset();
		}
	}

	/**
	 * Insert text, or take the current selection, and apply a style to it.
	 *
	 * @param text  The (optional) text to insert, or null if the current range
	 *              is to be styled.
	 * @param style The style name to apply.
	 */
	public void insertStyledText(CharSequence text, String style) {
		// Empty inserted text, or null text with no selection, ends the edit without styling
		// anything. For null text the selection is collapsed and the caret goes to its start.
		editSession.clear();
		editSession.begin();
		document.saveSelectionBefore(createSelectionState());

		int start, end;
		if (text != null) {
			insertTextInternal(text);

			int len = text.length();
			if (len <= 0) {
				editSession.end();
				return;
			}

			end = caret.textPos;
			start = end - len;
		} else {
			if (selection.isEmpty()) {
				editSession.end();
				return;
			}

			start = selection.getStart();
			end = selection.getEnd();

			selection.clear();
			resumeCursorBlink();
			synchronized (caret) {
				caret.textPos = start;
				caret.reset();
			}
		}

		document.setStyle(start, end - start, style);

		document.saveSelectionAfter(createSelectionState());

		syncCaretAfterEdit();
		editSession.end();
		waitForLayout();
		ensureCaretVisible();
		host.invalidateView();
	}

	public void applyParagraphStyle(PropertySet properties) {
		int start, end;

		if (!selection.isEmpty()) {
			start = selection.getStart();
			end = selection.getEnd();
		} else {
			start = caret.textPos;
			end = start + 1;
		}

		editSession.begin();
		document.saveSelectionBefore(createSelectionState());
		// A caret at a point whose level can change gets the properties as list properties.
		// Anything else gets normalized numbering and level properties built from them, recorded
		// in the edit session, and replaced over the range.
		if (selection.isEmpty() && document.canChangeLevel(start, end, 0)) {
			document.setListPropertiesAt(start, properties);
		} else {
			PropertySet normalized = NumberingFormatter.createNumberingProperties(editSession.addRecord(properties));
			DefaultDocumentProperties format = NumberingFormatter.createLevelProperties(editSession.addRecord(normalized), -1);
			document.replaceProperties(start, end - start, format);
		}
		document.saveSelectionAfter(createSelectionState());
		syncCaretAfterEdit();
		editSession.end();
		waitForLayout();
		host.invalidateView();
	}

	/**
	 * Insert a paragraph break, or a section break of the given type.
	 */
	public void insertBreak(boolean sectionBreak, int breakType) {
		pendingSpan = null;
		if (caret == null) {
			return;
		}

		// Enter in an empty paragraph (one char long, caret at its start) whose level can change
		// removes the structure instead of adding a break.
		if (!sectionBreak && selection.isEmpty()
				&& document.getElementStart(caret.textPos, PropertyKeys.paragraphProperties) == caret.textPos
				&& document.getElementLength(caret.textPos, PropertyKeys.paragraphProperties) == 1
				&& document.canChangeLevel(caret.textPos, caret.textPos + 1, 0)) {
			deleteStructure();
		} else {
			editSession.begin();
			document.saveSelectionBefore(createSelectionState());
			commitPendingEdit();

			// The caret moves past the new line break; the text is inserted after the caret
			// position has been changed.
			int offset = caret.textPos;
			synchronized (caret) {
				caret.textPos++;
				caret.reset();
			}
			insertChars(offset, "\n");

			// The paragraph properties at the break are copied and set again, so both resulting
			// paragraphs own separate property sets.
			PropertySet paragraph = document.getProperties(offset, PropertyKeys.paragraphProperties).copy();
			document.setParagraphPropertiesAt(offset, paragraph);

			// A section break copies the section properties and stores the break type under
			// property 300.
			if (sectionBreak) {
				PropertySet section = document.getProperties(offset, PropertyKeys.sectionProperties);
				DefaultProperties props = new DefaultProperties();
				section.applyTo(props);
				props.putProperty(300, IntProperty.of(breakType));
				document.setSectionPropertiesAt(offset, props);
			}

			document.saveSelectionAfter(createSelectionState());
			editSession.end();
			waitForLayout();
			ensureCaretVisible();
			host.invalidateView();
		}
	}

	public void insertImage(File file, String type) throws IOException {
		if (caret != null) {
			// The file is renamed with the session's image suffix and its size is read before the
			// edit begins. A failure there throws IOException with no edit opened.
			File renamed = new File(file.getPath() + editSession.getImageSuffix());
			file.renameTo(renamed);
			FileStreamSource source = new FileStreamSource(renamed, type);
			ImageLoader.SizeInfo size = zoomController.getImageLoader().loadSize(source);

			editSession.begin();
			document.saveSelectionBefore(createSelectionState());
			commitPendingEdit();

			int offset = caret.textPos;
			// One char is inserted at the caret, and that one-char span receives the image id
			// under property 121 and its size under property 122, converted with pixelsToEmu.
			document.insertText(offset, "\ue005");
			synchronized (caret) {
				caret.textPos++;
				caret.reset();
			}

			int imageId = document.addImage(source);
			PropertyCollection props = new PropertyCollection();
			props.putProperty(121, IntProperty.of(imageId));
			props.putProperty(122, new SizeValue(zoomController.pixelsToEmu(size.width), zoomController.pixelsToEmu(size.height)));
			document.setSpanProperties(offset, 1, props);

			document.saveSelectionAfter(createSelectionState());
			editSession.end();
			waitForLayout();
			ensureCaretVisible();
			host.invalidateView();
		}
	}

	public void insertTable(int rows, int columns) {
		// Rows or columns of zero or less do nothing. The caret moves one position forward before
		// the table is inserted at the old caret offset.
		if (rows > 0 && columns > 0) {
			pendingSpan = null;
			if (caret != null) {
				editSession.begin();
				document.saveSelectionBefore(createSelectionState());
				commitPendingEdit();

				int offset = caret.textPos;
				synchronized (caret) {
					caret.textPos++;
					caret.reset();
				}

				document.insertTable(offset, rows, columns);
				document.saveSelectionAfter(createSelectionState());
				editSession.end();
				waitForLayout();
				ensureCaretVisible();
				host.invalidateView();
			}
		}
	}

	private void insertChars(int offset, CharSequence text) {
		document.insertText(offset, text);
	}

	public void refresh() {
		redrawAll();
	}

	private void syncCaretAfterEdit() {
		// Resetting the box is what makes waitForLayout block until layout has placed the caret
		// again through refreshCaretLine.
		synchronized (caret) {
			caret.reset();
		}
		finishSelection();
	}

	public boolean isInTable() {
		return !selection.isEmpty()
				? selection.getStartField() != null || selection.getEndField() != null
				: caret.getParentTable() != null;
	}

	public boolean isBlinkPaused() {
		return blinkTask.stopped && blinkSuspended;
	}

	public boolean isBlinkSuspended() {
		return blinkSuspended;
	}

	public boolean isAtDocumentStart() {
		// Locks scrollDelta because onRangeChanged reflows pageLayout under the same lock.
		synchronized (scrollDelta) {
			return pageLayout.getStartOffset() == 0 && pageLayout.getEndOffset() != 0;
		}
	}

	public boolean startsWithFieldPrefix(Cursor position) {
		boolean found = false;
		if (position != null) {
			int offset = position.textPos;
			// Pending changes are flushed before reading runs. The loop has no body: each step
			// reads the next run's property 700, trims it and checks whether it starts with
			// FieldNames.tocField, stopping at the first match.
			document.flushPending();
			RunIterator runs = document.runsAt(offset);
			for (; runs.hasNext() && !found;
				 found = ((PropertySet) runs.next()).getString(700, "").trim().startsWith(FieldNames.tocField)) {
			}
		}
		return found;
	}

	public boolean hasObjectsAt(Cursor position) {
		// A null position checks at the caret.
		int offset = (position == null ? caret : position).textPos;
		return document.objectsAt(offset).hasNext();
	}

	public boolean hasSelection() {
		return !selection.isEmpty();
	}

	/**
	 * @return True once a document is laid out far enough that the caret has its line.
	 */
	public boolean isLayoutReady() {
		return pageView != null && caret.hasBox();
	}

	public boolean isCaretSuppressed() {
		return caretSuppressed;
	}

	/**
	 * Scroll so that the caret is inside the viewport. If the caret box is
	 * not yet known, the scroll happens on the next draw.
	 */
	public void ensureCaretVisible() {
		// Without a box the scroll is postponed: draw does it once layout is ready, and the layout
		// manager is pointed at the caret offset so that it lays it out.
		boolean hasBox = caret.hasBox();
		boolean scrollTable = true;

		if (hasBox) {
			int lineBottom = caret.getLineTop() + caret.getBoxLength();
			int lineTop = caret.getLineTop();
			int x = caret.getX();
			int scrollY = this.scrollY;
			int tableScrollX = 0;
			boolean scrolled;

			if (scrollY <= lineTop) {
				if (lineBottom > scrollY + viewport.height()) {
					this.scrollY = lineBottom - viewport.height();
					scrolled = true;
				} else {
					scrolled = false;
				}
				if (lineTop > this.scrollY + viewport.height()) {
					this.scrollY += scrollMargin;
				}
			} else {
				this.scrollY = lineTop;
				scrolled = true;
			}

			// Inside a table, the table scrolls on its own horizontally: first to keep the caret's
			// row visible, then the caret x, each with 2 px to spare. A negative result becomes 0.
			// The table is scrolled only when something moved, and the view is repainted in the
			// same case.
			if (caret.getParentTable() != null) {
				int rowLeft = caret.getCellX();
				int rowRight = caret.getRow().getWidth() + rowLeft;
				int tableScroll = pageView.getTableScrollX(caret.getParentTable());

				if (rowRight > viewport.width() + tableScroll) {
					tableScroll = rowRight - viewport.width() + 2;
					scrolled = true;
				}
				if (rowLeft < tableScroll) {
					tableScroll = rowLeft - 2;
					scrolled = true;
				}
				if (x >= tableScroll) {
					if (x > viewport.width() + tableScroll) {
						tableScroll = x - viewport.width() + 2;
					} else {
						scrollTable = scrolled;
					}
				} else {
					tableScroll = x - 2;
				}
				if (tableScroll >= 0) {
					tableScrollX = tableScroll;
				}
				if (scrollTable) {
					pageView.setTableScrollX(caret.getParentTable(), tableScrollX);
				}
				scrolled = scrollTable;
			}

			if (scrolled) {
				updateVisibleStart();
				redrawAll();
			}
		} else {
			caretNeedsScroll = true;
			LayoutManager pager = this.pager;
			if (pager != null) {
				pager.setFocusOffset(caret.textPos);
			}
		}
	}

	public void moveCaretDown() {
		// With a selection, the caret goes to its end. Otherwise the line below is found by hit
		// testing just under the caret box, shifted by getDownBoxOffset; points past the content
		// height are ignored.
		editSession.clear();
		pendingSpan = null;
		if (caret != null) {
			resumeCursorBlink();
			if (!selection.isEmpty()) {
				int end = selection.getEnd();
				collapseSelection();
				synchronized (caret) {
					caret.textPos = end;
					caret.reset();
				}
				moveCaret(caret.textPos);
				host.invalidateView();
			} else if (caret.hasBox()) {
				int x = caret.getX();
				int y = caret.getLineTop() + caret.getBoxLength() + caret.getDownBoxOffset();
				if (y <= pageLayout.getHeight()) {
					synchronized (caret) {
						pageView.hitTest(x, y, pageLayout.getStartOffset(), pageLayout.getEndOffset(), caret);
					}
					ensureCaretVisible();
				}
			}
		}
	}

	public void moveCaretLeft() {
		editSession.clear();
		pendingSpan = null;
		if (caret != null) {
			resumeCursorBlink();
			if (!selection.isEmpty()) {
				int start = selection.getStart();
				collapseSelection();
				synchronized (caret) {
					caret.textPos = start;
					caret.reset();
				}
				moveCaret(caret.textPos);
				host.invalidateView();
			} else {
				// Steps back over a whole surrogate pair when there is one; at offset 0 nothing
				// moves.
				int offset = caret.textPos;
				int count = surrogatePairLength(offset);
				if (count > 0) {
					synchronized (caret) {
						caret.textPos = offset - count;
						caret.reset();
					}
					moveCaret(caret.textPos);
					ensureCaretVisible();
				}
			}
		}
	}

	public void moveCaretRight() {
		editSession.clear();
		pendingSpan = null;
		if (caret != null) {
			resumeCursorBlink();
			int length = document.getLength();
			if (!selection.isEmpty()) {
				int end = selection.getEnd();
				collapseSelection();
				synchronized (caret) {
					caret.textPos = end;
					caret.reset();
				}
				moveCaret(caret.textPos);
				host.invalidateView();
			} else {
				// Reads up to two chars and steps over both only when the first is a surrogate.
				// Near the end the read shrinks: at length - 2 one char is read and the step is 1;
				// at length - 1 nothing is read, so the caret stops there.
				int offset = caret.textPos;
				if (offset < length) {
					int count = 2;
					int step = 1;
					if (offset + 2 >= length) {
						count = length - 1 - offset;
					}
					if (count > 0) {
						char ch = document.getText(offset, count).charAt(0);
						if (count <= 1 || ch >= '\ud800' && ch <= '\udfff') {
							step = count;
						}
						synchronized (caret) {
							caret.textPos = offset + step;
							caret.reset();
						}
						moveCaret(caret.textPos);
						ensureCaretVisible();
					}
				}
			}
		}
	}

	public void moveCaretUp() {
		editSession.clear();
		pendingSpan = null;
		if (caret != null) {
			resumeCursorBlink();
			if (!selection.isEmpty()) {
				int start = selection.getStart();
				collapseSelection();
				synchronized (caret) {
					caret.textPos = start;
					caret.reset();
				}
				moveCaret(caret.textPos);
				host.invalidateView();
			} else if (caret.hasBox()) {
				int x = caret.getX();
				// Hit tests just above the caret line, clamped at 0, so the first line keeps the
				// caret on the first line.
				int y = caret.getLineTop() - caret.getUpBoxOffset();
				if (y <= pageLayout.getHeight()) {
					int top = y < 0 ? 0 : y;
					synchronized (caret) {
						pageView.hitTest(x, top, pageLayout.getStartOffset(), pageLayout.getEndOffset(), caret);
					}
					ensureCaretVisible();
				}
			}
		}
	}

	private void finishEdit() {
		// The selection focus follows the caret. A selection still being built gets its boxes and
		// a full repaint; otherwise only the selection range is repainted on the next draw.
		synchronized (caret) {
			selection.setFocus(caret, pager, document, false);
		}

		if (selection.isIncomplete()) {
			refreshSelectionRange(false, false);
			redrawAll();
		} else {
			redrawBitmapNeeded = true;
			host.invalidateView();
		}
	}

	public void dragTo(int x, int y) {
		// Moves the caret under the finger and extends the selection focus to it, keeping the
		// anchor set earlier by pressAt.
		selectAtPoint(x, y);
		finishEdit();
	}

	public void extendSelectionDown() {
		// Works by simulating a tap one line below the moving end of the selection; clickAt then
		// moves the focus there. With no selection, the caret becomes the anchor first.
		boolean empty = selection.isEmpty();
		Box last = null;
		boolean inTable = false;

		if (!empty) {
			Cursor startCursor = selection.getStartCursor();
			Cursor endCursor = selection.getEndCursor();
			int x;
			int y;
			TableCellBox row;
			Box box;
			int rowOffset;
			TableBox table;
			int offset;

			if (!selection.isReversed()) {
				x = endCursor.getX();
				y = endCursor.getLineTop();
				row = endCursor.getRow();
				box = endCursor.getBox();
				rowOffset = endCursor.getRowOffset();
				table = selection.getEndField();
				offset = selection.getEnd();
			} else {
				x = startCursor.getX();
				y = startCursor.getLineTop();
				row = startCursor.getRow();
				box = startCursor.getBox();
				rowOffset = startCursor.getRowOffset();
				table = selection.getStartField();
				offset = selection.getStart();
			}

			// For a text selection whose moving end is in the last box of a table row, the offset
			// of that row's first box is computed and the tap goes below the whole table row. Cell
			// and row selections that are not reversed step back over the row length.
			if (selection.getKind() != 2 && selection.getKind() != 1) {
				if (row != null) {
					ElementCursor boxes = row.find(0);
					if (boxes != null) {
						while (boxes.hasNext()) {
							last = boxes.next();
						}
						// the focus is in the last box of the row
						if (last == box) {
							table = !selection.isReversed() ? endCursor.getTable() : startCursor.getTable();
							offset = rowOffset + last.getLength();
							ElementCursor all = row.find(0);
							while (all.hasNext()) {
								offset -= all.next().getLength();
							}
							inTable = true;
						}
					}
				}
			} else if (table != null) {
				if (row != null && !selection.isReversed()) {
					offset -= row.getLength();
				}
				inTable = true;
			}

			// y is measured from the top of the laid-out span to the offset, plus the table row
			// height and one pixel. If measuring fails, the start cursor's box height is used
			// instead.
			if (inTable) {
				int rowHeight;
				try {
					y = pager.measureHeight(pageLayout.getStartOffset(), offset);
					if (row != null) {
						rowHeight = table.heightOfRow(table.rowOfCell(row));
						y += rowHeight + 1;
					}
				} catch (Throwable e) {
					rowHeight = startCursor.getBoxLength();
					y += rowHeight + 1;
				}
			}
			clickAt(toScreenX(x), toScreenY(y));
		} else {
			// The caret becomes the anchor. The tap goes one pixel below its line, and from the
			// last box of a table row also past the cell's bottom margin and the rest of the row
			// height.
			int offset = caret.textPos;
			if (offset > 0) {
				placeCaret(offset);
				int x = caret.getX();
				int y = caret.getLineTop() + caret.getBoxLength() + 1;
				TableCellBox row = caret.getRow();
				if (row != null) {
					TableBox table = caret.getTable();
					ElementCursor boxes = row.find(0);
					if (boxes != null) {
						while (boxes.hasNext()) {
							last = boxes.next();
						}
						if (last == caret.getBox()) {
							y = y + row.getMarginBottom() + (table.heightOfRow(table.rowOfCell(row)) - row.getHeight());
						}
					}
				}
				clickAt(toScreenX(x), toScreenY(y));
			}
		}
	}

	public void extendSelectionLeft() {
		// With no selection, the caret becomes the anchor and the focus moves one char left. At
		// offset 0 nothing happens.
		if (selection.isEmpty()) {
			int offset = caret.textPos;
			if (offset > 0) {
				placeCaret(offset);
				moveCaretTo(offset - 1);
			}
		} else {
			int kind = selection.getKind();
			int focus = selection.getStart();
			int anchor = selection.getEnd();

			if (!selection.isReversed()) {
				// A one-char forward text selection collapses back to a caret at its start instead
				// of growing.
				if (kind == 0 && anchor - 1 == focus) {
					moveCaretTo(focus);
					return;
				}
				int swap = anchor;
				anchor = focus;
				focus = swap;
			}

			// Text selections move the focus by one char. Cell and row selections move it by the
			// lengths of the cells walked back through the table. A forward selection's end is
			// then adjusted with TableRange.findLastEnd.
			if (focus > 0) {
				if (kind != 0) {
					if (kind != 2) {
						if (kind != 1) {
							return;
						}
						TableCellBox row;
						TableBox table;
						if (selection.isReversed()) {
							row = selection.getStartElement();
							table = selection.getStartField();
						} else {
							row = selection.getEndElement();
							table = selection.getEndField();
						}
						if (table == null) {
							focus--;
						} else {
							TableBox.CellCursor cells = table.cursorOfIndex(table.indexOf(row));
							int column = table.columnOfCursor(cells) - 1;
							if (selection.isReversed()) {
								if (column >= 0) {
									while (cells.hasPrevious()) {
										cells.previousCell();
										row = (TableCellBox) cells.currentCell();
										focus -= row.getLength();
										if (table.startsRow(cells)) {
											break;
										}
									}
									if (!cells.hasPrevious()) {
										focus -= row.getLength();
									}
								} else {
									focus--;
								}
							} else {
								while (cells.hasPrevious()) {
									focus -= row.getLength();
									cells.previousCell();
									row = (TableCellBox) cells.currentCell();
									if (column >= 0 && table.isLastRowCursor(column, cells)) {
										break;
									}
								}
								if (!cells.hasPrevious()) {
									focus -= row.getLength();
								}
								focus--;
							}
						}
					} else if (selection.isReversed()) {
						TableBox table = selection.getStartField();
						TableBox.CellCursor cells = table.cursorOfIndex(table.indexOf(selection.getStartElement()));
						if (table.startsRow(cells)) {
							return;
						}
						if (!cells.hasPrevious()) {
							focus--;
						} else {
							cells.previousCell();
							focus -= ((TableCellBox) cells.currentCell()).getLength();
						}
					} else {
						focus -= selection.getEndElement().getLength() + 1;
					}
				} else {
					focus--;
				}
				moveCaretTo(!selection.isReversed() ? TableRange.findLastEnd(anchor, focus, pager, document) : focus);
			}
		}
	}

	public void extendSelectionRight() {
		// Mirror of extendSelectionLeft. The focus may not move past length - 1, and a reversed
		// selection's start is adjusted with TableRange.findFirstStart.
		if (selection.isEmpty()) {
			int offset = caret.textPos;
			if (offset > 0) {
				placeCaret(offset);
				moveCaretTo(offset + 1);
			}
		} else {
			int kind = selection.getKind();
			int focus = selection.getStart();
			int anchor = selection.getEnd();

			if (selection.isReversed()) {
				if (kind == 0 && anchor + 1 == focus) {
					moveCaretTo(focus);
					return;
				}
			} else {
				int swap = anchor;
				anchor = focus;
				focus = swap;
			}

			if (focus < document.getLength() - 1) {
				if (kind != 0) {
					if (kind == 2) {
						if (selection.isReversed()) {
							focus += selection.getStartElement().getLength();
						}
					} else {
						if (kind != 1) {
							return;
						}
						TableCellBox row;
						TableBox table;
						if (!selection.isReversed()) {
							row = selection.getEndElement();
							table = selection.getEndField();
						} else {
							row = selection.getStartElement();
							table = selection.getStartField();
						}
						if (table != null) {
							TableBox.CellCursor cells = table.cursorOfIndex(table.indexOf(row));
							int column = table.columnOfCursor(cells);
							if (selection.isReversed()) {
								while (cells.hasNext()) {
									focus += ((TableCellBox) cells.currentCell()).getLength();
									if (table.isLastRowCursor(column, cells)) {
										break;
									}
									cells.nextCell();
								}
							} else if (cells.hasNext()) {
								cells.nextCell();
								int nextColumn = column + 1;
								while (cells.hasNext()) {
									focus += ((TableCellBox) cells.currentCell()).getLength();
									if (table.isLastRowCursor(nextColumn, cells)) {
										cells.nextCell();
										if (cells.hasNext()) {
											focus--;
										}
										break;
									}
									cells.nextCell();
								}
							} else {
								focus++;
							}
						} else {
							focus++;
						}
					}
				} else {
					focus++;
				}
				moveCaretTo(selection.isReversed() ? TableRange.findFirstStart(focus, anchor, pager, document) : focus);
			}
		}
	}

	public void extendSelectionUp() {
		// With no selection, the tap goes one pixel above the caret line, and also above a table
		// row's top margin when the caret is in the row's first box.
		if (selection.isEmpty()) {
			int offset = caret.textPos;
			if (offset > 0) {
				placeCaret(offset);
				int x = caret.getX();
				int y = caret.getLineTop() - 1;
				TableCellBox row = caret.getRow();
				if (row != null) {
					caret.getTable();
					ElementCursor boxes = row.find(0);
					if (boxes != null && boxes.hasNext() && boxes.current() == caret.getBox()) {
						y -= row.getMarginTop();
					}
				}
				clickAt(toScreenX(x), toScreenY(y));
			}
		} else {
			Cursor startCursor = selection.getStartCursor();
			Cursor endCursor = selection.getEndCursor();
			int x;
			TableCellBox row;
			Box box;
			int offset;
			TableBox table;
			int selectionOffset;

			if (!selection.isReversed()) {
				x = endCursor.getX();
				endCursor.getLineTop();
				row = endCursor.getRow();
				box = endCursor.getBox();
				offset = endCursor.getRowOffset();
				table = selection.getEndField();
				selectionOffset = selection.getEnd();
			} else {
				x = startCursor.getX();
				startCursor.getLineTop();
				row = startCursor.getRow();
				box = startCursor.getBox();
				offset = startCursor.getRowOffset();
				table = selection.getStartField();
				selectionOffset = selection.getStart();
			}

			if (selection.getKind() != 2 && selection.getKind() != 1) {
				if (row != null) {
					ElementCursor boxes = row.find(0);
					if (boxes != null && (boxes.hasNext() ? boxes.next() : null) == box) {
						if (!selection.isReversed()) {
							endCursor.getTable();
						} else {
							startCursor.getTable();
						}
					} else {
						offset = selectionOffset;
					}
				} else {
					offset = selectionOffset;
				}
			} else if (table != null && row != null && !selection.isReversed()) {
				offset = selectionOffset - row.getLength();
			} else {
				offset = selectionOffset;
			}

			// The tap goes just above the line at the chosen offset. A forward selection then
			// pulls its end back by one, through findLastEnd. If the target line is not laid out,
			// the selection stays as it is.
			try {
				int y = pager.measureHeight(pageLayout.getStartOffset(), offset);
				int top = row != null ? y - (row.getMarginTop() + 1) : y;
				clickAt(toScreenX(x), toScreenY(top));
				if (!selection.isReversed()) {
					int end = selection.getEnd() - 1;
					moveCaretTo(TableRange.findLastEnd(selection.getStart(), end, pager, document));
				}
			} catch (Throwable e) {
				// the target line is not laid out; leave the selection as is
			}
		}
	}

	public void insertFragment(WordJournal fragment) {
		// The caret moves past the inserted fragment by the length insertFragment reports. Nothing
		// waits for layout, so ensureCaretVisible usually postpones its scroll to the next draw.
		pendingSpan = null;
		if (caret != null) {
			editSession.begin();
			document.saveSelectionBefore(createSelectionState());
			commitPendingEdit();

			int offset = caret.textPos;
			int length = document.insertFragment(fragment, offset);
			synchronized (caret) {
				caret.textPos += length;
				caret.reset();
			}

			document.saveSelectionAfter(createSelectionState());
			ensureCaretVisible();
			editSession.end();
			host.invalidateView();
		}
	}

	/**
	 * Mark the text range from start to end for redrawing.
	 */
	public void invalidateRange(int start, int end) {
		// If a full repaint is already pending (dirty with no range), nothing more is recorded.
		// Otherwise the range is merged into the pending one and the view is marked dirty.
		synchronized (scrollDelta) {
			if (bitmapDirty && scrollDelta.hasNoDelta()) {
				if (host != null) {
					host.invalidateView();
				}
			} else {
				scrollDelta.accumulate(start, end);
				bitmapDirty = true;
				host.invalidateView();
			}
		}
	}

	public void redrawAll() {
		// With no pending range, the next draw repaints everything visible.
		scrollDelta.clear();
		bitmapDirty = true;
		if (host != null) {
			host.invalidateView();
		}
	}

	public void restoreQuietly() {
		notificationsEnabled = false;
		document.getHistory().restoreTxnListener();
		notificationsEnabled = true;
	}

	public void removeBookmarks(Collection collection) {
		// All removals form a single edit; no selection state is saved, since the text does not
		// change.
		editSession.begin();
		for (IntervalMap.Run r : (Collection<IntervalMap.Run>) collection) {
			document.removeBookmark(r);
		}
		editSession.end();
	}

	public void unlinkRange(IntervalMap.Run r) {
		// Property 0 is set to -1 over the run's text before the run itself is removed.
		editSession.clear();
		editSession.begin();
		document.saveSelectionBefore(createSelectionState());
		document.setSpanProperties(r.getStart(), r.getEnd() - r.getStart(), new SingleProperty(0, IntProperty.of(-1)));
		document.removeRun(r);
		document.saveSelectionAfter(createSelectionState());
		syncCaretAfterEdit();
		editSession.end();
		waitForLayout();
		ensureCaretVisible();
		host.invalidateView();
	}

	public void deleteStructure() {
		int start, end;

		if (!selection.isEmpty()) {
			start = selection.getStart();
			end = selection.getEnd();
		} else {
			start = caret.textPos;
			end = start + 1;
		}

		// Nothing happens unless the structure at the range can change level.
		if (document.canChangeLevel(start, end, 0)) {
			editSession.begin();
			document.saveSelectionBefore(createSelectionState());
			document.removeStructure(start, end - start);
			document.saveSelectionAfter(createSelectionState());
			syncCaretAfterEdit();
			editSession.end();
			waitForLayout();
			host.invalidateView();
		}
	}

	/**
	 * Replace every occurrence of the pattern in the range [start, end) in a
	 * single edit.
	 *
	 * @return The number of replaced occurrences.
	 */
	private int replaceAllInRange(String pattern, CharSequence newText, int flags,
								  int start, int end) {
		// No edit is opened until the first match, so a search that finds nothing leaves the
		// history untouched. All matches then undo together as one step.
		int matchCount = 0;

		if (start < end) {
			boolean hasSelection = hasSelection();
			int selectionStart;
			int selectionEnd;

			if (hasSelection) {
				selectionStart = selection.getStart();
				selectionEnd = selection.getEnd();
			} else {
				selectionStart = 0;
				selectionEnd = 0;
			}

			int savedCaretPosition = caret.textPos;

			// Bit 1 clear means case-insensitive: the wrapping searcher is chosen and the pattern
			// is upper-cased.
			boolean ignoreCase = (flags & 1) == 0;

			selectSearcher(ignoreCase);

			if (ignoreCase) {
				pattern = pattern.toUpperCase();
			}

			searcher.setPattern(pattern);

			int patLength = pattern.length();
			int replLength = newText.length();

			// The remaining range is read afresh after each replacement and searched from its
			// start.
			while (true) {
				searcher.setText(document.getText(start, end - start));
				searcher.setPosition(0);
				int position = searcher.search();

				if (position < 0) {
					if (matchCount != 0) {
						synchronized (caret) {
							caret.reset();
							caret.textPos = savedCaretPosition;
						}

						if (hasSelection) {
							selection.setRange(selectionStart, selectionEnd);
							needsRelayout = true;
						}
						document.saveSelectionAfter(createSelectionState());
						editSession.end();
						waitForLayout();
						redrawAll();
					}

					searcher = null;
					return matchCount;
				}

				if (matchCount == 0) {
					editSession.begin();
					document.saveSelectionBefore(createSelectionState());
				}
				matchCount++;

				// insert text and adjust the deletion range
				int matchStart = start + position;
				insertChars(matchStart + patLength, newText);
				document.deleteRange(matchStart, patLength);
				end += replLength - patLength;

				// adjust position and selection offsets
				if (hasSelection) {
					// Saved selection, caret and visibleStart positions are shifted the same way,
					// so they still point at the same text after each replacement.
					selectionStart = shiftOffset(selectionStart, matchStart,
							patLength, replLength);
					selectionEnd = shiftOffset(selectionEnd, matchStart,
							patLength, replLength);
				}

				savedCaretPosition = shiftOffset(savedCaretPosition,
						matchStart, patLength, replLength);

				visibleStart = shiftOffset(visibleStart, matchStart, patLength, replLength);

				start = matchStart + replLength;
			}
		}

		return matchCount;
	}

	/**
	 * Replace all occurrences after the caret or selection.
	 *
	 * @param pattern    String to match.
	 * @param newText    Replacement text.
	 * @param searchFlag Bit 1 set for case-sensitive matching.
	 *
	 * @return The number of instances replaced.
	 */
	public int replaceAll(String pattern, CharSequence newText, int searchFlag) {
		// Covers the caret, or the selection end, up to the document end.
		return replaceAllInRange(pattern, newText, searchFlag,
				!hasSelection() ? caret.textPos : selection.getEnd(), document.getLength());
	}

	/**
	 * Replace all occurrences before the caret or selection.
	 *
	 * @return Total number of instances replaced.
	 */
	public int replaceBeforeCaret(String pattern, CharSequence newText,
								  int searchFlag) {
		return replaceAllInRange(pattern, newText, searchFlag, 0,
				!hasSelection() ? caret.textPos : selection.getStart());
	}

	/**
	 * Replace all occurrences inside the selection.
	 *
	 * @return Total number of instances replaced, or -1 if there is no
	 *         selection.
	 */
	public int replaceInSelection(String pattern, CharSequence newText,
								  int searchFlag) {
		return !hasSelection() ? -1 :
				replaceAllInRange(pattern, newText, searchFlag,
						selection.getStart(), selection.getEnd());
	}

	/**
	 * Replace the character before the caret with the given word.
	 */
	public void replaceWordBeforeCaret(String newWord) {
		if (caret == null || !selection.isEmpty()) {
			return;
		}

		int offset = caret.textPos;
		// Only the one character (or surrogate pair) before the caret is replaced; at offset 0
		// nothing happens.
		int deleteCount = surrogatePairLength(offset);

		if (deleteCount <= 0) {
			return;
		}

		int start = offset - deleteCount;
		editSession.begin();
		document.saveSelectionBefore(createSelectionState());

		// Same anchor/focus test as delete: the old char is deleted only when it is plain text
		// (kind 0); otherwise the word is inserted and the char stays.
		synchronized (caret) {
			selection.setAnchor(caret, false);
			caret.textPos = start;
			caret.reset();
			moveCaret(start);
			selection.setFocus(caret, pager, document, false);

			if (selection.getKind() != 0) {
				deleteCount = 0;
			}

			selection.clear();
		}

		// The word is inserted after the old char before that char is deleted; the caret then
		// moves past the word.
		document.insertText(start + deleteCount, newWord);

		if (deleteCount > 0) {
			document.deleteRange(start, deleteCount);
		}

		synchronized (caret) {
			caret.textPos += newWord.length();
			caret.reset();
		}

		if (pendingSpan != null) {
			document.setSpanProperties(start, newWord.length(), pendingSpan);
			pendingSpan = null;
		}

		editSession.end();
		waitForLayout();
		ensureCaretVisible();
		host.invalidateView();
	}

	/**
	 * Replace the selected match and find the next one, or select the next
	 * match if the selection is not one.
	 */
	public boolean replaceNext(CharSequence replacement) {
		boolean didFind = false;

		// If the selection is exactly the next match, it is replaced and the following match is
		// selected. Otherwise the next match is only selected, and nothing is replaced yet.
		searcher.setText(document.getText(0, document.getLength()));
		int pos;
		if (!hasSelection()) {
			pos = caret.textPos;
		} else {
			pos = selection.getStart();
		}

		searcher.setPosition(pos);
		int position = searcher.search();

		if (position >= 0) {
			int length = searcher.getPattern().length();
			if (hasSelection() && position == pos && pos + length == selection.getEnd()) {
				insertTextAtCaret(replacement);
				didFind = findNext();
			} else {
				setSelection(position, length + position, true);
				didFind = true;
			}
		}

		return didFind;
	}

	/**
	 * Replace the selection if it is a match, then select the previous match.
	 */
	public boolean replacePrev(CharSequence replacement) {
		// The selected text is checked against the pattern by searching that slice alone. When it
		// matches, it is replaced and the caret collapses to its start, so findPrev searches
		// before it.
		if (hasSelection()) {
			int length = searcher.getPattern().length();
			int start = selection.getStart();
			if (start + length == selection.getEnd()) {
				searcher.setText(document.getText(start, length));
				searcher.setPosition(0);
				if (searcher.search() >= 0) {
					insertTextAtCaret(replacement);
					setSelection(start, start, true);
				}
			}
		}

		return findPrev();
	}

	@Override
	public void restoreSelectionState(Serializable serializable) {
		// Restores the saved range (start equal to end places the caret) and scrolls it into view.
		SelectionState state = (SelectionState) serializable;
		setSelection(state.selectionStart, state.selectionEnd, true);

		if (notificationsEnabled) {
			host.onDocumentChanged();
		}
	}

	public void scrollBy(int dx, int dy) {
		PageRenderer pageView = this.pageView;
		// Horizontal scrolling starts from the renderer's offset, vertical from scrollY.
		scrollTo((pageView != null ? pageView.getScrollX() : 0) + dx, dy + scrollY);
	}

	public void scrollTo(int x, int y) {
		// Scrolling is applied only when the clamped position differs. The animator target is then
		// aligned with the current scroll, so a running animation stops on its next frame.
		if (pageView != null) {
			int clampedX = clampScrollX(x);
			int clampedY = clampScrollY(y);

			if (pageView.getScrollX() != clampedX || scrollY != clampedY) {
				scrollToPosition(clampedX, clampedY);
				scrollPending = false;
			}
			scrollAnimator.syncTargetToScroll();
		}
	}

	public void selectAll() {
		// Selects 0 to length - 1, with a relayout scheduled once the selection boxes are known.
		suspendCursorBlink();
		collapseSelection();
		int end = document.getLength() - 1;
		selection.setRange(0, end);
		refreshSelectionRange(true, true);
		redrawAll();
	}

	public void setLayoutManager(LayoutManager pager) {
		this.pager = pager;
	}

	public void setScrollMargin(int scrollMargin) {
		this.scrollMargin = scrollMargin;
	}

	/**
	 * Set the bounds of the page relative to its container.
	 *
	 * @param topLeftX Viewport left, in pixels.
	 * @param topLeftY Viewport top, in pixels.
	 * @param width    Viewport width, in pixels.
	 * @param height   Viewport height, in pixels.
	 */
	public void setViewport(int topLeftX, int topLeftY, int width, int height) {
		// Example: 1080 x 1920 gives a margin of 12 px on each side.
		horizontalMargin = width;

		if (height < width) {
			horizontalMargin = height;
		}
		horizontalMargin /= 90;

		int origWidth = viewport.width();
		viewport.set(topLeftX, topLeftY, width, height);

		// A width change needs new line breaks: layout width is updated, everything is laid out
		// again and the caret box is reset.
		if (width == origWidth) {
			// no widths changed, we can just clamp the scroll
			clampScroll();
		} else {
			TableLayout layoutMetrics = this.layoutMetrics;
			if (layoutMetrics != null) {
				layoutMetrics.setAvailableWidth(width - horizontalMargin * 2);
			}

			LayoutManager pager = this.pager;
			if (pager != null) {
				pager.refreshAll();
			}

			syncCaretAfterEdit();
		}

		redrawAll();
		if (!hasSelection()) {
			ensureCaretVisible();
		} else if (scrollPending) {
			host.scheduleRelayout();
		}
	}

	public void setCursorOffset(int cursorOffset) {
		// While blinking runs, the caret is forced visible at once, so the change shows without
		// waiting for the next blink.
		this.cursorOffset = cursorOffset;

		CursorBlinkTask blinkTask = this.blinkTask;
		if (blinkTask != null && !blinkTask.stopped) {
			caretVisible = true;
			blinkSuspended = true;
			host.invalidateView();
		}
	}

	protected void scrollToPosition(int x, int y) {
		// visibleStart and verticalInset are recomputed from the new scrollY, which also moves the
		// layout manager's focus.
		redrawAll();
		pageView.setScrollX(x);
		scrollY = y;
		updateVisibleStart();
	}

	public boolean findAndSelect(String pattern, int searchFlag, boolean doSelect) {
		// Bit 1 clear means case-insensitive, with the pattern upper-cased. With doSelect false,
		// only the searcher and pattern are prepared for findNext and findPrev.
		boolean ignoreCase = (searchFlag & 1) == 0;

		selectSearcher(ignoreCase);
		String text = ignoreCase ? pattern.toUpperCase() : pattern;

		searcher.setPattern(text);

		if (doSelect) {
			searcher.setText(document.getText(0, document.getLength()));

			int start = !selection.isEmpty() ? selection.getStart() : caret.textPos;

			searcher.setPosition(start);
			int position = searcher.search();

			if (position >= 0) {
				setSelection(position, searcher.getPattern().length() + position, true);
				return true;
			}
		}

		return false;
	}

	public void attachDocument(DocumentData model, Document session) {
		// discard current edit session, if present
		if (session == null) {
			Document current = this.editSession;
			if (current != null) {
				current.clear();
			}
		}
		this.editSession = session;

		this.document = (DocumentModel) model;
		if (model != null) {
			// Order matters: layout width comes from the current viewport, and the renderer needs
			// the new pager. The page span is reflowed before visibleStart and the caret can be
			// computed, and the document observer is set last.
			TableLayout layoutMetrics = new TableLayout();
			layoutMetrics.setMeasurer(zoomController.copy());
			layoutMetrics.setAvailableWidth(getContentWidth());
			this.layoutMetrics = layoutMetrics;

			// Created under the scrollDelta lock so that draw and onRangeChanged see either no
			// pager or the new one.
			synchronized (scrollDelta) {
				this.pager = new LayoutManager(this.editSession, document, this.layoutMetrics, this);
			}
			this.pageView = new PageRenderer(this, zoomController, this.pager, document, session);

			pageLayout.reflow(this.pager);
			updateVisibleStart();
			moveCaret(0);

			document.setObserver(this);

			if (this.blinkTimer != null) {
				this.blinkTimer.cancel();
			}
			// Blinking starts after 500 ms and repeats every 500 ms; any older timer is cancelled
			// first.
			this.blinkTask = new CursorBlinkTask();
			(this.blinkTimer = new Timer()).schedule(this.blinkTask, 500L, 500L);

			scrollPending = false;
		} else {
			// Detaching disposes the pager and renderer, stops the timer and blink task, and
			// closes the bitmap. pageLayout, scrollAnimator and host are set to null, which also
			// ends pending timer tasks.
			LayoutManager pager = this.pager;
			if (pager != null) {
				pager.dispose();
			}

			layoutMetrics = null;
			this.pager = null;

			PageRenderer pageView = this.pageView;
			if (pageView != null) {
				pageView.onDestroy();
			}
			this.pageView = null;

			pageLayout = null;

			Timer blinkTimer = this.blinkTimer;
			if (blinkTimer != null) {
				blinkTimer.cancel();
				this.blinkTimer = null;
			}

			CursorBlinkTask blinkTask = this.blinkTask;
			if (blinkTask != null) {
				blinkTask.cancel();
				this.blinkTask = null;
			}

			scrollAnimator = null;
			host = null;
			this.pageView = null;
			bitmapCache.close();
		}
		redrawAll();
	}

	public void setPaddings(int top, int bottom) {
		topPadding = top;
		bottomPadding = bottom;
		clampScroll();
	}

	/**
	 * Mode 1 and 2 pick a highlight and a fill colour for the bitmap. Any other mode clears the
	 * highlight and uses -1, which as an ARGB int is opaque white.
	 */
	public void setHighlightMode(int mode) {
		switch (mode) {
			case 1:
				pageView.setHighlight(1);
				highlightColor = Color.rgb(48, 48, 48);
				break;

			case 2:
				pageView.setHighlight(2);
				highlightColor = Color.rgb(198, 239, 205);
				break;

			default:
				pageView.setHighlight(0);
				highlightColor = -1;
				break;
		}
	}

	/**
	 * Apply the given zoom value as a scale factor and reflow the view.
	 * Changes smaller than 0.01 are ignored.
	 *
	 * @param zoom A zoom factor.
	 */
	public void setZoom(float zoom) {
		// Example: from 1.0 to 1.005 is ignored. A real change rescales both the renderer and the
		// layout measurer, resets the caret box and lays everything out again.
		if (Math.abs(zoomController.getScale() - zoom) < 0.01) {
			return;
		}

		zoomController.setScale(zoom);
		layoutMetrics.getMeasurer().setScale(zoom);

		syncCaretAfterEdit();
		needsRelayout = true;

		LayoutManager pager = this.pager;
		if (pager != null) {
			pager.refreshAll();
		}

		redrawAll();
	}

	public void resumeCursorBlink() {
		// Makes the caret visible at once and re-clamps the scroll, since the selection change may
		// have changed the content height.
		blinkTask.stopped = false;
		caretVisible = true;
		blinkSuspended = true;

		setPaddings(topPadding, bottomPadding);
	}

	/**
	 * Toggle the view of text formatting marks.
	 */
	public void toggleFormattingMarks() {
		PageRenderer pageView = this.pageView;
		if (pageView != null) {
			boolean showMarks = !pageView.isShowMarks();

			this.pageView.setShowMarks(showMarks);
			redrawAll();
		}
	}

	/**
	 * Drops the current selection, leaving the caret on the insertion point.
	 */
	public void cancelSelection() {
		// The caret becomes the new anchor, so a later focus change starts a fresh selection here;
		// the screen is repainted only if a completed selection was showing.
		suspendCursorBlink();

		boolean needsInvalidate;

		synchronized (caret) {
			needsInvalidate = !selection.isIncomplete();

			selection.setAnchor(caret, false);
		}

		if (needsInvalidate) {
			redrawAll();
		}
	}

	public void placeCaret(int offset) {
		// Unlike moveCaretTo, this sets the anchor at the new offset instead of extending a
		// selection; the extend methods use it to start from a caret.
		moveCaret(offset);
		ensureCaretVisible();
		waitForLayout();
		cancelSelection();
	}

	public void pressAt(int x, int y) {
		// Start of a drag: the pressed point becomes the anchor, and dragTo later moves the focus.
		selectAtPoint(x, y);
		cancelSelection();
	}

	public void suppressCaret() {
		// With no selection, the host is asked for a relayout and a redraw, so the caret is drawn
		// with the suppressed offset.
		if (selection.isEmpty()) {
			host.scheduleRelayout();
			host.invalidateView();
		}
		caretSuppressed = true;
	}

	@Override
	public void onEditSessionFlush() {
		// Closes an open typing or deletion run: saves the selection after it, ends the merged
		// edit and tells the host the document changed.
		if (inputMode != MODE_NONE) {
			editSession.continueMerged();
			document.saveSelectionAfter(createSelectionState());
			editSession.end();
			inputMode = MODE_NONE;

			if (notificationsEnabled) {
				host.onDocumentChanged();
			}
		}
	}

	public void resetCaret() {
		// Drops any selection, shows the caret again and lifts caret suppression.
		if (!selection.isEmpty()) {
			collapseSelection();
		}
		resumeCursorBlink();
		caretSuppressed = false;
	}

	/**
	 * Update {@link #verticalInset} and {@link #visibleStart} according to the
	 * current scroll position.
	 */
	private void updateVisibleStart() {
		if (pager != null) {
			// offsetByHeight finds the text offset of the line at scrollY within the laid-out span
			// and puts the leftover pixels into hasHeight. If it fails, the inset is the whole
			// scroll and visibleStart stays 0. The layout manager is then focused on the visible
			// text.
			IntHolder hasHeight = new IntHolder();
			int offset = 0;

			try {
				if (pageLayout.getStartOffset() != pageLayout.getEndOffset()) {
					offset = pager.offsetByHeight(pageLayout.getStartOffset(), scrollY, hasHeight);
					verticalInset = hasHeight.value;
				}
			} catch (Exception e) {
				verticalInset = scrollY;
			}

			visibleStart = offset;
			pager.setFocusOffset(offset);
		}
	}

	/**
	 * Ensure that the scroll offset is inside the valid scroll region once the
	 * whole document is laid out.
	 */
	private void clampScroll() {
		// Limits are only known once the whole document is laid out, so nothing is clamped before
		// that. A y below the minimum always triggers the scroll; otherwise it runs only if x or y
		// exceeded a maximum.
		CellSpan pageLayout = this.pageLayout;
		if (pageLayout == null || !pageLayout.isWhole()) {
			return;
		}

		int x = getScrollX();
		int y = getScrollY();
		boolean changed = false;
		int maxX = getHorizontalExtent();
		boolean clamp = true;

		if (x > maxX) {
			x = getHorizontalExtent();
			changed = true;
		}
		if (y > getMaxScrollY()) {
			y = getMaxScrollY();
			changed = true;
		}
		int minY = getMinScrollY();
		if (y < minY) {
			y = minY;
		} else {
			clamp = changed;
		}

		if (clamp) {
			scrollToPosition(x, y);
			scrollAnimator.syncTargetToScroll();
		}
	}

	public int clampScrollX(int x) {
		// Returns x inside [getScrollMinX, getHorizontalExtent].
		int limit = getHorizontalExtent();

		if (x <= limit) {
			limit = getScrollMinX();

			if (x >= limit) {
				return x;
			}
		}
		x = limit;

		return x;
	}

	public int clampScrollY(int scroll) {
		// Example with max 2350 and min -40: 3000 gives 2350, -100 gives -40 and 500 stays 500. If
		// max is below min, any value above max returns max.
		int limit = getMaxScrollY();

		if (scroll <= limit) {
			limit = getMinScrollY();

			if (scroll >= limit) {
				return scroll;
			}
		}
		scroll = limit;

		return scroll;
	}

	/**
	 * Recompute the boxes of a stale selection after the text has been laid
	 * out.
	 *
	 * @param relayout      If true, a relayout is scheduled once the
	 *                      selection is valid.
	 * @param needsRelayout New value of the relayout flag.
	 */
	private void refreshSelectionRange(boolean relayout, boolean needsRelayout) {
		// Only a non-empty selection whose boxes are stale is refreshed, and only if it overlaps
		// the laid-out span; its ends are clipped to that span first.
		this.needsRelayout = needsRelayout;

		if (!selection.isEmpty() && !selection.isValid()) {
			int start = selection.getMinPos();
			int end = selection.getMaxPos();

			if (end < pageLayout.getStartOffset()
					|| start > pageLayout.getEndOffset()) {
				return;
			}

			if (start < pageLayout.getStartOffset()) {
				start = pageLayout.getStartOffset();
			}

			if (end > pageLayout.getEndOffset()) {
				end = pageLayout.getEndOffset() - 1;
			}

			// always preserve start/end order
			if (selection.isReversed()) {
				int realEnd = end;
				end = start;
				start = realEnd;
			}

			// The anchor gets its box first; the focus is set only if it also gets one. A missing
			// focus box leaves the selection with its flags cleared.
			fillCursorAt(start, scratchSelection);
			if (scratchSelection.hasBox()) {
				selection.setAnchor(scratchSelection, true);

				fillCursorAt(end, scratchSelection);
				if (scratchSelection.hasBox()) {
					selection.setFocus(scratchSelection, pager, document, true);
					redrawBitmapNeeded = true;
					host.invalidateView();

					if (relayout && !needsRelayout) {
						host.scheduleRelayout();
					}
				} else {
					selection.clearFlags();
				}
			}
		}
	}

	/**
	 * Wait until the caret box is known and enough text is laid out to fill
	 * the viewport.
	 */
	private void waitForLayout() {
		// Blocks the calling thread. The wakeups come from moveCaret, refreshCaretLine and
		// onRangeChanged, which therefore have to run on another thread while this waits. An
		// interrupt is printed and the wait goes on.
		synchronized (caret) {
			while (!caret.hasBox()) {
				try {
					caret.wait();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}

		// Once the caret is placed, this also waits until the text laid out from visibleStart
		// fills the viewport height, or the span reaches the document end or the whole document. A
		// failed measurement returns at once.
		synchronized (pageLayout) {
			if (!pageLayout.isWhole()) {
				int height;

				if (visibleStart < pageLayout.getEndOffset()) {
					try {
						height = pager.measureHeight(visibleStart, pageLayout.getEndOffset());
					} catch (LayoutException e) {
						return;
					}
				} else {
					height = 0;
				}

				int end = document.getLength();

				while (height < getPageBounds().height() &&
						pageLayout.getEndOffset() < end && !pageLayout.isWhole()) {
					try {
						pageLayout.wait();
					} catch (InterruptedException e) {
						// check the layout again
					}

					if (visibleStart < pageLayout.getEndOffset()) {
						try {
							height = pager.measureHeight(visibleStart, pageLayout.getEndOffset());
						} catch (LayoutException e) {
							return;
						}
					} else {
						height = 0;
					}
				}
			}
		}
	}

	@Override
	public void onRangeChanged(int start, int end) {
		// The scroll is recomputed so that visibleStart keeps its screen position. Example: if 400
		// px of new layout appear above visibleStart, scrollY grows by 400. reflow records whether
		// the span now starts earlier than before.
		boolean reflow;

		synchronized (scrollDelta) {
			int oldStart = pageLayout.getStartOffset();

			pageLayout.reflow(pager);

			reflow = pageLayout.getStartOffset() < oldStart;

			// keep the visible text in place
			try {
				scrollY = pager.measureHeight(pageLayout.getStartOffset(), visibleStart) + verticalInset;
			} catch (Throwable ex) {
				// keep the current scroll position
			}
			clampScroll();
		}

		// A change wholly inside the laid-out span repaints only that range; anything else
		// repaints everything.
		if (pageLayout.containsOffset(start) && pageLayout.containsOffset(end)) {
			invalidateRange(start, end);
		} else {
			redrawAll();
		}

		if (selection.isValid() && reflow) {
			onLayoutShift();

			if (!needsRelayout) {
				host.scheduleRelayout();
			}
		}
		refreshSelectionRange(true, needsRelayout);

		// Rebuilding the caret box and notifying pageLayout releases threads blocked in
		// waitForLayout.
		refreshCaretLine();

		synchronized (pageLayout) {
			pageLayout.notifyAll();
		}

		host.onLayoutFinished();
	}

	private void onLayoutShift() {
	}

	private static int shiftOffset(int offset, int position,
								   int matchLength, int replLength) {
		// Offsets after the match start are moved. Example with a match at 10, length 3,
		// replacement 5: offset 12 (inside the match) becomes 10, offset 20 becomes 22, and offset
		// 10 stays.
		if (offset > position) {
			if (offset < position + matchLength) {
				offset = position;
			} else {
				offset += replLength - matchLength;
			}
		}

		return offset;
	}

	public int getScrollMinX() {
		return 0;
	}

	/**
	 * The timer thread only posts blinkRunnable to the UI thread, where caretVisible is toggled;
	 * the stopped flag is checked there, so a suspend applies from the next tick.
	 */
	protected class CursorBlinkTask extends TimerTask {
		private Runnable blinkRunnable = new Runnable() {
			@Override
			public void run() {
				if (WordView.this.host != null && !CursorBlinkTask.this.stopped) {
					caretVisible = !caretVisible;
					WordView.this.host.invalidateView();
				}
			}
		};

		protected boolean stopped;

		public CursorBlinkTask() {
			caretVisible = false;
			stopped = false;
		}

		@Override
		public void run() {
			ViewHost host = WordView.this.host;

			if (host != null) {
				host.runOnUiThread(blinkRunnable);
			}
		}
	}

	/**
	 * Linear scroll from the start to the target over 500 ms. Each frame clamps its position,
	 * scrolls if it changed and queues the next frame on the blink timer while the target is not
	 * reached. The identity check ends frames once attachDocument(null) drops the animator.
	 */
	private class ScrollAnimator implements Runnable {
		private int startX;
		private int startY;
		private long startTime;
		private int targetX;
		private int targetY;

		@Override
		public void run() {
			if (scrollAnimator == this && (scrollX != targetX || scrollY != targetY)) {
				// Elapsed time is clamped to [0, 500], so a clock that went back or a late frame
				// still lands between the start and the target.
				long elapsed = host.currentTimeMillis() - startTime;

				if (elapsed <= ANIMATION_DURATION_MS) {
					if (elapsed < 0L) {
						elapsed = 0L;
					}
				} else {
					elapsed = ANIMATION_DURATION_MS;
				}

				// Example: from 0 to 1000 at 200 ms gives 400.
				int startX = this.startX;
				int x = (int) (startX + (targetX - startX) * elapsed / ANIMATION_DURATION_MS);
				int startY = this.startY;
				int y = (int) (startY + elapsed * (targetY - startY) / ANIMATION_DURATION_MS);

				int clampedX = clampScrollX(x);
				int clampedY = clampScrollY(y);

				if (clampedX != scrollX || clampedY != scrollY) {
					scrollToPosition(clampedX, clampedY);
				}

				// schedule the next frame
				getTimer().schedule(new AnimationTask(), ANIMATION_FRAME_MS);
			}
		}

		public void startAnimation(int targetX, int targetY) {
			// The scrollX field is taken from the renderer, which holds the real horizontal
			// scroll.
			this.startTime = host.currentTimeMillis();

			if (pageView == null) {
				scrollX = 0;
			} else {
				scrollX = pageView.getScrollX();
			}

			this.startX = scrollX;
			this.startY = scrollY;
			this.targetX = targetX;
			this.targetY = targetY;

			getTimer().schedule(new AnimationTask(), ANIMATION_FRAME_MS);
		}

		public void syncTargetToScroll() {
			// Making the target equal the current scroll stops run from queuing more frames.
			targetX = scrollX;
			targetY = scrollY;
		}
	}

	/**
	 * Reads host and animator once each; after detaching, either is null and the frame is dropped.
	 */
	private class AnimationTask extends TimerTask {
		@Override
		public void run() {
			ViewHost host = WordView.this.host;
			ScrollAnimator rx = scrollAnimator;

			if (host != null && rx != null) {
				host.runOnUiThread(rx);
			}
		}
	}

	/**
	 * Equal start and end stand for a caret with no selection.
	 */
	protected static class SelectionState implements Serializable {
		private static final long serialVersionUID = -2373186231823352912L;
		public int selectionEnd;
		public int selectionStart;
	}

	/**
	 * Callbacks to the component that hosts the view. The host must run the
	 * given runnables on the UI thread.
	 */
	public interface ViewHost {
		void scheduleRelayout();

		void invalidateView();

		void onLayoutFinished();

		void onDocumentChanged();

		/**
		 * Clock for the scroll animation.
		 */
		long currentTimeMillis();

		boolean hasFocus();

		/**
		 * Used for both blinking and animation frames, which are scheduled on the timer thread.
		 */
		void runOnUiThread(Runnable r);
	}

	/**
	 * Text range that must be redrawn on the next draw.
	 */
	protected class ScrollDelta {
		public int deltaX = 0;

		public int deltaY = 0;

		public ScrollDelta() {
		}

		public void clear() {
			deltaX = 0;
			deltaY = 0;
		}

		public boolean hasNoDelta() {
			return deltaX == 0 && deltaY == 0;
		}

		/**
		 * Merges with a recorded range by keeping the smaller start and the larger end. Example:
		 * (50, 80) then (30, 60) gives (30, 80). With nothing recorded, the new range is taken as
		 * is.
		 */
		public void accumulate(int newDeltaX, int newDeltaY) {
			if (deltaX > 0 || deltaY > 0) {
				if (deltaX < newDeltaX) {
					newDeltaX = deltaX;
				}
				if (deltaY > newDeltaY) {
					newDeltaY = deltaY;
				}
			}
			deltaX = newDeltaX;
			deltaY = newDeltaY;
		}
	}
}
