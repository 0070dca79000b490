/*
 * Builds one section's page settings in a DefaultProperties that is created at each sectPr start
 * and passed, with the handler, to the listener when the element ends. Page size and margins
 * arrive through the PageSizeHandler and PageMarginHandler listener methods. The break type,
 * title-page flag, columns and header and footer references each have a small handler that writes
 * fixed keys. Header and footer references are resolved during parsing: the sink loads the
 * referenced part and returns an index, which is what the section stores.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.MapElement;
import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.BooleanValue;
import com.lanrobex.office.property.IntegerValue;
import com.lanrobex.office.property.StringValue;
import com.lanrobex.office.word.io.docx.DocumentSink;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultProperties;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.values.TextValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.values.WrappedValueElement;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads sectPr: page size and margins, columns, the section break, a distinct first page, and the
 * headers and footers, which the sink loads. The section goes to the listener when the element
 * ends.
 */
public class SectPrElement extends MapElement implements PageSizeHandler.PageSizeListener,
		PageMarginHandler.PageMarginListener {

	/**
	 * Called once at each sectPr end with the handler and the finished section.
	 */
	public interface Listener {
		void onSectPr(XmlHandler handler, DefaultProperties section) throws UnexpectedElementException;
	}

	/** Header and footer kinds, in the order of their keys: 319 to 321 and 322 to 324. */
	static final List<String> KINDS = Arrays.asList("default", "even", "first");

	/** Section breaks by their code under key 300. */
	static final List<String> BREAKS = Arrays.asList("nextPage", "nextColumn", "continuous",
			"evenPage", "oddPage");

	protected WeakReference<DocumentSink> document;
	protected WeakReference<Listener> listener;
	/**
	 * Recreated on each start, so two sectPr elements never share values; the listener receives
	 * the object itself.
	 */
	protected DefaultProperties section;

	public SectPrElement(DocumentSink document, Listener listener) {
		super("sectPr");
		this.document = new WeakReference<DocumentSink>(document);
		this.listener = new WeakReference<Listener>(listener);
		children = new HashMap<>();
		children.put("headerReference", new ReferenceElement(this, false));
		children.put("footerReference", new ReferenceElement(this, true));
		children.put("type", new WrappedValueElement("type", new BreakHandler(this)));
		children.put("pgSz", new PageSizeHandler(this));
		children.put("pgMar", new PageMarginHandler(this));
		children.put("cols", new ColumnsElement(this));
		children.put("titlePg", new TextValueElement("titlePg", new TitlePageHandler(this)));
	}

	@Override
	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(name, attributes, handler);
		section = new DefaultProperties();
	}

	@Override
	protected void finishElement(XmlHandler handler) throws UnexpectedElementException {
		listener.get().onSectPr(handler, section);
	}

	@Override
	public void setLandscape(boolean landscape) {
		// Keys written by the page handlers: 301 orientation (landscape 1, portrait 0), 302
		// height, 303 width, and 304 to 310 margins in the order top, bottom, left, right, gutter,
		// footer, header.
		section.putProperty(301, IntProperty.of(landscape ? 1 : 0));
	}

	@Override
	public void setHeight(int height) {
		section.putProperty(302, IntProperty.of(height));
	}

	@Override
	public void setWidth(int width) {
		section.putProperty(303, IntProperty.of(width));
	}

	@Override
	public void setMarginTop(int margin) {
		section.putProperty(304, IntProperty.of(margin));
	}

	@Override
	public void setMarginBottom(int margin) {
		section.putProperty(305, IntProperty.of(margin));
	}

	@Override
	public void setMarginLeft(int margin) {
		section.putProperty(306, IntProperty.of(margin));
	}

	@Override
	public void setMarginRight(int margin) {
		section.putProperty(307, IntProperty.of(margin));
	}

	@Override
	public void setMarginGutter(int margin) {
		section.putProperty(308, IntProperty.of(margin));
	}

	@Override
	public void setMarginFooter(int margin) {
		section.putProperty(309, IntProperty.of(margin));
	}

	@Override
	public void setMarginHeader(int margin) {
		section.putProperty(310, IntProperty.of(margin));
	}

	/** A header or footer of the section: the sink loads its part into the story. */
	static class ReferenceElement extends NamedUnknownElement {
		WeakReference<SectPrElement> owner;
		/**
		 * This flag chooses both the element name matched and the key array the stored index goes
		 * under.
		 */
		boolean footer;

		ReferenceElement(SectPrElement owner, boolean footer) {
			super(footer ? "footerReference" : "headerReference");
			this.owner = new WeakReference<SectPrElement>(owner);
			this.footer = footer;
		}

		@Override
		public void onEnter(String name, Attributes attributes, XmlHandler handler)
				throws UnexpectedElementException {
			super.onEnter(name, attributes, handler);
			// Position in KINDS: default 0, even 1, first 2; a missing or unknown type gives -1.
			int kind = KINDS.indexOf(getAttribute(attributes, "type", handler));
			// The relationship id is read directly from the attributes, under the prefix of the
			// namespace the handler returns for -200, rather than through getAttribute.
			String id = attributes.getValue(handler.findNamespaceById(-200).getPrefix() + "id");
			// Without a usable kind and id, nothing is loaded and no key is set.
			if (kind == -1 || id == null) {
				return;
			}
			SectPrElement sectPr = owner.get();
			// The sink loads the part, given the footer flag and the kind. A result of -1 leaves
			// the section without the key.
			int index = sectPr.document.get().loadHeaderFooter(id, footer, kind);
			if (index != -1) {
				// Footers take their key from DefaultProperties.ROW_MARGIN_KEYS and headers from
				// CELL_MARGIN_KEYS, both indexed by kind; for example, a first-page footer uses
				// ROW_MARGIN_KEYS[2].
				int key = footer ? DefaultProperties.ROW_MARGIN_KEYS[kind]
						: DefaultProperties.CELL_MARGIN_KEYS[kind];
				sectPr.section.putProperty(key, IntProperty.of(index));
			}
		}
	}

	/** The number of columns (key 312) and the space between them (key 313). */
	static class ColumnsElement extends NamedUnknownElement {
		WeakReference<SectPrElement> owner;

		ColumnsElement(SectPrElement owner) {
			super("cols");
			this.owner = new WeakReference<SectPrElement>(owner);
		}

		@Override
		public void onStartElement(XmlHandler handler, String name, Attributes attributes) {
			// Anything nested inside cols is skipped; only the element's own attributes are read,
			// in onEnter.
			handler.skipElementContent();
		}

		@Override
		public void onEnter(String name, Attributes attributes, XmlHandler handler)
				throws UnexpectedElementException {
			super.onEnter(name, attributes, handler);
			DefaultProperties section = owner.get().section;
			// Each attribute is optional and stored on its own: num="2" alone sets 312 to 2 and
			// leaves 313 unset.
			String num = getAttribute(attributes, "num", handler);
			if (num != null) {
				section.putProperty(312, IntProperty.of(new IntegerValue(num).getValue()));
			}
			String space = getAttribute(attributes, "space", handler);
			if (space != null) {
				section.putProperty(313, IntProperty.of(new IntegerValue(space).getValue()));
			}
		}
	}

	static class BreakHandler extends WeakHolder<SectPrElement> implements WrappedValueElement.WrappedValueHandler {
		BreakHandler(SectPrElement owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue value) {
			// Codes follow BREAKS: nextPage 0, nextColumn 1, continuous 2, evenPage 3, oddPage 4.
			// Other values store nothing.
			int code = BREAKS.indexOf(value.getText());
			if (code != -1) {
				owner.get().section.putProperty(300, IntProperty.of(code));
			}
		}
	}

	static class TitlePageHandler extends WeakHolder<SectPrElement> implements TextValueElement.TextHandler {
		TitlePageHandler(SectPrElement owner) {
			super(owner);
		}

		@Override
		public void accept(BooleanValue value) {
			// Both on and off are stored, as a BoolValue under 325.
			owner.get().section.putProperty(325, BoolValue.valueOf(value.getValue()));
		}
	}
}
