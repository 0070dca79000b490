/*
 * Parses trPr into a DefaultProperties2 created at each start and passed to the listener at the
 * end. The children sit in a name map, so they may appear in any order. The three flags share Flag
 * with different keys, and trHeight has its own element. Every child writes into the parser's
 * current props field through a weak owner reference.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.MapElement;
import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.BooleanValue;
import com.lanrobex.office.property.IntegerValue;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultProperties2;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.values.TextValueElement;
import com.lanrobex.office.word.values.WeakHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Reads trPr, whose children come in any order: header row, height and its rule, no split across
 * pages, hidden. They go to the listener when the element ends.
 */
public class TableRowPropsParser extends MapElement {

	public interface RowPropsListener {
		void onRowProps(DefaultProperties2 props);
	}

	/**
	 * Held weakly, so the caller must keep the listener reachable until the row properties are
	 * delivered.
	 */
	protected WeakReference<RowPropsListener> listener;
	protected DefaultProperties2 props;

	public TableRowPropsParser(RowPropsListener listener) {
		super("trPr");
		this.listener = new WeakReference<RowPropsListener>(listener);
		children = new HashMap<>();
		// Keys: tblHeader 1100, cantSplit 1109, hidden 1104.
		children.put("tblHeader", new TextValueElement("tblHeader", new Flag(this, DefaultProperties2.TABLE_HEADER)));
		children.put("cantSplit", new TextValueElement("cantSplit", new Flag(this, DefaultProperties2.CANT_SPLIT)));
		children.put("hidden", new TextValueElement("hidden", new Flag(this, DefaultProperties2.HIDDEN)));
		children.put("trHeight", new HeightElement(this));
	}

	@Override
	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(name, attributes, handler);
		// A new set for each trPr, so values from an earlier row do not carry over.
		props = new DefaultProperties2();
	}

	@Override
	protected void finishElement(XmlHandler handler) throws UnexpectedElementException {
		listener.get().onRowProps(props);
	}

	static class Flag extends WeakHolder<TableRowPropsParser> implements TextValueElement.TextHandler {
		final int key;

		Flag(TableRowPropsParser owner, int key) {
			super(owner);
			this.key = key;
		}

		@Override
		public void accept(BooleanValue value) {
			// Stores under the key this Flag was built with, overwriting an earlier value for it.
			owner.get().props.putProperty(key, BoolValue.valueOf(value.getValue()));
		}
	}

	/** The row height (key 1102) and its rule (key 1103: auto 0, atLeast 1, exact 2). */
	static class HeightElement extends NamedUnknownElement {
		WeakReference<TableRowPropsParser> owner;

		HeightElement(TableRowPropsParser owner) {
			super("trHeight");
			this.owner = new WeakReference<TableRowPropsParser>(owner);
		}

		@Override
		public void onEnter(String name, Attributes attributes, XmlHandler handler)
				throws UnexpectedElementException {
			super.onEnter(name, attributes, handler);
			String height = getAttribute(attributes, "val", handler);
			String rule = getAttribute(attributes, "hRule", handler);
			DefaultProperties2 props = owner.get().props;
			// Without val no height is stored, but the rule below is still written.
			if (height != null) {
				props.putProperty(1102, IntProperty.of(new IntegerValue(height).getValue()));
			}
			// A missing or unknown hRule gives 1; for example, val="400" with no hRule stores
			// 1102=400 and 1103=1.
			props.putProperty(1103, IntProperty.of("auto".equals(rule) ? 0 : "exact".equals(rule) ? 2 : 1));
		}
	}
}
