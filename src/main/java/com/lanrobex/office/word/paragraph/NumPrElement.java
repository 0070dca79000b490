/*
 * Collects the two children of a numbering-properties element into level and numId, then reports
 * them in one listener call when the element ends. startElement resets both fields before any
 * child is read. Each child's ObjectValueElement passes its integer to a Value, which writes the
 * field chosen by its isLevel flag.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.f.shape.text.NamedShape;
import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;
import com.lanrobex.office.word.values.ObjectValueElement;
import com.lanrobex.office.word.values.WeakHolder;

import org.xml.sax.Attributes;

/**
 * Reads numPr: the list level (ilvl) and the numbering instance (numId) of a paragraph, reported
 * when the element ends if it named an instance.
 */
public class NumPrElement extends ChoiceElement {

	/**
	 * Called at most once per numPr, and only after both children have been read.
	 */
	public interface NumPrListener {
		/** The paragraph's list level and numbering instance. */
		void setLineSpacing(int level, int numId) throws UnexpectedElementException;
	}

	protected NumPrListener listener;
	protected int level;
	protected int numId;

	public NumPrElement(NumPrListener listener) {
		super("numPr");
		this.listener = listener;
		children = new ElementMatcher[] {
				new NamedShape("ilvl", new ObjectValueElement("ilvl", new Value(this, true))),
				new NamedShape("numId", new ObjectValueElement("numId", new Value(this, false))) };
	}

	@Override
	public void startElement(String name, Attributes attributes, XmlHandler handler)
			throws UnexpectedElementException {
		super.startElement(name, attributes, handler);
		// These are the defaults: level 0 when ilvl is absent, and numId -1 meaning no instance
		// has been seen yet.
		level = 0;
		numId = -1;
	}

	@Override
	protected void finishElement(XmlHandler handler) throws UnexpectedElementException {
		// Example: ilvl 2 with numId 5 reports (2, 5), and numId 5 alone reports (0, 5). ilvl
		// alone reports nothing, and neither does a numId of -1 read from the markup.
		if (numId != -1) {
			listener.setLineSpacing(level, numId);
		}
	}

	static class Value extends WeakHolder<NumPrElement> implements ObjectValueElement.ObjectHandler {
		final boolean isLevel;

		Value(NumPrElement owner, boolean isLevel) {
			super(owner);
			this.isLevel = isLevel;
		}

		@Override
		public void accept(IntegerValue value) {
			// A child whose integer comes back null leaves its field at the reset value.
			if (value.getValue() == null) {
				return;
			}
			if (isLevel) {
				owner.get().level = value.getValue();
			} else {
				owner.get().numId = value.getValue();
			}
		}
	}
}
