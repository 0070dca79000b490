/*
 * Maps the text of a number-format element to an integer code and passes it to the listener as an
 * IntProperty as soon as the value is read. The code is the name's position in FORMATS, with
 * "none" special-cased to 255 and any unlisted name falling back to 0.
 */
package com.lanrobex.office.word.paragraph;

import com.lanrobex.office.model.UnexpectedElementException;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.values.ValueElement;

import java.util.Arrays;
import java.util.List;

/**
 * A number format (numFmt) as its Word format code: decimal 0, upperRoman 1, lowerRoman 2,
 * upperLetter 3, lowerLetter 4 ... bullet 23, none 255. Formats without a code read as decimal.
 */
public class NumFormatElement extends ValueElement {

	public interface Listener {
		void onNumFormat(IntProperty value) throws UnexpectedElementException;
	}

	/** Format names in the order of their codes. */
	public static final List<String> FORMATS = Arrays.asList("decimal", "upperRoman", "lowerRoman",
			"upperLetter", "lowerLetter", "ordinal", "cardinalText", "ordinalText", "hex", "chicago",
			"ideographDigital", "japaneseCounting", "aiueo", "iroha", "decimalFullWidth",
			"decimalHalfWidth", "japaneseLegal", "japaneseDigitalTenThousand",
			"decimalEnclosedCircle", "decimalFullWidth2", "aiueoFullWidth", "irohaFullWidth",
			"decimalZero", "bullet", "ganada", "chosung", "decimalEnclosedFullstop",
			"decimalEnclosedParen", "decimalEnclosedCircleChinese", "ideographEnclosedCircle",
			"ideographTraditional", "ideographZodiac", "ideographZodiacTraditional",
			"taiwaneseCounting", "ideographLegalTraditional", "taiwaneseCountingThousand",
			"taiwaneseDigital", "chineseCounting", "chineseLegalSimplified",
			"chineseCountingThousand");

	/**
	 * The listener is held strongly and called for every value, so it must not be null when a
	 * value arrives.
	 */
	protected Listener listener;

	public NumFormatElement(String tag, Listener listener) {
		super(tag);
		this.listener = listener;
	}

	@Override
	protected void onValue(String value) throws UnexpectedElementException {
		// Examples: "bullet" sits at index 23 and gives 23, and "none" gives 255. An unknown name
		// or a null value makes indexOf return -1, which Math.max raises to 0, the decimal code.
		int code = "none".equals(value) ? 255 : Math.max(0, FORMATS.indexOf(value));
		listener.onNumFormat(IntProperty.of(code));
	}
}
