package com.lanrobex.office.word.chars;

import com.lanrobex.office.word.history.ItemIterator;
import com.lanrobex.office.word.history.ParagraphIterator;
import com.lanrobex.office.word.props.ParagraphProperties;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.SpanCursor;

import java.util.Vector;

/**
 * Represents a window through which one can iterate through the
 * characters and inline elements.
 */
public class RunWindow implements RunSource {

	private DocumentData document;
	private ParagraphProperties charRuns = new ParagraphProperties();
	private SpanCursor paraRuns = new SpanCursor();
	private ItemIterator source;
	/**
	 * These three vectors run in parallel: index i in each refers to the same item. They are
	 * created together on the first refill that finds items.
	 */
	private Vector items, leadingFlags, trailingFlags;

	private int position;
	private boolean charChanged, paraChanged, seeked;

	public RunWindow(DocumentData document) {
		this.document = document;
	}

	/**
	 * Returns the number of items at the current position.
	 */
	@Override
	public int getCount() {
		return (items != null ? items.size() : 0);
	}

	/**
	 * Returns the item at a certain index at the current position.
	 */
	@Override
	public PropertySet getItem(int index) {
		return (PropertySet) items.elementAt(index);
	}

	/**
	 * Returns the properties of the next character.
	 */
	public ParagraphProperties getCharRuns() {
		return charRuns;
	}

	/**
	 * Returns the properties of the paragraph containing the next
	 * character.
	 */
	public SpanCursor getParaRuns() {
		return paraRuns;
	}

	/**
	 * Returns the document that the window reads characters from.
	 */
	public DocumentData getDocument() {
		return document;
	}

	/**
	 * Returns the window's current position.
	 */
	public int getPosition() {
		return position;
	}

	private void refill() {
		// Once the source runs out, the lists are emptied but kept, so getCount returns 0.
		if (source == null || !source.hasNext()) {
			if (items != null) {
				items.removeAllElements();
				trailingFlags.removeAllElements();
				leadingFlags.removeAllElements();
			}
		} else {
			if (items == null) {
				items = new Vector();
				trailingFlags = new Vector();
				leadingFlags = new Vector();
			}
			loadItems();
		}
	}

	private void refreshChars() {
		charRuns.ensureLoaded(document.getDocument(), document, position);
	}

	private void refreshParas() {
		paraRuns.setSpan(document.getDocument(), document, position);
	}

	@Override
	public boolean getTrailingFlag(int index) {
		return ((Boolean) trailingFlags.elementAt(index)).booleanValue();
	}

	@Override
	public boolean getLeadingFlag(int index) {
		return ((Boolean) leadingFlags.elementAt(index)).booleanValue();
	}

	public boolean isSeeked() {
		return seeked;
	}

	/**
	 * Returns true if the character properties have changed at the
	 * current position.
	 */
	public boolean isCharChanged() {
		return charChanged;
	}

	/**
	 * Returns true if the paragraph properties have changed at the
	 * current position.
	 */
	public boolean isParaChanged() {
		return paraChanged;
	}

	/**
	 * Advances to the next position where the character runs, the
	 * paragraph runs or the items change.
	 */
	public void advance() {
		// The next stop is one past the nearer of the char run end and the paragraph end, unless
		// an item comes at or before it. Example: charEnd 9, paraEnd 20, next item at 5 gives
		// position 5 with no refresh. charEnd 9, paraEnd 9, no item before 10 gives position 10
		// and both refresh.
		int charEnd = charRuns.getLastParagraph();
		int paraEnd = paraRuns.getSpanEnd();
		int itemEnd = ((source != null && source.hasNext()) ? source
				.nextPosition() : Integer.MAX_VALUE);

		position = Math.min(charEnd, paraEnd) + 1;
		seeked = itemEnd <= position;
		if (seeked) {
			position = itemEnd;
			loadItems();
		}

		charChanged = (position > charEnd);
		if (charChanged) {
			refreshChars();
		}

		paraChanged = (position > paraEnd);
		if (paraChanged) {
			refreshParas();
		}
	}

	/**
	 * Requires the lists to exist and source.hasNext() to be true.
	 */
	private void loadItems() {
		items.removeAllElements();
		trailingFlags.removeAllElements();
		leadingFlags.removeAllElements();

		ParagraphIterator paraItems = (ParagraphIterator) source.next();
		while (paraItems.hasNext()) {
			trailingFlags.add(Boolean.valueOf(paraItems.isTrailing()));
			leadingFlags.add(Boolean.valueOf(paraItems.isLeading()));
			items.add(paraItems.next());
		}
	}

	/**
	 * Moves the window to a certain position.
	 */
	public void seek(int position) {
		// Unlike advance, this reloads both run sets and reports every kind of change, then
		// restarts the item source from position to the end of the document.
		this.position = position;

		charChanged = true;
		refreshChars();

		paraChanged = true;
		refreshParas();

		seeked = true;
		source = document.tableStyleRange(position, document.length2());
		refill();
	}
}
