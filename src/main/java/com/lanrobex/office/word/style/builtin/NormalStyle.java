package com.lanrobex.office.word.style.builtin;

import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.styles.ParagraphStyle;

/**
 * "Normal" paragraph style, the default paragraph style that the others are based on.
 */
public class NormalStyle extends ParagraphStyle {

	private static final long serialVersionUID = 1L;

	public NormalStyle() {
		super();
		setName("Normal");
		setDefaultStyle(true);
		putProperty(1207, BoolValue.TRUE_VALUE);
	}
}
