/*
 * Defines the "heading 1" paragraph style, based on style 9, with the character properties of
 * HeadingOneCharStyle. Its paragraph properties set 203 to 480 and 204 to 0.
 */
package com.lanrobex.office.word.style.builtin;

import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.styles.ParagraphStyle;

/**
 * "heading 1" style.
 */
public class HeadingOneStyle extends ParagraphStyle {

	private static final long serialVersionUID = 1L;

	public HeadingOneStyle(int index) {
		super();
		setName("heading 1");
		putProperty(1207, BoolValue.TRUE_VALUE);
		setBasedOnId(9);
		setIndex(index);
		// The style names its own index as the next style index.
		setNextStyleIndex(index);
		DefaultValues props = HeadingOneCharStyle.createCharProperties();
		setCharacterProps(props);
		DefaultDocumentProperties paraProps = new DefaultDocumentProperties();
		paraProps.putProperty(203, IntProperty.of(24 * 20));
		paraProps.putProperty(204, IntProperty.of(0));
		setParagraphProps(paraProps);
	}
}
