/*
 * Maps a jc element's val attribute to an alignment number and passes it to a
 * JustificationListener.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.word.props.IntProperty;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class JustificationElement extends NamedUnknownElement {
	public interface JustificationListener {
		public void setAlignment(IntProperty value);
	}
	
	protected WeakReference<JustificationListener> listenerRef;
	
	public JustificationElement(JustificationListener listener) {
		super("jc");
		
		// Unlike its sibling elements, this one creates the reference even for a null listener;
		// get then returns null, so the check in onEnter covers both a null and a collected
		// listener.
		listenerRef = new WeakReference<JustificationListener>(listener);
	}
	
	@Override
	public void onEnter(String name, Attributes localAttrs, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, localAttrs, reader);
		
		JustificationListener listener = listenerRef.get();
		if (listener != null) {
			// Matches are exact and case-sensitive: left 0, center 1, right 2, both 3, distribute
			// 4. Any other value, such as "start", makes no call and leaves the listener's
			// alignment as it was.
			String text = getAttribute(localAttrs, "val", reader);
			
			if (text.compareTo("left") == 0) {
				listener.setAlignment(IntProperty.of(0));
			}
			if (text.compareTo("center") == 0) {
				listener.setAlignment(IntProperty.of(1));
			}
			if (text.compareTo("right") == 0) {
				listener.setAlignment(IntProperty.of(2));
			}
			if (text.compareTo("both") == 0) {
				listener.setAlignment(IntProperty.of(3));
			}
			if (text.compareTo("distribute") == 0) {
				listener.setAlignment(IntProperty.of(4));
			}
		}
	}
}
