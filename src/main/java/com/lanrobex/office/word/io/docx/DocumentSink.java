package com.lanrobex.office.word.io.docx;

import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.model.drawing.style.HandleList;
import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.word.chars.ContentRange;
import com.lanrobex.office.word.props.DefaultProperties;
import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.ParaProps;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.props.TypedItem;

import java.util.List;

/**
 * What the WordprocessingML element handlers write a .docx part into: the story being read
 * (getContent), and the marks, fields, tables and sections that span its runs. As a parse
 * listener it keeps the raw markup of drawings and fonts, which the items and data refer to by
 * position.
 */
public interface DocumentSink extends XmlHandler.ParseListener {
	ContentRange getContent();

	/** The document theme, for theme colours. */
	HandleList getHandleList();

	/** The style sheet index of the style with this id, or -1. */
	int findStyleIndex(String styleId);

	/** The font table index of the font with this name, or -1. */
	int findFontIndex(String name);

	/** The list definition index of the numbering instance with this id. */
	int toTwips(int numId);

	/** Namespaces of the document element, kept for writing the document again. */
	void put(int index, Namespace namespace);

	void put(int index, List<Namespace> namespaces);

	void startBookmark(String id, String name, String firstColumn, String lastColumn);

	void endBookmark(String id);

	void startCommentRange(String id);

	void endCommentRange(String id);

	void beginField();

	void addInstrText(String text);

	void addFieldInstruction(String instruction);

	void separateField();

	void endField();

	void startHyperlink(String relationshipId, String anchor);

	void endHyperlink();

	void startTable();

	void setTableProps(ParagraphProperties2 props);

	void setRowTableProps(ParagraphProperties2 props);

	void setRowProps(DefaultProperties2 props);

	void setCellProps(ParaProps props);

	void endCell();

	void endRow();

	void endTable();

	void addSection(DefaultProperties section);

	void addItem(TypedItem item);

	/**
	 * Loads the header or footer part the relationship names into its story, closed as the kind
	 * (default 0, even 1, first 2); returns its index there, or -1.
	 */
	int loadHeaderFooter(String relationshipId, boolean footer, int kind);

	/** The index of the footnote or endnote with this id in its story, or -1. */
	int findNote(String id, boolean endnote);

	/** A comment referenced where no range of it was marked. */
	void addCommentReference(String id);

	/** Adds the picture the relationship names to the document; returns its index, or -1. */
	int addImage(String relationshipId);
}
