package com.lanrobex.office.word.chars;

import com.lanrobex.office.word.props.FieldNames;
import com.lanrobex.office.word.props.PropertySet;

/**
 * Writes a story from its start to its end: text, then the properties of the run, paragraph or
 * section it closes, table levels, bookmarks, comments and fields.
 */
public interface ContentRange {
	void appendText(CharSequence text);

	void setRunProperties(PropertySet properties);

	void endRun();

	void setParagraphProperties(PropertySet properties);

	void endParagraph();

	void setSectionProperties(PropertySet properties);

	void endSection();

	void startTable();

	void setCellProperties(PropertySet properties);

	void endCell();

	void setRowProperties(PropertySet properties);

	void endRow();

	void setTableProperties(PropertySet properties);

	void endTable();

	void startBookmark(PropertySet bookmark);

	void endBookmark(PropertySet bookmark);

	void startComment(int index);

	void endComment(int index);

	void startFieldResult(FieldNames field);

	void endField();

	void flush();

	void finish();
}
