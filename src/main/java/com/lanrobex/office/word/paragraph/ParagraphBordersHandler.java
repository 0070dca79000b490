/*
 * Matches the paragraph-border element and routes each of its six side children (top, left,
 * bottom, right, between, bar) to a BorderElement. Every side gets its own BorderElement instance,
 * but all of them report to the same callback and share one handle list.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.drawing.style.HandleList;
import com.lanrobex.office.f.shape.text.NamedShape;

public class ParagraphBordersHandler extends ChoiceElement {

	public ParagraphBordersHandler(BorderElement.BorderListener callback, HandleList handleList) {
		super("pBdr");
		children = new ElementMatcher[] {
				new NamedShape("top",
						new BorderElement(callback, handleList)),
				new NamedShape("left", new BorderElement(callback,
						handleList)),
				new NamedShape("bottom", new BorderElement(callback,
						handleList)),
				new NamedShape("right", new BorderElement(callback,
						handleList)),
				new NamedShape("between", new BorderElement(callback,
						handleList)),
				new NamedShape("bar", new BorderElement(callback,
						handleList)) };
	}
}
