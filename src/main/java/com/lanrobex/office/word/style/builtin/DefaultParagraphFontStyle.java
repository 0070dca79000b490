package com.lanrobex.office.word.style.builtin;

import com.lanrobex.office.word.styles.CharacterStyle;

/**
 * "Default Paragraph Font" character style, the default character style.
 */
public class DefaultParagraphFontStyle extends CharacterStyle {

	private static final long serialVersionUID = 1L;

	public DefaultParagraphFontStyle() {
		super();
		setName("Default Paragraph Font");
		setDefaultStyle(true);
		setSemiHidden(true);
		setUnhideWhenUsed(true);
	}
}
