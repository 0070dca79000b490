/*
 * Defines the custom "Heading 1 Char" character style, based on style 9. Its properties turn on
 * bold (105), put a color descriptor under 108 and set size 28 under 107. HeadingOneStyle reuses
 * createCharProperties, which builds a new set on each call.
 */
package com.lanrobex.office.word.style.builtin;

import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.FontDescriptor;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.styles.CharacterStyle;

/**
 * "Heading 1 Char" style.
 */
public class HeadingOneCharStyle extends CharacterStyle {

	private static final long serialVersionUID = 1L;

	public static DefaultValues createCharProperties() {
		DefaultValues props = new DefaultValues();
		props.putProperty(105, BoolValue.TRUE_VALUE);
		props.putProperty(108, new FontDescriptor(0xFF365F91, "accent1", 0xBF, 0x00));
		props.putProperty(107, IntProperty.of(28));
		return props;
	}

	public HeadingOneCharStyle(int index) {
		super();
		setName("Heading 1 Char");
		setIndex(index);
		setCustomStyle(true);
		setBasedOnId(9);
		setCharacterProps(createCharProperties());
	}
}
