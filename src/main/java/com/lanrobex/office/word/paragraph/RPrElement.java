/*
 * Gathers the formatting of one run-properties element into a fresh DefaultValues and passes that
 * object to the listener when the element ends. Each child element has a small handler that turns
 * its value into a property and stores it under a fixed numeric key. Shading arrives through this
 * class's ShadingListener methods. Style and font names are turned into indexes through the
 * document sink, and names missing from its tables are dropped. Handlers reach the element through
 * weak references, so the element must stay reachable elsewhere while parsing.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.f.shape.text.NamedShape;
import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.BooleanValue;
import com.lanrobex.office.property.IntegerValue;
import com.lanrobex.office.property.PropertyHolder;
import com.lanrobex.office.property.StringValue;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.HighlightColor;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.values.ObjectValueElement;
import com.lanrobex.office.word.values.TextValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.values.WrappedValueElement;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Collects the run properties of one rPr element under their numeric keys and hands them to the
 * listener when the element ends.
 */
public class RPrElement extends ChoiceElement implements ShadingParser.ShadingListener {

	/**
	 * Called once per rPr with the set built since that rPr started; the next rPr starts a new set
	 * rather than reusing this one.
	 */
	public interface RPrListener {
		void setParagraphProps(DefaultValues props) throws UnexpectedElementException;
	}

	/** Underline kinds, in the order of their values under key 106. */
	static final List<String> UNDERLINES = Arrays.asList("none", "single", "double", "thick",
			"dotted", "dash", "dotDash", "dotDotDash", "dashLong", "wave", "wavyDouble", "wavyHeavy",
			"dashDotDotHeavy", "dashDotHeavy", "dashedHeavy", "dashLongHeavy", "dottedHeavy",
			"words");

	/** Highlight colours, in the order of their HighlightColor indexes. */
	static final List<String> HIGHLIGHTS = Arrays.asList("none", "black", "blue", "cyan", "green",
			"magenta", "red", "yellow", "white", "darkBlue", "darkCyan", "darkGreen", "darkMagenta",
			"darkRed", "darkYellow", "darkGray", "lightGray");

	/**
	 * The listener and the sink are held weakly; both must outlive parsing, or get returns null.
	 */
	protected WeakReference<RPrListener> listener;
	protected WeakReference<DocumentSink> document;
	/**
	 * A new set is created on every startElement, so values never carry over from one rPr into the
	 * next.
	 */
	protected DefaultValues props;

	public RPrElement(RPrListener listener, DocumentSink document) {
		super("rPr");
		this.listener = new WeakReference<RPrListener>(listener);
		this.document = new WeakReference<DocumentSink>(document);
		// Key map: style 0, fonts 100 to 103, italic 104, bold 105, underline 106, size 107,
		// colour 108, shading 109 to 111, strike 114, caps 115, spacing 117, highlight 119, width
		// 129, complex-script size 130, vanish 131.
		children = new ElementMatcher[] {
				new NamedShape("rStyle", new WrappedValueElement("rStyle", new StyleHandler(this))),
				new NamedShape("rFonts", new FontsElement(this)),
				new NamedShape("b", new TextValueElement("b", new Toggle(this, 105))),
				new NamedShape("i", new TextValueElement("i", new Toggle(this, 104))),
				new NamedShape("caps", new TextValueElement("caps", new Choice(this, 115, 2))),
				new NamedShape("smallCaps", new TextValueElement("smallCaps", new Choice(this, 115, 1))),
				new NamedShape("strike", new TextValueElement("strike", new Choice(this, 114, 1))),
				new NamedShape("dstrike", new TextValueElement("dstrike", new Choice(this, 114, 2))),
				new NamedShape("vanish", new TextValueElement("vanish", new Toggle(this, 131))),
				new NamedShape("color", new ColorElement("color", new ColorHandler(this),
						document.getHandleList())),
				new NamedShape("spacing", new ObjectValueElement("spacing", new Number(this, 117))),
				new NamedShape("w", new ObjectValueElement("w", new Number(this, 129))),
				new NamedShape("sz", new ObjectValueElement("sz", new Number(this, 107))),
				new NamedShape("szCs", new ObjectValueElement("szCs", new Number(this, 130))),
				new NamedShape("highlight", new WrappedValueElement("highlight", new HighlightHandler(this))),
				new NamedShape("u", new WrappedValueElement("u", new UnderlineHandler(this))),
				new NamedShape("shd", new ShadingParser(this, document.getHandleList())) };
	}

