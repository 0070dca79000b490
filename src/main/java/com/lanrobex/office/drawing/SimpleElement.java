/*
 * Shorthand for ElementMatcher that passes -1001 as the first argument in each constructor and
 * forwards name, parent and required flag as given.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.model.ElementMatcher;
import com.lanrobex.office.model.Parent;

public class SimpleElement extends ElementMatcher {
	public SimpleElement(String name, Parent parent, boolean required) {
		super(-1001, name, parent, required);
	}

	public SimpleElement(String name, Parent parent) {
		super(-1001, name, parent);
	}

	public SimpleElement(String name) {
		super(-1001, name);
	}
}
