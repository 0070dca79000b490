/*
 * Handles a br tag by asking the note container for a line, page or column break, chosen by the
 * type attribute.
 */
package com.lanrobex.office.word.paragraph;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.model.NamedUnknownElement;
import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.model.XmlHandler;

public class BreakElement extends NamedUnknownElement {
	
	protected WeakReference<NoteContainer> host;
	
	public BreakElement(NoteContainer annotation) {
		super("br");
		if ( annotation != null) {
			this.host = new WeakReference<NoteContainer>(annotation);
		}
	}
	
	@Override
	public void onEnter(String lName, Attributes atts, XmlHandler doc) throws UnexpectedElementException {
		super.onEnter(lName, atts, doc);

		String type = getAttribute(atts, "type", doc);
		
		// A missing type means a line break. A type other than textWrapping, page or column adds
		// nothing.
		if (type != null) {
			// The three checks are separate ifs, but their values differ, so at most one of them
			// matches.
			if (type.compareTo("textWrapping") == 0) {
				this.host.get().addLineBreak();
			}
			
			if (type.compareTo("page") == 0) {
				this.host.get().addPageBreak();
			}
			
			if (type.compareTo("column") == 0) {
				this.host.get().addColumnBreak();
			}
		} else {
			this.host.get().addLineBreak();
		}
	}

}
