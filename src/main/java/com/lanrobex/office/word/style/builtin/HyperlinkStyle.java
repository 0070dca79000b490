/*
 * Defines the "Hyperlink" character style. Its properties set color 108 to opaque blue, in the
 * same ARGB form as the 0xFF000000 black used elsewhere, and set property 106 to 1, which
 * getIntProperty in ParagraphStyleApplier reads.
 */
package com.lanrobex.office.word.style.builtin;

import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.styles.CharacterStyle;

/**
 * "Hyperlink" style.
 */
public class HyperlinkStyle extends CharacterStyle {

	private static final long serialVersionUID = 1L;

	public static DefaultValues createHyperlinkProperties() {
		DefaultValues props = new DefaultValues();
		props.putProperty(108, new ColorValue(0xFF0000FF));
		props.putProperty(106, IntProperty.of(1));
		return props;
	}

	public HyperlinkStyle(int index) {
		super();
		setName("Hyperlink");
		setIndex(index);
		setCharacterProps(createHyperlinkProperties());
	}
}