	@Override
	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(name, attributes, handler);
		// This must happen before the children are read, because their handlers write straight
		// into props.
		props = new DefaultValues();
	}

	@Override
	protected void finishElement(XmlHandler handler) throws UnexpectedElementException {
		// The object that was just filled is passed on as it is; no copy is made here.
		listener.get().setParagraphProps(props);
	}

	@Override
	public void onThemeFill(ColorValue fill) {
		props.putProperty(109, fill);
	}

	@Override
	public void onColor(ColorValue color) {
		props.putProperty(110, color);
	}

	@Override
	public void onPattern(IntProperty pattern) {
		props.putProperty(111, pattern);
	}

	/** An on/off property. */
	static class Toggle extends WeakHolder<RPrElement> implements TextValueElement.TextHandler {
		final int key;

		Toggle(RPrElement owner, int key) {
			super(owner);
			this.key = key;
		}

		@Override
		public void accept(BooleanValue value) {
			owner.get().props.putProperty(key, BoolValue.valueOf(value.getValue()));
		}
	}

	/** One choice of a property that holds one of several kinds; off gives 0. */
	static class Choice extends WeakHolder<RPrElement> implements TextValueElement.TextHandler {
		final int key;
		final int choice;

		Choice(RPrElement owner, int key, int choice) {
			super(owner);
			this.key = key;
			this.choice = choice;
		}

		@Override
		public void accept(BooleanValue value) {
			// Two elements share each key. Under 115, caps on gives 2 and smallCaps on gives 1;
			// under 114, strike on gives 1 and dstrike on gives 2. Turning either element off
			// writes 0, and when both appear, the later one is written last.
			owner.get().props.putProperty(key, IntProperty.of(value.getValue() ? choice : 0));
		}
	}

	static class Number extends WeakHolder<RPrElement> implements ObjectValueElement.ObjectHandler {
		final int key;

		Number(RPrElement owner, int key) {
			super(owner);
			this.key = key;
		}

		@Override
		public void accept(IntegerValue value) {
			// A value that comes back null writes nothing, so the key stays unset instead of
			// holding 0.
			if (value.getValue() != null) {
				owner.get().props.putProperty(key, IntProperty.of(value.getValue()));
			}
		}
	}

	static class StyleHandler extends WeakHolder<RPrElement> implements WrappedValueElement.WrappedValueHandler {
		StyleHandler(RPrElement owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue value) {
			// A defaulted value skips the sink lookup. Otherwise the style name is turned into its
			// index in the document's styles, and -1 (not found) stores nothing under key 0.
			int index = value.isDefaulted() ? -1
					: owner.get().document.get().findStyleIndex(value.getText());
			if (index != -1) {
				owner.get().props.putProperty(0, IntProperty.of(index));
			}
		}
	}

	static class ColorHandler extends WeakHolder<RPrElement> implements ColorElement.ColorListener {
		ColorHandler(RPrElement owner) {
			super(owner);
		}

		@Override
		public void onColor(PropertyHolder value) {
			if (!value.isDefaulted()) {
				owner.get().props.putProperty(108, value.getProperty());
			}
		}
	}

	static class HighlightHandler extends WeakHolder<RPrElement> implements WrappedValueElement.WrappedValueHandler {
		HighlightHandler(RPrElement owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue value) {
			// The position in HIGHLIGHTS is the HighlightColor index: "yellow" is 7 and
			// "lightGray" is 16. Names not listed give -1 and are ignored.
			int index = HIGHLIGHTS.indexOf(value.getText());
			if (index != -1) {
				owner.get().props.putProperty(119, HighlightColor.ofIndex(index));
			}
		}
	}

	static class UnderlineHandler extends WeakHolder<RPrElement> implements WrappedValueElement.WrappedValueHandler {
		UnderlineHandler(RPrElement owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue value) {
			// The stored value is the name's position in UNDERLINES: "double" gives 2, "wave" 9
			// and "words" 17. Unknown kinds store nothing.
			int index = UNDERLINES.indexOf(value.getText());
			if (index != -1) {
				owner.get().props.putProperty(106, IntProperty.of(index));
			}
		}
	}

	/** The fonts of the run by script: ascii, hAnsi, eastAsia and cs, as font table indexes. */
	static class FontsElement extends NamedUnknownElement {
		/**
		 * The order fixes the keys: script i is stored under 100 + i, so ascii is 100 and cs is
		 * 103.
		 */
		static final String[] SCRIPTS = { "ascii", "hAnsi", "eastAsia", "cs" };
		WeakReference<RPrElement> owner;

		FontsElement(RPrElement owner) {
			super("rFonts");
			this.owner = new WeakReference<RPrElement>(owner);
		}

		@Override
		public void onEnter(String name, Attributes attributes, XmlHandler handler)
				throws UnexpectedElementException {
			super.onEnter(name, attributes, handler);
			// Writes into the enclosing rPr's props, so it relies on that rPr's startElement
			// having run first.
			RPrElement rPr = owner.get();
			for (int i = 0; i < SCRIPTS.length; i++) {
				String font = getAttribute(attributes, SCRIPTS[i], handler);
				// A missing attribute skips the lookup, and a name the font table lacks returns -1
				// and is skipped too; other scripts are still stored. Example: an eastAsia font
				// found at index 4 stores 4 under key 102.
				int index = font != null ? rPr.document.get().findFontIndex(font) : -1;
				if (index != -1) {
					rPr.props.putProperty(100 + i, IntProperty.of(index));
				}
			}
		}
	}
}
