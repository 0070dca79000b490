/*
 * Routes the four children of a border-set element (top, left, bottom, right) each to its own
 * SideBorderParser, and all four report to the one listener given. The element's local name comes
 * from the caller, so one class can serve more than one border container.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.f.shape.text.NamedShape;

public class BorderSetParser extends ChoiceElement {

	
	public BorderSetParser(SideBorderParser.SideBorderListener listener, String localName) {
		super(localName);
		super.children = new ElementMatcher[] { 
				new NamedShape("top", new SideBorderParser(listener)),
				new NamedShape("left", new SideBorderParser(listener)),
				new NamedShape("bottom", new SideBorderParser(listener)),
				new NamedShape("right", new SideBorderParser(listener)) };
	}


}
