package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.drawing.theme.HandleList;
import com.lanrobex.office.word.loader.docx.common.NamedMatcher;

/**
 * Each of the six tblBorders children gets its own BorderElement. All of them report to the same
 * listener with the same color host.
 */
public class TableBordersParser extends ChoiceElement {

	public TableBordersParser(BorderElement.BorderListener listener, HandleList colorHost) {
		super("tblBorders");
		super.children = new ElementMatcher[] { 
				new NamedMatcher("top", new BorderElement(listener, colorHost)),
				new NamedMatcher("left", new BorderElement(listener, colorHost)),
				new NamedMatcher("bottom", new BorderElement(listener, colorHost)),
				new NamedMatcher("right", new BorderElement(listener, colorHost)),
				new NamedMatcher("insideH", new BorderElement(listener, colorHost)),
				new NamedMatcher("insideV", new BorderElement(listener, colorHost)) };
	}

}
