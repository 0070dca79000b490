package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.word.props.UnknownData;

/**
 * What the content of a run is written to: tabs, breaks, symbols, note and comment references,
 * the marks that open a note, and drawings.
 */
public interface NoteContainer {
	void addTab();

	void addLineBreak();

	void addPageBreak();

	void addColumnBreak();

	void addSymbol(String font, int character);

	void addCommentReference(String id);

	void addFootnote(String id, boolean hasMarker) throws UnexpectedElementException;

	void addEndnote(String id, boolean hasMarker) throws UnexpectedElementException;

	/** The mark that opens a comment in the comments story. */
	void onAnnotationRef();

	/** The mark that opens an endnote in the endnotes story. */
	void onEndnoteRef();

	/** The mark that opens a footnote in the footnotes story. */
	void onEndnoteRefMark();

	void addDrawing(String imageId, int x, int y, boolean anchored, int relativeHeight,
			UnknownData data);

	void addShapeData(String imageId, UnknownData data);
}
