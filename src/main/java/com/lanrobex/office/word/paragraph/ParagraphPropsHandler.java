/*
 * Collects a paragraph-properties element into a fresh DefaultDocumentProperties and hands the
 * result to a ParagraphPropsListener. startElement creates the builder and clears the stored
 * paragraph and section values. The child parsers built in createChildren report through the
 * listener interfaces this class implements, and each callback stores its value in the builder
 * under a numeric key. setParagraphProps and onSectPr keep values handed over by child parsers.
 * When the element ends, finishElement passes the builder and both stored values to the listener
 * in one apply call.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.BooleanValue;
import com.lanrobex.office.property.StringValue;
import com.lanrobex.office.word.props.ArrayValue;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultProperties;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.f.shape.text.NamedShape;
import com.lanrobex.office.word.values.TextValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.values.WrappedValueElement;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class ParagraphPropsHandler extends ChoiceElement implements NumPrElement.NumPrListener, RPrElement.RPrListener,
		SectPrElement.Listener, ShadingParser.ShadingListener, SpacingParser.SpacingListener,
		TabStopsParser.TabStopsListener,
		BorderElement.BorderListener, IndentElement.IndentListener, JustificationElement.JustificationListener {
	/**
	 * Set through setParagraphProps; stays null unless that callback ran during the current
	 * element.
	 */
	protected DefaultValues paragraphProps;
	protected DefaultProperties sectionProps;
	/**
	 * Replaced in startElement and written by every property callback, so those callbacks rely on
	 * startElement having run first.
	 */
	protected DefaultDocumentProperties propsBuilder;
	protected WeakReference<ParagraphPropsListener> callback;
	protected WeakReference<DocumentSink> document;

	/**
	 * Uses this handler itself as the numbering listener.
	 */
	public ParagraphPropsHandler(ParagraphPropsListener callback,
								 DocumentSink document) {
		this("pPr", callback, document);
		createChildren(this);
	}

	/**
	 * Same as the constructor above, but numPr results go to the given listener instead of this
	 * handler.
	 */
	public ParagraphPropsHandler(ParagraphPropsListener callback,
								 DocumentSink document, NumPrElement.NumPrListener numPrListener) {
		this("pPr", callback, document);
		createChildren(numPrListener);
	}

	/**
	 * Sets the name and the two weak references only, and stores the callback only when doc is
	 * non-null. The other constructors then call createChildren, which dereferences document, so
	 * they need a non-null doc.
	 */
	public ParagraphPropsHandler(String name, ParagraphPropsListener callback,
								 DocumentSink doc) {
		super(name);
		if (doc != null) {
			this.callback = new WeakReference<ParagraphPropsHandler.ParagraphPropsListener>(callback);
			this.document = new WeakReference<DocumentSink>(doc);
		}

	}

	@Override
	public void onTabStops(ArrayValue tabstops) {
		propsBuilder.putProperty(0x00DD, tabstops);
	}

	/**
	 * Builds one matcher per recognised child name, each pairing that name with the parser that
	 * handles it. The border and shading parsers receive the sink's handle list, and the rPr and
	 * sectPr parsers receive the sink itself.
	 */
	protected void createChildren(NumPrElement.NumPrListener numPrListener) {
		children = new ElementMatcher[] {
				new NamedShape("pStyle",
						new WrappedValueElement("pStyle",
								new ParagraphStyleHandler(this))),
				new NamedShape("keepNext", new TextValueElement("keepNext",
						new KeepNextHandler(this))),
				new NamedShape("keepLines", new TextValueElement(
						"keepLines", new KeepLinesHandler(this))),
				new NamedShape("pageBreakBefore", new TextValueElement(
						"pageBreakBefore", new PageBreakBeforeHandler(this))),
				new NamedShape("numPr", new NumPrElement(numPrListener)),
				new NamedShape("pBdr", new ParagraphBordersHandler(this,
						this.document.get().getHandleList())),
				new NamedShape("shd", new ShadingParser(this,
						this.document.get().getHandleList())),
				new NamedShape("tabs", new TabStopsParser(this)),
				new NamedShape("bidi", new TextValueElement("bidi",
						new BidiHandler(this))),
				new NamedShape("spacing", new SpacingParser(this)),
				new NamedShape("ind", new IndentElement(this)),
				new NamedShape("jc", new JustificationElement(this)),
				new NamedShape("rPr", new RPrElement(this,
						this.document.get())),
				new NamedShape("sectPr", new SectPrElement(this.document
						.get(), this)) };
	}

	@Override
	public void setParagraphProps(DefaultValues props)
			throws UnexpectedElementException {
		this.paragraphProps = props;
	}

	/**
	 * Fires once per element. paragraphProps and sectionProps are still null here when no child
	 * delivered them.
	 */
	@Override
	protected void finishElement(XmlHandler handler)
			throws UnexpectedElementException {
		callback.get().apply(propsBuilder, paragraphProps, sectionProps);
	}

	/**
	 * This handler and the three that follow convert the parsed BooleanValue into a BoolValue and
	 * store it under their own key in the owner's builder.
	 */
	static class BidiHandler extends WeakHolder<ParagraphPropsHandler> implements
			TextValueElement.TextHandler {
		public BidiHandler(ParagraphPropsHandler paragraph) {
			super(paragraph);
		}

		@Override
		public void accept(BooleanValue value)
				throws UnexpectedElementException {
			owner.get().propsBuilder.putProperty(0x00DC, BoolValue.valueOf(value.getValue()));
		}
	}


	static class KeepLinesHandler extends WeakHolder<ParagraphPropsHandler>
			implements
			TextValueElement.TextHandler {

		public KeepLinesHandler(ParagraphPropsHandler paragraph) {
			super(paragraph);
		}

		@Override
		public void accept(BooleanValue value)
				throws UnexpectedElementException {
			owner.get().propsBuilder.putProperty(0x00DF, BoolValue.valueOf(value.getValue()));
		}

	}

	static class KeepNextHandler extends WeakHolder<ParagraphPropsHandler>
			implements
			TextValueElement.TextHandler {

		public KeepNextHandler(ParagraphPropsHandler paragraph) {
			super(paragraph);
		}

		@Override
		public void accept(BooleanValue value)
				throws UnexpectedElementException {
			owner.get().propsBuilder.putProperty(0x00DE, BoolValue.valueOf(value.getValue()));
		}
	}

	static class PageBreakBeforeHandler extends WeakHolder<ParagraphPropsHandler>
			implements
			TextValueElement.TextHandler {
		public PageBreakBeforeHandler(ParagraphPropsHandler paragraph) {
			super(paragraph);
		}

		@Override
		public void accept(BooleanValue value)
				throws UnexpectedElementException {
			owner.get().propsBuilder.putProperty(0x00E0, BoolValue.valueOf(value.getValue()));
		}
	}

	static class ParagraphStyleHandler extends
			WeakHolder<ParagraphPropsHandler> implements
			WrappedValueElement.WrappedValueHandler {
		public ParagraphStyleHandler(ParagraphPropsHandler paragraph) {
			super(paragraph);
		}

		@Override
		public void accept(StringValue value) throws UnexpectedElementException {
			// A defaulted pStyle value is rejected. Otherwise the name is looked up in the sink,
			// and a result of -1 falls back to the index of Normal. The index is stored under key
			// 0, so an unknown style name stores the same index as Normal.
			if (value.isDefaulted()) {
				throw new UnexpectedElementException();
			}
			int stylePos = owner.get().document.get().findStyleIndex(
					value.getText());
			if (stylePos == -1) {
				stylePos = owner.get().document.get().findStyleIndex("Normal");
			}
			owner.get().propsBuilder.putProperty(
					0, IntProperty.of(stylePos));
		}
	}

	@Override
	public void onSectPr(XmlHandler handler, DefaultProperties sectionProps)
			throws UnexpectedElementException {
		this.sectionProps = sectionProps;
	}

	@Override
	public void setFirstLine(IntProperty firstLine) {
		propsBuilder.putProperty(0x00CA, firstLine);
	}

	@Override
	public void setHanging(IntProperty hanging) {
		propsBuilder.putProperty(0x00CA, hanging);
	}

	/**
	 * Maps the six side names to six consecutive keys, D6 through DB. Any other name is ignored.
	 */
	@Override
	public void onBorder(String name, Border border) {
		if (name.compareTo("top") == 0) {
			propsBuilder.putProperty(0x00D6, border);
		} else if (name.compareTo("bottom") == 0) {
			propsBuilder.putProperty(0x00D7, border);
		} else if (name.compareTo("left") == 0) {
			propsBuilder.putProperty(0x00D8, border);
		} else if (name.compareTo("right") == 0) {
			propsBuilder.putProperty(0x00D9, border);
		} else if (name.compareTo("between") == 0) {
			propsBuilder.putProperty(0x00DA, border);
		} else if (name.compareTo("bar") == 0) {
			propsBuilder.putProperty(0x00DB, border);
		}
	}

	/**
	 * A fresh builder per element, so properties from a previous paragraph are not carried over.
	 * The two stored values are cleared for the same reason.
	 */
	@Override
	public void startElement(String fullName, Attributes attributes,
						   XmlHandler handler) throws UnexpectedElementException {
		super.startElement(fullName, attributes, handler);
		propsBuilder = new DefaultDocumentProperties();
		paragraphProps = null;
		sectionProps = null;
	}

	@Override
	public void setAlignment(IntProperty alignment) {
		propsBuilder.putProperty(0x00D0, alignment);
	}

	@Override
	public void setLeft(IntProperty left) {
		propsBuilder.putProperty(0xc8, left);
	}

	@Override
	public void setAfterSpacing(IntProperty spacing) {
		propsBuilder.putProperty(0x00CC, spacing);
	}

	@Override
	public void setBeforeSpacing(IntProperty spacing) {
		propsBuilder.putProperty(0x00CB, spacing);
	}

	@Override
	public void setLineRule(IntProperty rule) {
		propsBuilder.putProperty(0x00CD, rule);
	}

	@Override
	public void setLineSpacing(IntProperty spacing) {
		propsBuilder.putProperty(0x00CE, spacing);
	}

	/**
	 * This two-argument form converts spacing to twips through the sink and stores the rule as
	 * given. It writes under keys separate from the single-value setLineRule and setLineSpacing.
	 */
	@Override
	public void setLineSpacing(int rule, int spacing) {
		int twips = document.get().toTwips(spacing);
		propsBuilder.putProperty(0x00D1, IntProperty.of(twips));
		propsBuilder.putProperty(0x00D2, IntProperty.of(rule));
	}

	@Override
	public void setRight(IntProperty right) {
		propsBuilder.putProperty(0xc9, right);
	}

	@Override
	public void onColor(ColorValue color) {
		propsBuilder.putProperty(0x00D3, color);
	}

	@Override
	public void onThemeFill(ColorValue color) {
		propsBuilder.putProperty(0x00D4, color);
	}

	@Override
	public void onPattern(IntProperty pattern) {
		propsBuilder.putProperty(0x00D5, pattern);
	}

	/**
	 * Receives the finished properties. props is the builder, and either of the other two
	 * arguments may be null.
	 */
	public interface ParagraphPropsListener {
		public void apply(DefaultDocumentProperties props,
						  DefaultValues paragraphProps, DefaultProperties sectionProps)
				throws UnexpectedElementException;
	}
}
