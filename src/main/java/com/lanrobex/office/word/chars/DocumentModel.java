/*
 * Adds the editing half of a story on top of DocumentData's reads: abstract methods for text,
 * character, paragraph, section, list, bookmark, field and comment changes, and default methods
 * that give the view and API other names for them. Each default passes its arguments unchanged to
 * one abstract method, or to the journal that getDocument returns. setStyle is the one default
 * with logic of its own: it looks a style up and picks how to apply it. Behaviour otherwise lives
 * in the implementations.
 */
package com.lanrobex.office.word.chars;

import com.lanrobex.office.word.history.IntervalMap;
import com.lanrobex.office.word.history.ItemIterator;
import com.lanrobex.office.word.history.RunIterator;
import com.lanrobex.office.word.history.WordJournal;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.SingleProperty;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.styles.StyleSheet;
import com.lanrobex.office.word.view.util.TextRange;

import java.io.Serializable;
import java.util.Collection;

/**
 * An editable story: text and property changes, each recorded for undo and in the journal.
 */
public interface DocumentModel extends DocumentData {
	void applyNamedRange(int start, int length, PropertySet attributes);
	void applyParagraphRange(int start, int length, PropertySet attributes);
	void applyStyleRange(int start, int length, PropertySet attributes);
	void applyParagraph(int position, PropertySet properties);
	void applySection(int position, PropertySet properties);
	boolean canChangeListLevel(int start, int end, int delta);
	void setListLevel(int start, PropertySet properties);
	void copyRangeFrom(int destinationStart, int length, WordJournal source);
	void deleteRange(int start, int length);
	void adjustListLevel(int start, int length, int delta);
	void clearListStyle(int start, int length);
	void replaceRange(int start, int length);
	void applyTextInsert(int start, CharSequence data);
	void insertTextAt(int position, CharSequence data);
	void insertHyperlink(int position, int length, String addressPath);
	int importImage(ImageSource imageSrc);
	void applyLevel(int start, int end, int listId);
	/**
	 * Its result is the inserted length that insertFragment hands back to the view.
	 */
	int recordInsert(WordJournal document, int length);
	void recordSerialC(Serializable value);
	void recordSerial(Serializable value);
	void addNamedStyle(IntervalMap.Run run);
	void removeTableStyle(IntervalMap.Run run);
	void applyCharacter(int start, int length, PropertySet props);
	void setStyleRange(int start, int length, PropertySet props);
	void setObserver(Scrollable observer);
	void reserve(int length);

	// The names the view edits the story by.

	default boolean canChangeLevel(int start, int end, int delta) {
		return canChangeListLevel(start, end, delta);
	}

	default void shiftLevel(int start, int length, int delta) {
		adjustListLevel(start, length, delta);
	}

	default void removeStructure(int start, int length) {
		clearListStyle(start, length);
	}

	default void setListPropertiesAt(int position, PropertySet properties) {
		setListLevel(position, properties);
	}

	default void setSpanProperties(int start, int length, PropertySet properties) {
		applyCharacter(start, length, properties);
	}

	default void setParagraphPropertiesAt(int position, PropertySet properties) {
		applyParagraph(position, properties);
	}

	default void setSectionPropertiesAt(int position, PropertySet properties) {
		applySection(position, properties);
	}

	/** Adds properties to the paragraphs of the range. */
	default void replaceProperties(int start, int length, PropertySet properties) {
		setStyleRange(start, length, properties);
	}

	/** Gives the range the style of this name: a character style to its text, any other to its paragraphs. */
	default void setStyle(int start, int length, String name) {
		// The style sheet is read through the journal returned by getDocument, not from the story
		// itself.
		StyleSheet styles = getDocument().getStyleSheet();
		int id = styles.findStyleIndex(name);
		// The found index becomes an int value under property id 0, and that one-property set is
		// what either branch applies.
		SingleProperty style = new SingleProperty(0, IntProperty.of(id));
		// Only TYPE_CHARACTER goes to applyCharacter. Every other style type goes through
		// setStyleRange, so a character style covers exactly the characters from start to
		// start+length, while a paragraph style reaches the paragraphs of the range.
		if (styles.getStyle(id).getType() == Style.TYPE_CHARACTER)
			applyCharacter(start, length, style);
		else
			setStyleRange(start, length, style);
	}

