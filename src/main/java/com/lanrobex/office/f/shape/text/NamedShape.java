/*
 * Matches elements by tag name under the given parent, passing a fixed -1 to ElementMatcher.
 */
package com.lanrobex.office.f.shape.text;

import com.lanrobex.office.model.Parent;
import com.lanrobex.office.model.ElementMatcher;

public class NamedShape extends ElementMatcher {

	public NamedShape(String tagName, Parent parent) {
		super(-1, tagName, parent);
	}
}
