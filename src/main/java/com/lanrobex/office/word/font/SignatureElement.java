/*
 * Reads a font signature element's usb0 to usb3 and csb0 to csb1 attributes into a new Signature,
 * parsing each one with ColorParser.parseHex8. It then passes the Signature to the listener given
 * at construction, which for a font entry is FontElement.
 */
package com.lanrobex.office.word.font;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.util.ColorParser;
import com.lanrobex.office.word.props.FontSignatureProperty;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class SignatureElement extends NamedUnknownElement {
	public interface SignatureListener {
		public void setSignature(FontSignatureProperty.Signature signature);
	}
	
	/**
	 * Held weakly; stays null when the constructor receives null.
	 */
	protected WeakReference<SignatureListener> listenerRef;
	
	public SignatureElement(SignatureListener listener) {
		super("sig");
		
		if (listener != null) {
			listenerRef = new WeakReference<SignatureListener>(listener);
		}
	}
	
	@Override
	public void onEnter(String name, Attributes attributes, XmlHandler reader)
			throws UnexpectedElementException {
		super.onEnter(name, attributes, reader);
		
		// A new Signature is built for each element, so a missing attribute leaves its slot as the
		// Signature constructor set it and never takes a value from an earlier font.
		FontSignatureProperty.Signature signature = new FontSignatureProperty.Signature();
		
		String text = getAttribute(attributes, "usb0", reader);
		if (text != null) {
			signature.usb[0] = ColorParser.parseHex8(text);
		}
		
		text = getAttribute(attributes, "usb1", reader);
		if (text != null) {
			signature.usb[1] = ColorParser.parseHex8(text);
		}
		
		text = getAttribute(attributes, "usb2", reader);
		if (text != null) {
			signature.usb[2] = ColorParser.parseHex8(text);
		}
		
		text = getAttribute(attributes, "usb3", reader);
		if (text != null) {
			signature.usb[3] = ColorParser.parseHex8(text);
		}
		
		text = getAttribute(attributes, "csb0", reader);
		if (text != null) {
			signature.csb[0] = ColorParser.parseHex8(text);
		}
		
		text = getAttribute(attributes, "csb1", reader);
		if (text != null) {
			signature.csb[1] = ColorParser.parseHex8(text);
		}
		
		// The listener receives the signature once, after all six attributes have been checked.
		listenerRef.get().setSignature(signature);
	}
}