	default void insertText(int position, CharSequence text) {
		insertTextAt(position, text);
	}

	/** Adds text to the insertion of the open merged edit. */
	default void appendText(int position, CharSequence text) {
		applyTextInsert(position, text);
	}

	/** Deletes as part of the open merged edit. */
	default void deleteBackward(int start, int length) {
		replaceRange(start, length);
	}

	default void insertTable(int position, int rows, int columns) {
		// rows and columns reach applyLevel as its second and third arguments, in that order;
		// nothing here converts them.
		applyLevel(position, rows, columns);
	}

	default int addImage(ImageSource image) {
		return importImage(image);
	}

	/**
	 * Inserts the text of a document that copyRangeFrom filled, as a clipboard; returns its
	 * length.
	 */
	default int insertFragment(WordJournal fragment, int position) {
		// The arguments keep their order, fragment first and then the position, as recordInsert's
		// second parameter.
		return recordInsert(fragment, position);
	}

	default void saveSelectionBefore(Serializable selection) {
		recordSerialC(selection);
	}

	default void saveSelectionAfter(Serializable selection) {
		recordSerial(selection);
	}

	default boolean isBoundary(int position) {
		return isNewSpanStart(position);
	}

	default int getElementStart(int position, PropertyKeys type) {
		return startOf(position, type);
	}

	default int getElementLength(int position, PropertyKeys type) {
		return nextRunLength(position, type);
	}

	default int getTableStart(int position, int depth, PropertyKeys type) {
		return findTableBoundary(position, depth, type);
	}

	// Bookmarks
	default void applyDelta(int start, int length, PropertySet bookmark) {
		applyNamedRange(start, length, bookmark);
	}

	default IntervalMap.Run findBookmark(String name) {
		return findNamedStyle(name);
	}

	default Collection getBookmarks() {
		return getNamedStyles();
	}

	/** Takes the bookmark off its range; addNamedStyle records that removal. */
	default void removeBookmark(IntervalMap.Run bookmark) {
		addNamedStyle(bookmark);
	}

	// Fields
	default RunIterator runsAt(int position) {
		// Fields live in the runs that tableStyleRuns serves, the same ones
		// DocumentData.getFieldRuns reads, so both names see the same fields.
		return tableStyleRuns(position);
	}

	default IntervalMap.Run getRunRange(PropertySet field, int position) {
		// Looks the field value up among those same runs, starting from position.
		return findTableStyle(field, position);
	}

	default void removeRun(IntervalMap.Run field) {
		removeTableStyle(field);
	}

	default ItemIterator paragraphs(int start, int end) {
		// end is passed unchanged as tableStyleRange's second argument, which that method names
		// length.
		return tableStyleRange(start, end);
	}

	// Comments
	default RunIterator objectsAt(int position) {
		// Comments live in the paragraph-style runs, the same ones DocumentData.getSpanRuns reads.
		return paragraphStyleRuns(position);
	}

	// The journal
	default WordJournal getHistory() {
		// The same journal that setStyle, isModified and flushPending go through.
		return getDocument();
	}

	default boolean isModified() {
		// Asks the journal rather than the story, so the answer follows whatever that journal has
		// recorded.
		return getDocument().isModified();
	}

	/** Closes the open merged edit, so what it changed can be read. */
	default void flushPending() {
		// Goes through the journal's clearTxnListener, which Document.clear also reaches, so the
		// merged edit closes the same way from either side.
		getDocument().clearTxnListener();
	}
}
