/*
 * Parses a tbl element and drives the document sink through startTable, setTableProps and
 * endTable. Children are dispatched by whichever stage handler currentHandler holds. A start stage
 * consumes leading bookmarks and unknown elements. A properties stage accepts one tblPr and then
 * one tblGrid. A body stage sends rows to TableRowParser and descends into customXml and content
 * controls. Each stage hands the child that ends it straight to the next stage, so that child is
 * still processed.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChildHandler;
import com.lanrobex.office.model.DispatchingElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.values.WeakHolder;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableParser extends DispatchingElement implements TablePropsExParser.TablePropsListener {

	/**
	 * These two flags make tblPr and tblGrid each accepted once per table; both are cleared in
	 * onElementStart.
	 */
	protected boolean gridParsed;
	protected boolean propsParsed;
	protected TableStartHandler startHandler = new TableStartHandler(this);

	/**
	 * The sink is held weakly, and the same sink is passed to every row, bookmark and properties
	 * parser started from here.
	 */
	protected WeakReference<DocumentSink> ownerRef;

	
	public TableParser(DocumentSink documentSink) {
		super("tbl");
		if (documentSink != null)
			ownerRef = new WeakReference<DocumentSink>(documentSink);
	}

	/**
	 * Handles a child element at the beginning of the table.
	 * @return true if the child is processed, false otherwise.
	 */
	public boolean handleLeadingChild(XmlHandler xmlHandler, String localName,
			Attributes attrs) throws SAXException {

		// Bookmarks and unknown children are consumed and return true. tblPr and tblGrid return
		// false, so the caller moves on to the property stage.
		String gcId = getLocalName(localName, xmlHandler);
		if (gcId.compareTo("bookmarkStart") == 0) {
			startChild(new BookmarkStartElement(ownerRef.get()), xmlHandler,
					localName, attrs);
			return true;
		}

		if (gcId.compareTo("bookmarkEnd") == 0) {
			startChild(new BookmarkEndElement(ownerRef.get()), xmlHandler,
					localName, attrs);
			return true;
		}

		// skip unknown elements
		if (gcId.compareTo("tblPr") != 0 && gcId.compareTo("tblGrid") != 0) {
			// A stray element before tblPr is skipped whole here, so it never reaches the
			// properties stage and cannot trigger its exception.
			xmlHandler.skipElementContent();
			return true;
		}
		
		return false;
	}

	/**
	 * Handles bookmarks in the table body; other children are skipped.
	 */
	public void handleBodyChild(XmlHandler xmlHandler, String localName, Attributes attrs)
			throws SAXException {

		// Used by the body stage for any child that is not a row, customXml or sdt.
		String id = getLocalName(localName, xmlHandler);
		if (id.compareTo("bookmarkStart") == 0)
			startChild(new BookmarkStartElement(ownerRef.get()), xmlHandler, localName, attrs);
		else if (id.compareTo("bookmarkEnd") == 0)
			startChild(new BookmarkEndElement(ownerRef.get()), xmlHandler, localName, attrs);
		else
			xmlHandler.skipElementContent();
	}
	
	// ##########
	
	public void onElementEnd(XmlHandler xmlHandler) throws UnexpectedElementException {
		// Closes the table opened in onElementStart; the rows parsed in between report to the same
		// sink.
		ownerRef.get().endTable();
	}
	
	/**
	 * Callback from the TablePropsParser started for tblPr, which gets this parser as its
	 * listener; the properties go straight to the sink.
	 */
	public void onTableProps(ParagraphProperties2 props) {
		ownerRef.get().setTableProps(props);
	}
	
	public void onElementStart(String localName, Attributes attrs, XmlHandler xmlHandler)
			throws UnexpectedElementException {
		super.onElementStart(localName, attrs, xmlHandler);

		// startTable is issued before any child is read, so properties, rows and bookmarks all
		// arrive inside the open table.
		this.ownerRef.get().startTable();

		// start parsing
		currentHandler = startHandler;
		gridParsed = false;
		propsParsed = false;
	}
	
	// #################### handlers 
	
	static class TableStartHandler extends WeakHolder<TableParser> implements ChildHandler {

		public TableStartHandler(TableParser table) {
			super(table);
		}
		
		@Override
		public void handleChild(XmlHandler xmlHandler, String localName, Attributes attrs)
				throws SAXException {
			
			TableParser table = owner.get();
			
			// possible table opening children
			if (table.handleLeadingChild(xmlHandler, localName, attrs))
				return;
			
			
			// table header properties
			table.currentHandler = new TablePropsHandler(table);
			// The child that ended the leading stage, tblPr or tblGrid, is replayed to the new
			// properties handler at once.
			table.currentHandler.handleChild(xmlHandler, localName, attrs);
		}
		
	}

	/**
	 * Accepts tblPr first and tblGrid only after it. For example, tblPr, tblGrid, tr yields
	 * properties, then the grid, then the tr is replayed to a new body handler. A tblGrid or a tr
	 * arriving before any tblPr throws UnexpectedElementException.
	 */
	static class TablePropsHandler extends WeakHolder<TableParser> implements ChildHandler {

		public TablePropsHandler(TableParser table) {
			super(table);
		}

		@Override
		public void handleChild(XmlHandler xmlHandler, String localName, Attributes attrs) throws SAXException {
			TableParser table = owner.get();
			String gcId = table.getLocalName(localName, xmlHandler);
			
			// table properties
			if (!table.propsParsed && gcId.compareTo("tblPr") == 0) {
				table.propsParsed = true;
				table.startChild(new TablePropsParser(table, table.ownerRef.get()), xmlHandler, localName, attrs);
				return;
			}
			
			// table grid
			if (table.propsParsed && !table.gridParsed && gcId.compareTo("tblGrid") == 0) {
				table.gridParsed = true;

				// parse child
				table.startChild(new TableGridParser(), xmlHandler, localName, attrs);
				return;
			}
			
			// the table properties must come before the body
			if (!table.propsParsed)
				throw new UnexpectedElementException();
			
			// Any other child, including a repeated tblPr or tblGrid, ends this stage and is
			// replayed to the body handler, which skips such repeats.
			table.currentHandler = new TableBodyHandler(table);
			table.currentHandler.handleChild(xmlHandler, localName, attrs);
		}
		
	}
	
	static class TableBodyHandler extends WeakHolder<TableParser> implements ChildHandler {

		public TableBodyHandler(TableParser table) {
			super(table);
		}

		@Override
		public void handleChild(XmlHandler xmlHandler, String localName, Attributes attrs)
				throws SAXException {	
			TableParser table = owner.get();

			// table row
			String id = table.getLocalName(localName, xmlHandler);
			if (id.compareTo("tr") == 0) {
				// Each row gets a fresh TableRowParser on the table's sink.
				table.startChild(new TableRowParser(table.ownerRef.get()), xmlHandler, localName, attrs);
				return;
			}

			// other (container) parsers: their content is read, below a marker of their end
			if (id.compareTo("customXml") == 0) {
				// customXml and sdt do not start a child parser; instead they push handlers onto
				// the DispatchingElement handler stack.
				table.pushHandler(new DispatchingElement.PassThroughHandler(table, "customXml"));
				return;
			}

			if (id.compareTo("sdt") == 0) {
				// The NestedTagHandler for sdt is pushed first and SdtContentHandler after it. The
				// latter then enters only sdtContent and skips other sdt children, such as sdtPr.
				table.pushHandler(new DispatchingElement.NestedTagHandler(table, "sdt"));
				table.pushHandler(new SdtContentHandler(table));
				return;
			}
			
			// handle bookmarks, skip the rest
			table.handleBodyChild(xmlHandler, localName, attrs);
		}
		
		
	}
	
	static class SdtContentHandler extends WeakHolder<TableParser> implements ChildHandler {
		
		public SdtContentHandler(TableParser table) {
			super(table);
		}

		@Override
		public void handleChild(XmlHandler xmlHandler, String localName, Attributes attrs)
				throws SAXException {
			// check element name
			TableParser table = owner.get();
			// sdtContent gets a fresh TableBodyHandler, so rows inside a content control are
			// parsed just like rows placed directly in the table.
			if (table.getLocalName(localName, xmlHandler).compareTo("sdtContent") == 0) {
				// track children inside content control
				table.pushHandler(new DispatchingElement.NestedTagHandler(table, "sdtContent"));

				// track content children for tables
				table.pushHandler(new TableBodyHandler(table));
			} else {
				xmlHandler.skipElementContent();
			}
		}
		
	}
	
}
