package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.ChoiceElement;
import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.common.handles.HandleList;
import com.lanrobex.office.word.loader.ooxml.binding.ElementBinding;

/**
 * Parses pBdr with one BorderElement per side, all reporting to the same callback. The callback
 * tells the sides apart by the name it receives.
 */
public class ParagraphBordersHandler extends ChoiceElement {

	public ParagraphBordersHandler(BorderElement.BorderListener callback, HandleList handleList) {
		super("pBdr");
		children = new ElementMatcher[] {
				new ElementBinding("top",
						new BorderElement(callback, handleList)),
				new ElementBinding("left", new BorderElement(callback,
						handleList)),
				new ElementBinding("bottom", new BorderElement(callback,
						handleList)),
				new ElementBinding("right", new BorderElement(callback,
						handleList)),
				new ElementBinding("between", new BorderElement(callback,
						handleList)),
				new ElementBinding("bar", new BorderElement(callback,
						handleList)) };
	}
}
