/*
 * Defines the "Plain Text" paragraph style, based on style 99, with the character properties of
 * PlainTextCharStyle. Its paragraph properties set 206 to 240 and both 205 and 204 to 0. It is
 * flagged to unhide when used and sets 1207 to true, as the heading and table styles do.
 */
package com.lanrobex.office.word.style.builtin;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.styles.ParagraphStyle;

/**
 * "Plain Text" style.
 */
public class PlainTextStyle extends ParagraphStyle {

	private static final long serialVersionUID = 1L;

	public PlainTextStyle(int index, Document document) {
		super();
		setName("Plain Text");
		setUnhideWhenUsed(true);
		setBasedOnId(99);
		setIndex(index);
		putProperty(1207, BoolValue.TRUE_VALUE);
		DefaultValues props = PlainTextCharStyle.createPlainTextProperties(document);
		setCharacterProps(props);
		DefaultDocumentProperties paraProps = new DefaultDocumentProperties();
		paraProps.putProperty(206, IntProperty.of(12 * 20));
		paraProps.putProperty(205, IntProperty.of(0));
		paraProps.putProperty(204, IntProperty.of(0));
		setParagraphProps(paraProps);
	}
}
