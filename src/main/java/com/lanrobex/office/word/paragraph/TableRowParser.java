/*
 * Parses a tr row and reports its table property exceptions, row properties and end to the
 * document sink, unless the row turns out to be hidden. A start handler takes any tblPrEx children
 * and then an optional trPr, and after that a content handler deals with cells, bookmarks,
 * customXml and content controls. The hidden flag comes from the HIDDEN property in the set that
 * TableRowPropsParser reports. Once the flag is set, later children are skipped and no further
 * sink calls are made for the row, endRow included.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChildHandler;
import com.lanrobex.office.model.DispatchingElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.values.WeakHolder;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableRowParser extends DispatchingElement implements TablePropsExParser.TablePropsListener, TableRowPropsParser.RowPropsListener {

	protected WeakReference<DocumentSink> ownerRef;

	
	/**
	 * Reset to false at every row start and changed only in onRowProps.
	 */
	protected boolean hidden;

	public TableRowParser(DocumentSink documentSink) {
		super("tr");
		if (documentSink != null)
			ownerRef = new WeakReference<DocumentSink>(documentSink);
	}

	public void onElementEnd(XmlHandler xmlHandler) throws UnexpectedElementException {
		if (hidden)
			return;

		ownerRef.get().endRow();
	}
	
	public void onTableProps(ParagraphProperties2 paraProps) {
		if (hidden)
			return;

		ownerRef.get().setRowTableProps(paraProps);
	}
	
	public void onRowProps(DefaultProperties2 rowProps) {
		// A properties set without HIDDEN leaves the flag as it is; with HIDDEN, the BoolValue
		// decides. The properties of a hidden row are not sent on.
		BoolValue hiddenProp = (BoolValue) rowProps
				.getProperty(DefaultProperties2.HIDDEN);
		if (hiddenProp != null)
			hidden = hiddenProp.getValue();
		if (hidden)
			return;

		ownerRef.get().setRowProps(rowProps);
	}

	public void onElementStart(String localName, Attributes attrs, XmlHandler xmlHandler)
			throws UnexpectedElementException {
		super.onElementStart(localName, attrs, xmlHandler);
		// Each tr starts visible and in the start stage.
		hidden = false;
		currentHandler = new RowStartHandler(this);
	}

	// ########## handlers

	static class RowStartHandler extends WeakHolder<TableRowParser> implements ChildHandler {

		public RowStartHandler(TableRowParser row) {
			super(row);
		}

		@Override
		public void handleChild(XmlHandler xmlHandler, String localName, Attributes attrs)
				throws SAXException {
			TableRowParser row = owner.get();
			
			if (row.hidden) {
				xmlHandler.skipElementContent();
				return;
			}

			// table property exceptions of the row
			String idStart = row.getLocalName(localName, xmlHandler);
			// tblPrEx keeps the row in the start stage, so any number of them may come before
			// trPr.
			if (idStart.compareTo("tblPrEx") == 0) {
				row.startChild(new TablePropsExParser(row, row.ownerRef.get()), xmlHandler,	localName, attrs);
				return;
			}

			// begin the first child after trPr
			row.currentHandler = new RowContentHandler(row);

			// The content handler is installed before trPr is started, so the first child after
			// trPr already reaches it. A first child that is neither tblPrEx nor trPr is replayed
			// to it straight away.
			if (idStart.compareTo("trPr") == 0) {
				row.startChild(new TableRowPropsParser(row), xmlHandler,	localName, attrs);
				return;
			}
			
			// parse
			row.currentHandler.handleChild(xmlHandler, localName, attrs);
		}	
	}
	
	static class RowContentHandler implements ChildHandler {
		
		public RowContentHandler(TableRowParser row) {
			rowRef = new WeakReference<TableRowParser>(row);
		}

		@Override
		public void handleChild(XmlHandler xmlHandler, String localName, Attributes attrs)
				throws SAXException {
			TableRowParser row = rowRef.get();
			// Once trPr has marked the row hidden, every remaining child, cells included, is
			// skipped with its content.
			if (row.hidden) {
				xmlHandler.skipElementContent();
				return;
			}
			String id = row.getLocalName(localName, xmlHandler);
			// Each cell gets its own TableCellParser on the row's sink.
			if (id.compareTo("tc") == 0)	
				row.startChild(new TableCellParser(row.ownerRef.get()), xmlHandler,	localName, attrs);
			else if (id.compareTo("customXml") == 0)
				row.pushHandler(new DispatchingElement.PassThroughHandler(row, "customXml"));
			else if (id.compareTo("sdt") == 0) {
				row.pushHandler(new DispatchingElement.NestedTagHandler(row, "sdt"));
				// This works as in the table body: SdtRowHandler enters only sdtContent, with a
				// new RowContentHandler, so cells inside a content control are parsed like direct
				// cells, and other sdt children are skipped.
				row.pushHandler(new SdtRowHandler(row));
			}
			else if (id.compareTo("bookmarkStart") == 0)
				row.startChild(new BookmarkStartElement(row.ownerRef.get()), xmlHandler,	localName, attrs);
			else if (id.compareTo("bookmarkEnd") == 0)
				row.startChild(new BookmarkEndElement(row.ownerRef.get()), xmlHandler,	localName, attrs);
			else
				xmlHandler.skipElementContent();
		}

		WeakReference<TableRowParser> rowRef;
	}
	
	static class SdtRowHandler implements ChildHandler {

		public SdtRowHandler(TableRowParser row) {
			rowRef = new WeakReference<TableRowParser>(row);
		}
		
		@Override
		public void handleChild(XmlHandler xmlHandler,
				String localName, Attributes attrs) throws SAXException {
			
			TableRowParser row = rowRef.get();
			
			if (row.getLocalName(localName, xmlHandler).compareTo("sdtContent") == 0) {
				row.pushHandler(new DispatchingElement.NestedTagHandler(row, "sdtContent"));
				row.pushHandler(new RowContentHandler(row));
				return;
			}
			xmlHandler.skipElementContent();
		}
		
		WeakReference<TableRowParser> rowRef;
	}

	
}
