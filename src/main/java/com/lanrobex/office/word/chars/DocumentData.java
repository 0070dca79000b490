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
}
