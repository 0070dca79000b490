package com.lanrobex.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lanrobex.office.word.GestureHandler;
import com.lanrobex.office.word.TapHandler;
import com.lanrobex.office.word.WordCounter;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.chars.NoteStore;
import com.lanrobex.office.word.history.IntervalMap;
import com.lanrobex.office.word.history.RunIterator;
import com.lanrobex.office.word.props.FieldNames;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.fields.HyperlinkField;
import com.lanrobex.office.word.view.WordView;
import com.lanrobex.office.word.draw.CanvasRenderer;
import com.lanrobex.office.word.layout.table.Cursor;
import com.lanrobex.office.word.layout.table.TableRange;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A View that hosts a WordView and forwards scrolling, touch, search and note lookup to it. The
 * listener is cast to CommentListener, HyperlinkListener or NoteListener depending on the call.
 */
public class OliveWordView extends View implements WordView.ViewHost {
	Activity activity;
	private VelocityTracker velocityTracker = null;
	private GestureHandler gesture;

	private Scroller scroller;
	private float lastX;
	private float lastY;

	boolean selecting;

	TableRange.Location startPosition;
	TableRange.Location endPosition;
	TableRange.Location tempPosition;

	private Drawable backgroundDrawable;
	private Drawable foregroundDrawable;

	private ViewListener listener;
	private static final String commentFormat = "Comment %1$d by %2$s";
	private static final String unknownAuthor = "Unknown";
	public WordView layout;

	/**
	 * Initiations.
	 * 
	 * Operators must be initialized beforehand.
	 * 
	 */
	public OliveWordView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// activity stays null for a non-Activity context, and that null goes to the renderer.
		if (context != null && context instanceof Activity) {
			activity = (Activity) context;
		}
		layout = new WordView(this, new CanvasRenderer(activity,
				OliveWordOperator.imageLoader));
		setDrawingCacheEnabled(false);
		setFocusable(true);
		setBackgroundColor(Color.WHITE);
		// Width and height are still 0 here; the real viewport is set in onSizeChanged.
		layout.setViewport(0, 0, getWidth(), getHeight());
		layout.redrawAll();

		startPosition = new TableRange.Location();
		endPosition = new TableRange.Location();
		tempPosition = new TableRange.Location();

