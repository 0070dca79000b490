/*
 * Gathers one table cell's properties into a ParaProps that is created at each tcPr start and
 * handed to the listener when it ends. Width and borders come back through this class's
 * WidthElement and SideBorderParser listener methods, and shading through its ShadingListener
 * ones. Span, merge and vertical alignment go through small handlers. Every value goes under a
 * fixed numeric key in the 500s.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.f.shape.text.NamedShape;
import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;
import com.lanrobex.office.property.StringValue;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.ParaProps;
import com.lanrobex.office.word.props.WidthValue;
import com.lanrobex.office.word.values.ObjectValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.values.WrappedValueElement;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads tcPr: width, horizontal and vertical merge, borders, shading and vertical alignment. They
 * go to the listener when the element ends.
 */
public class TableCellPropsParser extends ChoiceElement implements WidthElement.Listener,
		SideBorderParser.SideBorderListener, ShadingParser.ShadingListener {

	/**
	 * Called once at each tcPr end with the collected set.
	 */
	public interface CellPropsListener {
		void onCellProps(ParaProps props);
	}

	/** Border sides in the order of keys 508 to 513; the diagonals are 520 and 521. */
	static final List<String> SIDES = Arrays.asList("top", "bottom", "left", "right", "insideH",
			"insideV");

	protected WeakReference<CellPropsListener> listener;
	/**
	 * A new set is made for every tcPr and passed on by reference at the end, so the listener can
	 * keep it.
	 */
	protected ParaProps props;

	public TableCellPropsParser(CellPropsListener listener, DocumentSink document) {
		super("tcPr");
		this.listener = new WeakReference<CellPropsListener>(listener);
		// The width element is built with key 503 and reports that key back through onWidth.
		children = new ElementMatcher[] {
				new NamedShape("tcW", new WidthElement(this, 503)),
				new NamedShape("gridSpan", new ObjectValueElement("gridSpan", new SpanHandler(this))),
				new NamedShape("vMerge", new WrappedValueElement("vMerge", new MergeHandler(this))),
				new NamedShape("tcBorders", new BorderSetParser(this, "tcBorders")),
				new NamedShape("shd", new ShadingParser(this, document.getHandleList())),
				new NamedShape("vAlign", new WrappedValueElement("vAlign", new AlignmentHandler(this))) };
	}

	@Override
	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(name, attributes, handler);
		// This must come before the children are read, because their handlers write straight into
		// props.
		props = new ParaProps();
	}

	@Override
	protected void finishElement(XmlHandler handler) throws UnexpectedElementException {
		listener.get().onCellProps(props);
	}

	@Override
	public void onWidth(int key, WidthValue width) {
		props.putProperty(key, width);
	}

	@Override
	public void onBorder(String name, Border border) {
		// The key is 508 plus the side's position: top 508, bottom 509, left 510, right 511,
		// insideH 512, insideV 513. Any other side name is not stored.
		int side = SIDES.indexOf(name);
		if (side != -1) {
			props.putProperty(508 + side, border);
		}
	}

	/**
	 * Shading keys: colour 515, theme fill 516, pattern 517.
	 */
	@Override
	public void onColor(ColorValue color) {
		props.putProperty(515, color);
	}

	@Override
	public void onThemeFill(ColorValue fill) {
		props.putProperty(516, fill);
	}

	@Override
	public void onPattern(IntProperty pattern) {
		props.putProperty(517, pattern);
	}

	static class SpanHandler extends WeakHolder<TableCellPropsParser> implements ObjectValueElement.ObjectHandler {
		SpanHandler(TableCellPropsParser owner) {
			super(owner);
		}

		@Override
		public void accept(IntegerValue value) {
			// A null span stores nothing; for example, gridSpan 3 stores 3 under 501.
			if (value.getValue() != null) {
				owner.get().props.putProperty(501, IntProperty.of(value.getValue()));
			}
		}
	}

	/** restart 1; continue, or no value, 0. */
	static class MergeHandler extends WeakHolder<TableCellPropsParser> implements WrappedValueElement.WrappedValueHandler {
		MergeHandler(TableCellPropsParser owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue value) {
			// Any text other than "restart", including a null text, stores 0, so every accepted
			// vMerge sets key 519.
			owner.get().props.putProperty(519, IntProperty.of("restart".equals(value.getText()) ? 1 : 0));
		}
	}

	/** top 0, center 1, both 2, bottom 3. */
	static class AlignmentHandler extends WeakHolder<TableCellPropsParser> implements WrappedValueElement.WrappedValueHandler {
		static final List<String> ALIGNMENTS = Arrays.asList("top", "center", "both", "bottom");

		AlignmentHandler(TableCellPropsParser owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue value) {
			// Unknown alignments store nothing under 514; "bottom", for example, gives 3.
			int alignment = ALIGNMENTS.indexOf(value.getText());
			if (alignment != -1) {
				owner.get().props.putProperty(514, IntProperty.of(alignment));
			}
		}
	}
}
