package com.lanrobex.office.word.export.docx;

import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.loader.docx.DocxReader;
import com.lanrobex.office.word.props.UnknownData;
import com.lanrobex.office.xml.Namespace;
import com.lanrobex.office.xml.XmlWriter;

import java.io.IOException;
import java.util.LinkedList;

/**
 * What the .docx part writers read from the export they are part of: the document, the names and
 * ids its styles, lists, fonts, headers and footers get in the package, its pictures, and the
 * markup kept from the file it was read from.
 */
public interface WordContext {
	Document getDocument();

	/** The reader of the .docx the document came from, or null. */
	DocxReader getReader();

	String getStyleId(int styleIndex);

	String getStyleName(int styleIndex);

	byte[] getFontName(int fontIndex);

	/** The list definitions. */
	Document getNumberingTable();

	int getNumberingId(int listIndex);

	int getAbstractNumberingId(int listIndex);

	String getHeaderRelationshipId(int headerIndex);

	String getFooterRelationshipId(int footerIndex);

	/** The document's pictures, by their index. */
	Document getImageStore();

	/** Puts the picture into the package; the id of its relationship, or null. */
	String addImage(ImageSource image) throws IOException;

	ImageLoader.SizeInfo getImageSize(ImageSource image) throws IOException;

	int nextDrawingId();

	/** Whether markup kept from the source file is written back as it was. */
	boolean preservesRawData();

	void writeRawData(XmlWriter writer, UnknownData data) throws IOException;

	/** Whether the parts declare the context's namespaces instead of their own. */
	boolean hasNamespaces();

	LinkedList<Namespace> getNamespaces();

	Namespace getMainNamespace();

	void writeBody(XmlWriter writer) throws IOException;

	void writeFootnoteListKind(int kind, int index);

	void writeEndnoteListKind(int kind, int index);

	void setProgress(int done, int total);

	void notifyProgress();
}
