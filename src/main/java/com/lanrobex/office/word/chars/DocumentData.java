package com.lanrobex.office.word.chars;

import com.lanrobex.office.word.history.IntervalMap;
import com.lanrobex.office.word.history.ItemIterator;
import com.lanrobex.office.word.history.RunIterator;
import com.lanrobex.office.word.history.WordJournal;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.view.util.TextRange;

import java.io.Serializable;
import java.util.Collection;

/**
 * Read access to a story: its text, its property runs by position and kind, its table nesting and
 * its bookmark, comment and field ranges.
 */
public interface DocumentData {
	WordJournal getDocument();

	CharSequence textBetween(int start, int end);
	int length2();
	PropertySet propertyAt(int position, PropertyKeys type);
	int tableDepthAt(int position);
	int nextRunLength(int start, PropertyKeys type);
	int startOf(int start, PropertyKeys type);
	int runEnd(int start, int indent, PropertyKeys type);
	int findTableBoundary(int start, int depth, PropertyKeys type);
	PropertySet inheritedProperties(int start, int indent, PropertyKeys type);
	int countRuns(int start, int length, PropertyKeys type);
	RunIterator tableStyleRuns(int start);
	RunIterator paragraphStyleRuns(int start);
	Object getTableStyles();
	Object getParagraphStyles();
	int nextStyleStart(int start);
	int paragraphStyleLength(int start);
	int tableStyleLength(int position);
	boolean hasNamedStyles();
	boolean hasParagraphStyleAt(int position);
	boolean isNewSpanStart(int position);
	IntervalMap.Run findNamedStyle(String name);
	Collection getNamedStyles();
	ItemIterator namedStyleIterator();
	ItemIterator paragraphStyleIterator();
	ItemIterator tableStyleIterator();
	ItemIterator tableStyleRange(int start, int length);
	IntervalMap.Run findTableStyle( PropertySet searchValue, int start);
	Document document();
	void addListener(TextChangeListener listener);
	void removeListener(TextChangeListener listener);
	void fillTableStyleBounds(PropertySet searchValue, int position, TextRange bounds);

	// The names the layout, the view and the API read the story by.

	default CharSequence getText(int start, int length) {
		return textBetween(start, length);
	}

	default int getLength() {
		return length2();
	}

	default PropertySet getProperties(int position, PropertyKeys type) {
		return propertyAt(position, type);
	}

	default PropertySet getPropertiesAt(int position, PropertyKeys type) {
		return propertyAt(position, type);
	}

	/** The properties of the table element of this type at depth around position. */
	default PropertySet getProperties(int position, int depth, PropertyKeys type) {
		return inheritedProperties(position, depth, type);
	}

	default PropertySet getPropertiesAt(int position, int depth, PropertyKeys type) {
		return inheritedProperties(position, depth, type);
	}

	default PropertySet getPropertyValue(int position, int depth, PropertyKeys type) {
		return inheritedProperties(position, depth, type);
	}

	/** The start of the run of this type that holds position. */
	default int getPropertyValue(int position, PropertyKeys type) {
		return startOf(position, type);
	}

	default int findParagraphStart(int position, PropertyKeys type) {
		return startOf(position, type);
	}

	/** The length from position to the end of its run of this type. */
	default int getRunLength(int position, PropertyKeys type) {
		return nextRunLength(position, type);
	}

	default int getPropertyLength(int position, PropertyKeys type) {
		return nextRunLength(position, type);
	}

	default int getDefaultPropertyValue(int position, PropertyKeys type) {
		return nextRunLength(position, type);
	}

	default int findParagraphLength(int position, PropertyKeys type) {
		return nextRunLength(position, type);
	}

	/** The length from position to the end of the table element of this type at depth. */
	default int getRunLengthAt(int position, int depth, PropertyKeys type) {
		return runEnd(position, depth, type);
	}

	/** The start of the table element of this type at depth that holds position. */
	default int getStartOf(int position, int depth, PropertyKeys type) {
		return findTableBoundary(position, depth, type);
	}

	default int getTableLevel(int position) {
		return tableDepthAt(position);
	}

	default int getDepthAt(int position) {
		return tableDepthAt(position);
	}

	default int levelAt(int position) {
		return tableDepthAt(position);
	}

	/** The fields open at position. */
	default RunIterator iteratorAt(int position) {
		return tableStyleRuns(position);
	}

	default RunIterator getFieldRuns(int position) {
		return tableStyleRuns(position);
	}

	default Object getFieldLock() {
		return getTableStyles();
	}

	/** The bounds of the field run value that holds position. */
	default void findRange(PropertySet value, int position, TextRange bounds) {
		fillTableStyleBounds(value, position, bounds);
	}

	/** The comments open at position. */
	default RunIterator getSpanRuns(int position) {
		return paragraphStyleRuns(position);
	}

	default Object getSpanLock() {
		return getParagraphStyles();
	}

	default Document getOwnerDocument() {
		return document();
	}
}
