/*
 * Reads an ind element's left, right, hanging and firstLine attributes as integers and passes each
 * one present to an IndentListener setter, in that order. Attributes are looked up by a qualified
 * name built from the prefix of the namespace with id -1 plus the local name. An absent attribute
 * triggers no call.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.property.IntegerValue;
import com.lanrobex.office.word.props.IntProperty;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class IndentElement extends NamedUnknownElement {
	public interface IndentListener {
		public void setFirstLine(IntProperty value);
		public void setHanging(IntProperty value);
		public void setRight(IntProperty value);
		public void setLeft(IntProperty value);
	}
	
	/**
	 * Null when the constructor receives null.
	 */
	protected WeakReference<IndentListener> listenerRef;
	
	public IndentElement(IndentListener listener) {
		super("ind");
		
		if (listener != null) {
			this.listenerRef = new WeakReference<IndentListener>(listener);
		}
	}

	@Override
	public void onEnter(String name, Attributes localAttrs, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, localAttrs, reader);
		
		IndentListener listener = listenerRef.get();
		// If the listener has been collected, the element is entered without reporting anything.
		if (listener != null) {
			String prefix = reader.findNamespaceById(-1).getPrefix();
			// One IntegerValue parses each attribute in turn.
			IntegerValue value = new IntegerValue();
			
			String table = prefix + "left";
			String text = localAttrs.getValue(table);
			if (text != null) {
				value.parse(text);
				listener.setLeft(IntProperty.of(value.getValue()));
			}
			
			table = prefix + "right";
			text = localAttrs.getValue(table);
			if (text != null) {
				value.parse(text);
				listener.setRight(IntProperty.of(value.getValue()));
			}
			
			// A hanging indent is stored as a negative first line indent
			table = prefix + "hanging";
			text = localAttrs.getValue(table);
			if (text != null) {
				value.parse(text);
				// A hanging value of 360 reaches setHanging as -360.
				listener.setHanging(IntProperty.of(-value.getValue()));
			}
			
			table = prefix + "firstLine";
			text = localAttrs.getValue(table);
			if (text != null) {
				value.parse(text);
				listener.setFirstLine(IntProperty.of(value.getValue()));
			}
		}
	}
}
