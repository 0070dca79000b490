/*
 * Parses a tblBorders element by routing each of its six named children to its own BorderElement:
 * the four outer edges (top, left, bottom, right) and the two inner lines, insideH and insideV.
 * All six BorderElements share the one listener and the one color host passed in. There is one
 * parser per child name, created once in the constructor.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.drawing.style.HandleList;
import com.lanrobex.office.f.shape.text.NamedShape;

public class TableBordersParser extends ChoiceElement {

	public TableBordersParser(BorderElement.BorderListener listener, HandleList colorHost) {
		super("tblBorders");
		super.children = new ElementMatcher[] { 
				new NamedShape("top", new BorderElement(listener, colorHost)),
				new NamedShape("left", new BorderElement(listener, colorHost)),
				new NamedShape("bottom", new BorderElement(listener, colorHost)),
				new NamedShape("right", new BorderElement(listener, colorHost)),
				new NamedShape("insideH", new BorderElement(listener, colorHost)),
				new NamedShape("insideV", new BorderElement(listener, colorHost)) };
	}

}
