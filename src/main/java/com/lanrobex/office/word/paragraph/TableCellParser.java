/*
 * Parses a tc table cell. An optional leading tcPr goes to a TableCellPropsParser, and this class
 * forwards that parser's result to the document sink through setCellProps. Every child after that
 * is left to the container handling inherited from ContainerElement. When the cell ends, the
 * sink's endCell is called.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.ParaProps;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableCellParser extends ContainerElement implements TableCellPropsParser.CellPropsListener {

	
	protected TableCellPropsParser tcPrParser;
	/**
	 * Becomes true at the first child that is not tcPr. From then on every child, even a later
	 * tcPr, goes to the general container handling; the flag is cleared again in onElementStart.
	 */
	protected boolean contentStarted;
	
	
	public TableCellParser(DocumentSink documentSink) {
		super("tc", documentSink);
		// One properties parser is made per cell parser and reused for its tcPr, with this object
		// as the listener.
		tcPrParser = new TableCellPropsParser(this, documentSink);
	}

	public void handleChild(XmlHandler xmlHandler, String localName, Attributes attrs) throws SAXException {
		if (contentStarted) {
			super.handleChild(xmlHandler, localName, attrs);
			return;
		}

		if (getLocalName(localName, xmlHandler).compareTo("tcPr") == 0)
			startChild(tcPrParser, xmlHandler, localName, attrs);
		else {
			contentStarted = true;
			super.handleChild(xmlHandler, localName, attrs);			
		}
	}

	public void onElementEnd(XmlHandler xmlHandler) throws UnexpectedElementException {
		host.get().endCell();
	}

	public void onCellProps(ParaProps props) {
		host.get().setCellProps(props);
	}

	public void onElementStart(String localName, Attributes attrs, XmlHandler xmlHandler) throws UnexpectedElementException {
		super.onElementStart(localName, attrs, xmlHandler);
		contentStarted = false;
	}
	



}
