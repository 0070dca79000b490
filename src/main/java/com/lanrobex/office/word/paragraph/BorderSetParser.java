package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.word.loader.docx.common.NamedMatcher;

/**
 * A border set under an element name chosen by the caller. Its top, left, bottom and right each
 * get their own SideBorderParser, and all share one listener.
 */
public class BorderSetParser extends ChoiceElement {

	
	public BorderSetParser(SideBorderParser.SideBorderListener listener, String localName) {
		super(localName);
		super.children = new ElementMatcher[] { 
				new NamedMatcher("top", new SideBorderParser(listener)),
				new NamedMatcher("left", new SideBorderParser(listener)),
				new NamedMatcher("bottom", new SideBorderParser(listener)),
				new NamedMatcher("right", new SideBorderParser(listener)) };
	}


}