		scroller = new Scroller(context);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);

		gesture = new TapHandler(this);

		// The selection handles' pictures: placeholder circles of one size, 24 dp.
		int handle = (int) (24 * context.getResources().getDisplayMetrics().density);
		backgroundDrawable = placeholder(Color.GRAY, handle);
		foregroundDrawable = placeholder(Color.BLUE, handle);
	}

	private static Drawable placeholder(int color, int size) {
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		drawable.getPaint().setColor(color);
		drawable.setIntrinsicWidth(size);
		drawable.setIntrinsicHeight(size);
		return drawable;
	}

	//
	// /////////////////////////////////////////////////////
	// UI/EVENT HANDLING
	// /////////////////////////////////////////////////////
	//

	/**
	 * To collect all comments of a doc.
	 */
	public void collectComments() {
		WordView view = layout;

		// -1 marks "no text under the last tap"; a missing gesture handler leaves it, so nothing
		// is collected.
		int offset = -1;
		{
			GestureHandler handler = gesture;
			if (handler != null) {
				offset = view.hitTestBlock(gesture.downX, gesture.downY).textPos;
			}
		}

		if (offset == -1) {
			return;
		}

		ArrayList<Object> authors = new ArrayList<Object>();
		ArrayList<String> draws = new ArrayList<String>();

		DocumentData doc = view.getDocument();

		NoteStore notes = doc.getOwnerDocument().getComments();
		Object o = doc.getSpanLock();

		ArrayList<String[]> ret = new ArrayList<String[]>();
		// The span lock is held while walking runs so they are not changed mid-iteration.
		synchronized (o) {
			RunIterator iterator = doc.getSpanRuns(offset);
			while (iterator.hasNext()) {
				PropertySet props = (PropertySet) iterator.next();
				// Key 1300 holds the comment id, with -1 meaning none. Titles are 1-based: id 0
				// shows as "Comment 1 by ...".
				int noteId = props.getInt(1300, -1);
				if (noteId != -1) {

					authors.add(notes.getNote(noteId));

					PropertySet notprops = notes.getNoteProperties(noteId);
					String initials = unknownAuthor;
					if (notprops != null) {
						// Key 1400 holds the author; "Unknown" covers both a missing key
						// and missing note properties.
						initials = notprops.getString(1400, unknownAuthor);
					}

					draws.add(String.format(commentFormat, (noteId + 1),
							initials));

					// Each entry is {title, full comment text}.
					String[] theIdea = new String[] {
							String.format(commentFormat, (noteId + 1), initials)
							, notes.getNote(noteId).getText(0, notes.getNote(noteId).getLength())
									.toString() };
					ret.add(theIdea);
				}
			}
		}

		// The listener must implement CommentListener or the cast throws.
		if (listener != null) {
			((CommentListener) listener).getComment(ret);
		}
	}

	/**
	 * Used by scrollBehaviour
	 */
	@Override
	protected int computeHorizontalScrollOffset() {
		return layout.getScrollX();
	}

	/**
	 * Used by scrollBehaviour
	 */
	@Override
	protected int computeHorizontalScrollRange() {
		// Range spans the scrollable extent plus one view width, e.g. 2000 - 0 + 480 = 2480.
		return layout.getHorizontalExtent() - layout.getScrollMinX()
				+ getWidth();
	}

	@Override
	public void computeScroll() {
		// Advances the fling started in fling(); each frame moves the layout.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
		}
	}

	/**
	 * Used by scrollBehaviour
	 */
	@Override
	protected int computeVerticalScrollOffset() {
		return layout.getScrollY();
	}

	/**
	 * Used by scrollBehaviour
	 */
	@Override
	protected int computeVerticalScrollRange() {
		return layout.getMaxScrollY() - layout.getMinScrollY() + getHeight();
	}

	/**
	 * the drawing method.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		super.onDraw(canvas);

		layout.draw(canvas);
		canvas.restore();

	}

	/**
	 * Returns statistics of the document.
	 * 
	 * @return Array of 5 values. [0] - Characters with spaces [1] -
	 *         Characters without spaces [2] - Number of words [3] - Number of
	 *         paragraphs [4] - Number of pages
	 */
	public long[] getDocumentStats() {
		long[] ret = new long[5];
		WordCounter counter = layout.getPageSettings().getCounter();
		ret[0] = counter.getTotalCount();
		ret[1] = counter.getWordCount();
		ret[2] = counter.getWordStartCount();
		ret[3] = counter.getParagraphCount();
		ret[4] = counter.getPageCount();
		return ret;
	}

	public void handleLink(CharSequence url) {
		// A '#' prefix is an in-document bookmark, e.g. "#intro" goes to "intro". url must be
		// non-empty because charAt(0) is read.
		if (url.charAt(0) == '#') {
			layout.goToBookmark(url.subSequence(1, url.length()).toString());
		} else if (listener != null) {
			((HyperlinkListener) listener).getHyperlink(url.toString());
		}
	}

	/**
	 * Find next matching element.
	 * 
	 * @return a boolean indicating the success of finding.
	 */
	protected boolean findNext() {
		return layout.findNext();
	}

	/**
	 * Find previous matching element.
	 * 
	 * @return a boolean indicating the success of finding.
	 */
	protected boolean findPrev() {
		return layout.findPrev();
	}

	protected void finishSearching() {
		layout.finishSearching();
	}

	/**
	 * mainly used for velocity tracking scrolling.
	 */
	public void fling(int velocityX, int velocityY) {
		scroller.fling(layout.getScrollX(), layout.getScrollY(), velocityX,
				velocityY, layout.getScrollMinX(),
				layout.getHorizontalExtent(), layout.getMinScrollY(),
				layout.getMaxScrollY());
	}

	/**
	 * Get the bookmarks in the doc.
	 * 
	 * @return a collection of bookmarks in the doc.
	 */
	protected Collection<IntervalMap.Run> getBookmarks() {
		return layout.getBookmarks();
	}

	@Override
	public long currentTimeMillis() {
		// elapsedRealtime is monotonic, so timing is unaffected by wall-clock changes.
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Finds the link on the last click position.
	 * 
	 * @return a string of the linked URI.
	 */
	public String getHyperlinkUrl() {
		String url = null;

		// Unlike collectComments, a missing handler leaves offset 0, so the search starts at the
		// document start.
		int offset = 0;
		{
			WordView view = layout;
			GestureHandler handler = gesture;
			if (handler != null) {
				offset = view.hitTestBlock(gesture.downX, gesture.downY).textPos;
			}
		}

		if (offset == -1) {
			return null;
		}
		PropertySet props = null;

		DocumentModel doc = layout.getDocument();
		// Holds the field lock and stops at the first run whose key 700 text starts with the
		// hyperlink field name.
		synchronized (doc.getFieldLock()) {
			RunIterator runs = doc.getFieldRuns(offset);
			while (runs.hasNext() && props == null) {
				PropertySet curProps = (PropertySet) runs.next();
				String text = curProps.getString(700, "").trim();

				if (text.startsWith(FieldNames.hyperlinkField)) {
					props = curProps;
				}
			}
		}

		if (props != null) {
			// found a hyperlink, parse to get url
			HyperlinkField field = new HyperlinkField();
			field.parseFromProperties(props);
			url = field.getURL();
		}

		return url;
	}

	//
	// /////////////////////////////////////////////////////
	// VISUAL COMPONENT
	// /////////////////////////////////////////////////////
	//

	public int getPosition(TableRange.Location location) {
		return layout.getTableScrollX(location);
	}

	public int getPlaceholderHeight() {
		// Both placeholder drawables must share their size; a mismatch raises AssertionError.
		if (backgroundDrawable.getIntrinsicHeight() != foregroundDrawable
				.getIntrinsicHeight()) {
			throw new AssertionError();
		}
		return backgroundDrawable.getIntrinsicHeight();
	}

	public int getPlaceholderWidth() {
		if (backgroundDrawable.getIntrinsicWidth() != foregroundDrawable
				.getIntrinsicWidth()) {
			throw new AssertionError();
		}
		return backgroundDrawable.getIntrinsicWidth();
	}

	/**
	 * Retrieve the zoom level.
	 * 
	 * @return
	 */
	protected float getZoom() {
		return layout.getZoom();
	}

	/**
	 * To go to a bookmark.
	 * 
	 * @param bookmarkName
	 */
	protected void goToBookmark(String bookmarkName) {
		layout.goToBookmark(bookmarkName);
	}

	/**
	 * To go to the bottom of the last page.
	 */
	protected void GoToBottom() {
		layout.GoToBottom();
	}

	/**
	 * To go to the top of the first page.
	 */
	protected void GoToTop() {
		layout.GoToTop();
	}

	/**
	 * Is there bookmarks?
	 * 
	 * @return
	 */
	protected boolean hasBookmark() {
		return !layout.getBookmarks().isEmpty();
	}

	/**
	 * Layout should call this, to ask for a invalidate.
	 */
	@Override
	public void invalidateView() {
		// postInvalidate also works from non-UI threads, where layout may call this.
		postInvalidate();
	}

	/**
	 * Scrolls vertically so that the caret or the selection stays visible.
	 */
	@Override
	public void onDocumentChanged() {
		// Keeps the selection or drag handles in view after a change; does nothing until layout is
		// ready.
		if (layout.isLayoutReady()) {
			int top;
			int bottom;
			if (!selecting) {
				if (layout.getSelection().isEmpty()) {
					return;
				}
				layout.getSelectionStartLocation(tempPosition);
				top = tempPosition.y;
				layout.getSelectionEndLocation(tempPosition);
				bottom = tempPosition.y;
			} else {
				top = startPosition.y;
				// While dragging, the handle height is added so the end handle stays fully
				// visible.
				bottom = endPosition.y + getPlaceholderHeight();
			}
			// Forward selection: align the bottom with the view bottom unless it is already
			// visible and the selection fits, e.g. bottom 1500, scrollY 1000, height 400 scrolls
			// down 100.
			if (!layout.getSelection().isReversed()) {
				int diff = bottom - layout.getScrollY() - getHeight();
				if (diff <= 0 && bottom - top <= getHeight()) {
					int topDiff = top - layout.getScrollY();
					if (topDiff < 0) {
						layout.animateScrollBy(0, topDiff);
					}
				} else {
					layout.animateScrollBy(0, diff);
				}
			} else {
				// Reversed selection mirrors this, aligning the top with the view top.
				int diff = top - layout.getScrollY();
				if (diff >= 0 && bottom - top <= getHeight()) {
					int bottomDiff = bottom - layout.getScrollY() - getHeight();
					if (bottomDiff > 0) {
						layout.animateScrollBy(0, bottomDiff);
					}
				} else {
					layout.animateScrollBy(0, diff);
				}
			}
		}
	}

	@Override
	public void onLayoutFinished() {
		// requestLayout is posted to the UI thread so onMeasure picks up the new content height.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		post(runnable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int total_h = layout.getContentHeight();
		int w;
		int h;

		// Figure out the desired dimensions
		int desired_w = Integer.MAX_VALUE;

		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			// preferred size is set quite explicitly
			w = MeasureSpec.getSize(widthMeasureSpec);
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			// preferred size is the content size but capped
			int size = MeasureSpec.getSize(widthMeasureSpec);
			w = (desired_w <= size) ? desired_w : size;
		} else {
			// preferred size can be whatever the content needs
			w = desired_w;
		}

		// figure out the total page height
		int h_total = total_h;
		// Height follows content, e.g. content 5000 under AT_MOST 800 gives 800.
		int desired_h = h_total;

		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			h = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			int size = MeasureSpec.getSize(heightMeasureSpec);
			h = (desired_h <= size) ? desired_h : size;
		} else {
			h = desired_h;
		}

		setMeasuredDimension(w, h);
	}

	/**
	 * On triggered by layout size change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// The viewport tracks the view size; the constructor's call ran at 0x0.
		layout.setViewport(0, 0, w, h);
		layout.redrawAll();
	}

	/**
	 * The system touch event handling
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// Focus is taken on touch down before the gesture handler sees the event.
		if (gesture != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!hasFocus()) {
				requestFocus();
			}
		}

		boolean handled = false;
		if (gesture != null) {
			// If the gesture handler consumes the event, no manual drag or fling happens.
			handled = gesture.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int action = event.getAction();
		final float Y = event.getY();
		final float X = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!handled) {
				layout.invalidateRange((int) X, (int) Y);
				lastY = Y;
				lastX = X;
			}
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!handled) {
				// Distances are reversed: a finger moving down 20px gives disY -20, scrolling
				// content up.
				int disY = (int) (lastY - Y);
				lastY = Y;
				int disX = (int) (lastX - X);
				lastX = X;
				scrollBy(disX, disY);
			}
			break;

		// keep scrolling with the release velocity
		case MotionEvent.ACTION_UP:
			if (!handled) {
				// 1000 gives velocity in pixels per second; it is negated for fling because
				// content moves against the finger.
				velocityTracker.computeCurrentVelocity(1000);
				int yv = (int) velocityTracker.getYVelocity();
				int xv = (int) velocityTracker.getXVelocity();
				if (Math.abs(yv) > ViewConfiguration.getMinimumFlingVelocity()
						|| Math.abs(xv) > ViewConfiguration.getMinimumFlingVelocity()) {

					fling(-xv, -yv);
				}
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}

		// Always true, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Forward to WordView.scrollBy
	 */
	@Override
	public void scrollBy(int diffX, int diffY) {
		layout.scrollBy(diffX, diffY);
	}

	@Override
	public void scrollTo(int startX, int startY) {
		layout.scrollTo(startX, startY);
	}

	//
	// /////////////////////////////////////////////////////
	// Listener Handling
	// /////////////////////////////////////////////////////
	//

	/**
	 * select all text
	 */
	public void selectAll() {
		layout.selectAll();
	}

	/**
	 * set the listener used by current instance
	 * 
	 * @param listener
	 *            instance of the callback listener to use
	 */
	public void setListener(ViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Search.
	 * 
	 * @param text
	 *            pattern
	 * @param flags
	 *            options flags
	 * @param isForward
	 *            search direction
	 */
	public boolean search(String text, int flags, boolean isForward) {
		return layout.findAndSelect(text, flags, isForward);
	}

	/**
	 * fillPosition
	 */
	public void fillPosition(TableRange.Location location, int touchX, int touchY) {
		layout.invalidateRange(touchX, touchY);

		// View coordinates become document coordinates, e.g. touch y 100 at scrollY 900 gives
		// 1000.
		int x = touchX + layout.getScrollX();
		int y = touchY + layout.getScrollY();
		location.x = x;
		location.y = y;
		location.table = layout.getPageLine();
	}

	/**
	 * Set the current doc to the view.
	 * 
	 * @param text
	 * @param document
	 */
	public void setDocument(DocumentData text, Document document) {
		layout.attachDocument(text, document);
	}

	/**
	 * Set the zoom level
	 * 
	 * @param zoomFactor
	 */
	public void setZoomLevel(float zoomFactor) {
		layout.setZoom(zoomFactor);
	}

	/**
	 * method for viewing footnote and annotations
	 */
	public void displayNote(Cursor cursorPos) {
		WordView view = layout;
		int textPos;

		if (cursorPos != null) {
			textPos = cursorPos.textPos;
		} else {
			// Without a cursor the caret is used; -1 means there is no caret, so nothing is
			// reported.
			textPos = view.getCaretOffset();
			if (textPos == -1)
				return;
		}

		DocumentData doc = view.getDocument();
		Document document = doc.getOwnerDocument();
		PropertySet props = doc.getPropertiesAt(textPos, PropertyKeys.spanProperties);
		int noteType;
		// Look for the type of note
		int noteId = props.getInt(125, -1);
		if (noteId != -1) {
			noteType = 1;
		} else {
			noteId = props.getInt(124, -1);
			if (noteId != -1) {
				noteType = 2;
			} else {
				noteType = 0;
			}
		}

		SparseArray<String> ret = new SparseArray<String>();

		if (noteType != 0) {
			NoteStore notes;
			if (noteType != 1) {
				notes = document.getEndnotes();
			} else {
				notes = document.getFootnotes();
			}
			// Keyed by note type; the array stays empty when there is no note, and the listener is
			// still called.
			ret.append(noteType,notes.getNote(noteId)
					.getText(0, notes.getNote(noteId).getLength()).toString());

		}

		// The listener must implement NoteListener or the cast throws.
		if (listener != null) {
			((NoteListener) listener).getNote(ret);
		}
	}

	@Override
	public void scheduleRelayout() {
		// The selection moved: it is scrolled into view on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				onDocumentChanged();
			}
		});
	}

}
