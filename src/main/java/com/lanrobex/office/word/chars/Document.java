package com.lanrobex.office.word.chars;

import com.lanrobex.office.undo.Command;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.styles.StyleSheet;

import java.io.IOException;

/**
 * A whole document: its stories, style sheet, fonts, list definitions and images, and the edit
 * transactions that change it.
 */
public interface Document {

	/** Told when an implicit transaction opened by setEditListener is to be closed. */
	interface EditListener {
		/** Closes the edit the listener keeps open. */
		void onEditSessionFlush();

		default void clearTxnListener() {
			onEditSessionFlush();
		}
	}

	StyleSheet getStyleSheet();

	PropertySet getDocumentProperties();

	void setCurrentRecord(PropertySet p);

	String getDocumentName();

	void setDocumentName(String name) throws IOException;

	DocumentModel getStorage();

	// fonts
	int indexOfRecord(PropertySet p);

	int addRecord(PropertySet p);

	PropertySet getFont(int index);

	int getFontIndex(String name);

	String getFontName(int index);

	String[] getNames();

	int getFontCount();

	// list definitions
	PropertySet getListProperties(int index);

	int getPropertySetCount();

	// images
	int addEntry(ImageSource image);

	ImageSource getImage(int index);

	void releaseImage(int index);

	void replaceEntry(int index, ImageSource image);

	int getEntryCount();

	int getEntryCountValue();

	// the other stories
	NoteStore getBodyLog();

	NoteStore getHeaderLog();

	NoteStore getFootnotes();

	NoteStore getEndnotes();

	NoteStore getStyleLog();

	NoteStore getNullLog();

	// transactions
	void begin();

	void end();

	void commit();

	void rollback();

	void applyTxn(Command command);

	void setEditListener(EditListener listener);

	void clearTxnListener();

	void flushListeners();

	void notifyAfter();

	boolean hasPending();

	boolean canUndo();

	void close(int reason) throws IOException;

	void markClean();

	int getDirtyFlags();

	void incrementFlags(int flags);

	void decrementFlags(int flags);

	boolean isReadOnly();

	boolean isLocked();

	boolean isModified();

	// The names the view runs its edits by.

	/** The comments, which the .doc loader writes to the story it takes as the object text. */
	default NoteStore getComments() {
		return getStyleLog();
	}

	/** Closes the merged edit that is open, if any. */
	default void clear() {
		clearTxnListener();
	}

	/** Opens an edit that stays open over several calls until the listener closes it. */
	default void beginMerged(EditListener listener) {
		setEditListener(listener);
	}

	default void continueMerged() {
		flushListeners();
	}

	default void endMerged() {
		notifyAfter();
	}

	/** Redoes the edit undone last. */
	default void restoreTxnListener() {
		commit();
	}

	/** Appended to the name of an image file taken into the document, so each gets its own. */
	default String getImageSuffix() {
		return "." + getEntryCount();
	}

	/** Bit 2 while an undo is running, bit 1 while a redo is. */
	default int getState() {
		return getDirtyFlags();
	}
}
