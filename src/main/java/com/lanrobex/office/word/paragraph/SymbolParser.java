/*
 * Reads the font and char attributes of a sym element. When both are present, it hands the font
 * name and the decoded character code to a weakly held NoteContainer through addSymbol.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;
import com.lanrobex.office.util.ColorParser;

import org.xml.sax.Attributes;

public class SymbolParser extends NamedUnknownElement {

	
	protected WeakReference<NoteContainer> containerRef;

	
	public SymbolParser(NoteContainer container) {
		super("sym");
		if (container != null)
			containerRef = new WeakReference<NoteContainer>(container);
	}
	
	
	@Override
	public void onElementStart(String localName, Attributes attrs, XmlHandler xmlHandler)
			throws UnexpectedElementException {
		super.onElementStart(localName, attrs, xmlHandler);
		
		// parse font
		String font = getAttribute(attrs, "font", xmlHandler);
		
		// parse character
		String hex = getAttribute(attrs, "char", xmlHandler);
		
		// A symbol needs both attributes. The char value is read as hexadecimal by
		// ColorParser.parseHex4, and if no container was given at construction the symbol is
		// dropped after decoding.
		if (font != null && hex != null) {
			int character = ColorParser.parseHex4(hex);
			if (containerRef != null)
				containerRef.get().addSymbol(font, character);
		}
	}
	

}
