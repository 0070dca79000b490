package com.lanrobex.office.word.fields;

/**
 * Roman numerals for list numbers.
 */
class RomanNumerals {
	private static final int[] VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
	private static final String[] DIGITS = { "m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix",
			"v", "iv", "i" };

	/**
	 * 4 gives "iv" and 1994 "mcmxciv". Numbers below 1 have no numeral and are written in
	 * decimal.
	 */
	static String toLowerRoman(int number) {
		if (number < 1)
			return Integer.toString(number);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < VALUES.length; i++) {
			while (number >= VALUES[i]) {
				out.append(DIGITS[i]);
				number -= VALUES[i];
			}
		}
		return out.toString();
	}
}
