/*
 * Parses a tblPrEx element into a ParagraphProperties2 that is created fresh at each start and
 * handed to the listener at the end. Width children call back onWidth with the key they were built
 * with, tblBorders calls onBorder with a side name, and jc goes through AlignmentHandler. All of
 * them write into the shared props field, so they only act between startElement and finishElement.
 * The child list comes from createChildren, which a subclass may extend.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.f.shape.text.NamedShape;
import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.StringValue;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.props.WidthValue;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.values.WrappedValueElement;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads the table properties a row overrides (tblPrEx): width, alignment, indent and borders.
 * They go to the listener when the element ends.
 */
public class TablePropsExParser extends ChoiceElement
		implements BorderElement.BorderListener, WidthElement.Listener {

	public interface TablePropsListener {
		void onTableProps(ParagraphProperties2 props);
	}

	/**
	 * The listener and document are held weakly, so the caller must keep them reachable while
	 * parsing.
	 */
	protected WeakReference<TablePropsListener> listener;
	protected WeakReference<DocumentSink> document;
	protected ParagraphProperties2 props;

	public TablePropsExParser(TablePropsListener listener, DocumentSink document) {
		this("tblPrEx", listener, document);
	}

	protected TablePropsExParser(String name, TablePropsListener listener, DocumentSink document) {
		super(name);
		this.listener = new WeakReference<TablePropsListener>(listener);
		this.document = new WeakReference<DocumentSink>(document);
		// Runs the overridable createChildren from the constructor, so an override sees only the
		// fields assigned above.
		children = createChildren();
	}

	protected ElementMatcher[] createChildren() {
		return new ElementMatcher[] {
				new NamedShape("tblW", new WidthElement(this, 1000)),
				new NamedShape("jc", new WrappedValueElement("jc", new AlignmentHandler(this))),
				new NamedShape("tblCellSpacing", new WidthElement(this, 1001)),
				new NamedShape("tblInd", new WidthElement(this, 1002)),
				new NamedShape("tblBorders", new TableBordersParser(this,
						document.get().getHandleList())) };
	}

	@Override
	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(name, attributes, handler);
		props = new ParagraphProperties2();
	}

	@Override
	protected void finishElement(XmlHandler handler) throws UnexpectedElementException {
		// Hands over the props object itself; the next startElement assigns a new one, so the
		// listener may keep it.
		listener.get().onTableProps(props);
	}

	@Override
	public void onWidth(int key, WidthValue width) {
		// Keys come from createChildren: 1000 for tblW, 1001 for tblCellSpacing and 1002 for
		// tblInd.
		props.putProperty(key, width);
	}

	@Override
	public void onBorder(String name, Border border) {
		// For example, "left" is index 1, giving key 1008; a name outside SIDES is dropped.
		int side = SIDES.indexOf(name);
		if (side != -1) {
			props.putProperty(1007 + side, border);
		}
	}

	/** Border sides in the order of keys 1007 to 1012. */
	static final List<String> SIDES = Arrays.asList("top", "left", "bottom", "right", "insideH",
			"insideV");

	static class AlignmentHandler extends WeakHolder<TablePropsExParser>
			implements WrappedValueElement.WrappedValueHandler {
		AlignmentHandler(TablePropsExParser owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue value) {
			String text = value.getText();
			// "center" gives 1, "right" or "end" gives 2, and any other text, such as "left" or
			// "start", gives 0.
			int alignment = "center".equals(text) ? 1
					: "right".equals(text) || "end".equals(text) ? 2 : 0;
			owner.get().props.putProperty(1013, IntProperty.of(alignment));
		}
	}
}
