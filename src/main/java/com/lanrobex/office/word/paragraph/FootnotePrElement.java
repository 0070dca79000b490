/*
 * Parses a footnote or endnote properties element. Its pos, numFmt, numStart and numRestart
 * children become a NoteProperties, which is handed to the listener when the element ends. Each
 * child parser writes into this element's fields through a small handler that holds it weakly.
 * onEnter resets the fields to defaults first, so no value carries over from a previous element,
 * and onEnd builds the result from whatever the children set.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;
import com.lanrobex.office.property.StringValue;
import com.lanrobex.office.f.shape.text.NamedShape;
import com.lanrobex.office.word.values.ObjectValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.values.WrappedValueElement;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.NoteProperties;

public class FootnotePrElement extends ChoiceElement
		implements NumFormatElement.Listener, ObjectValueElement.ObjectHandler {

	public static interface FootnotePrListener {
		void onFootnotePr(NoteProperties prop) throws UnexpectedElementException;
	}

	/**
	 * Maps pos to codes: pageBottom is 0, beneathText is 1, sectEnd is 2 and docEnd is 3. Any
	 * other value throws AssertionError.
	 */
	static class PositionHandler extends WeakHolder<FootnotePrElement>
			implements WrappedValueElement.WrappedValueHandler {
		public PositionHandler(FootnotePrElement owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue StringValue) throws UnexpectedElementException {
			String val = StringValue.getText();
			FootnotePrElement owner = this.owner.get();
			if (val.compareTo("pageBottom") == 0) {
				owner.position = 0;
			} else if (val.compareTo("beneathText") == 0) {
				owner.position = 1;
			} else if (val.compareTo("sectEnd") == 0) {
				owner.position = 2;
			} else if (val.compareTo("docEnd") == 0) {
				owner.position = 3;
			} else {
				throw new AssertionError();
			}
		}
	}

	/**
	 * Stores the numStart integer in the owner's numStart field.
	 */
	static class StartHandler extends WeakHolder<FootnotePrElement> implements ObjectValueElement.ObjectHandler {
		public StartHandler(FootnotePrElement owner) {
			super(owner);
		}

		@Override
		public void accept(IntegerValue iv) throws UnexpectedElementException {
			FootnotePrElement owner = this.owner.get();
			owner.numStart = iv.getValue().intValue();
		}
	}

	/**
	 * Maps numRestart to codes: continuous is 0, eachSect is 1 and eachPage is 2. Other values
	 * throw AssertionError.
	 */
	static class RestartHandler extends WeakHolder<FootnotePrElement>
			implements WrappedValueElement.WrappedValueHandler {
		public RestartHandler(FootnotePrElement owner) {
			super(owner);
		}

		@Override
		public void accept(StringValue StringValue) throws UnexpectedElementException {
			String val = StringValue.getText();
			FootnotePrElement owner = this.owner.get();
			if (val.compareTo("continuous") == 0) {
				owner.restart = 0;
			} else if (val.compareTo("eachSect") == 0) {
				owner.restart = 1;
			} else if (val.compareTo("eachPage") == 0) {
				owner.restart = 2;
			} else {
				throw new AssertionError();
			}
		}
	}

	protected WeakReference<FootnotePrListener> listenerRef;

	/**
	 * Written by the child handlers between onEnter and onEnd, and read only in onEnd.
	 */
	protected int position;
	protected int numFormat;
	protected int numStart;
	protected int restart;

	public FootnotePrElement(String tagName, FootnotePrListener listener) {
		super(tagName);
		if (listener != null) {
			this.listenerRef = new WeakReference<FootnotePrListener>(listener);
		}
		// Each handler gets this element so it can write its fields. pos and numRestart go through
		// text handlers, numFmt comes back through onNumFormat, and numStart goes through an
		// integer handler.
		this.children = new ElementMatcher[] { new NamedShape("pos", new WrappedValueElement("pos", new PositionHandler(this))), new NamedShape("numFmt", new NumFormatElement("numFmt", this)),
				new NamedShape("numStart", new ObjectValueElement("numStart", new StartHandler(this))), new NamedShape("numRestart", new WrappedValueElement("numRestart", new RestartHandler(this))) };
	}

	@Override
	public void onNumFormat(IntProperty value) {
		// Called by the numFmt child, and stores its format code unchanged.
		this.numFormat = value.getValue();
	}

	@Override
	public void accept(IntegerValue IntegerValue) throws UnexpectedElementException {
		int val = IntegerValue.getValue().intValue();
		this.numStart = val;
	}

	@Override
	protected void onEnd(XmlHandler handler) throws UnexpectedElementException {
		super.onEnd(handler);
		// For example, an endnote element with no children yields position 3, format 3, start 1
		// and restart 0.
		NoteProperties np = new NoteProperties(position, numFormat, numStart, restart);
		FootnotePrListener listener = this.listenerRef.get();
		listener.onFootnotePr(np);
	}

	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);

		// footnotes default to the bottom of the page, endnotes to the end of the document
		if (lName.compareTo("footnotePr") == 0) {
			this.numFormat = 0;
			this.position = 0;

		} else {
			this.numFormat = 3;
			this.position = 3;
		}

		// The start and restart defaults are the same for both kinds of note.
		this.numStart = 1;
		this.restart = 0;
	}

}
