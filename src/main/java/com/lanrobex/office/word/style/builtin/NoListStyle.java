package com.lanrobex.office.word.style.builtin;

import com.lanrobex.office.word.styles.ListStyle;

/**
 * "No List" list style, the default list style.
 */
public class NoListStyle extends ListStyle {

	private static final long serialVersionUID = 1L;

	public NoListStyle() {
		super();
		setName("No List");
		setDefaultStyle(true);
		setSemiHidden(true);
		setUnhideWhenUsed(true);
	}
}
