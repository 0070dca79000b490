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
 * An editable story: text and property changes, each recorded for undo and in the journal.
 */
public interface DocumentModel extends DocumentData {
	void applyNamedRange(int start, int length, PropertySet attributes);
	void applyParagraphRange(int start, int length, PropertySet attributes);
	void applyStyleRange(int start, int length, PropertySet attributes);
	void applyParagraph(int position, PropertySet properties);
	void applySection(int position, PropertySet properties);
	void addListener(TextChangeListener listener);
	boolean canChangeListLevel(int start, int end, int delta);
	void setListLevel(int start, PropertySet properties);
	void copyRangeFrom(int destinationStart, int length, WordJournal source);
	void deleteRange(int start, int length);
	void fillTableStyleBounds(PropertySet searchValue, int position, TextRange bounds);
	void adjustListLevel(int start, int length, int delta);
	void clearListStyle(int start, int length);
	void replaceRange(int start, int length);
	void applyTextInsert(int start, CharSequence data);
	void insertTextAt(int position, CharSequence data);
	void insertHyperlink(int position, int length, String addressPath);
	int importImage(ImageSource imageSrc);
	void applyLevel(int start, int end, int listId);
	int recordInsert(WordJournal document, int length);
	void recordSerialC(Serializable value);
	void recordSerial(Serializable value);
	void addNamedStyle(IntervalMap.Run run);
	void removeTableStyle(IntervalMap.Run run);
	void applyCharacter(int start, int length, PropertySet props);
	void setStyleRange(int start, int length, PropertySet props);
	void setObserver(Scrollable observer);
	void reserve(int length);
}
