/*
 * Defines the custom "Plain Text Char" character style, based on style 99. Its properties store
 * the document's font index for "Courier New" under 100 and size 21 under 107, and PlainTextStyle
 * shares them through createPlainTextProperties.
 */
package com.lanrobex.office.word.style.builtin;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.styles.CharacterStyle;

/**
 * "Plain Text Char" style.
 */
public class PlainTextCharStyle extends CharacterStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * The document is needed only to look up the font index, so the set is built per document.
	 */
	public static DefaultValues createPlainTextProperties(Document document) {
		DefaultValues props = new DefaultValues();
		props.putProperty(100, IntProperty.of(document.getFontIndex("Courier New")));
		props.putProperty(107, IntProperty.of(21));
		return props;
	}

	public PlainTextCharStyle(int index, Document document) {
		super();
		setName("Plain Text Char");
		setIndex(index);
		setCustomStyle(true);
		setBasedOnId(99);
		setCharacterProps(createPlainTextProperties(document));
	}
}
