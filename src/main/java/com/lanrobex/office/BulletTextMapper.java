package com.lanrobex.office;

/**
 * Turns the bullet of a list level into the Unicode character it shows. Bullets in the Symbol and
 * Wingdings fonts are stored as codes of those fonts, often moved into the private use area at
 * U+F000, which no other font draws.
 */
public class BulletTextMapper {
	private static final char BULLET = '\u2022';

	/** Symbol codes and the characters they draw. */
	private static final char[][] SYMBOL = { { 0xB7, BULLET }, { 0xA7, '\u2663' },
			{ 0xA8, '\u2666' }, { 0xA9, '\u2665' }, { 0xAA, '\u2660' } };

	/** Wingdings codes and the characters they draw. */
	private static final char[][] WINGDINGS = { { 0x6C, '\u25CF' }, { 0x6E, '\u25A0' },
			{ 0x6F, '\u25A1' }, { 0x71, '\u2751' }, { 0x75, '\u25C6' }, { 0x76, '\u2756' },
			{ 0xA7, '\u25AA' }, { 0xD8, '\u27A2' }, { 0xFC, '\u2713' } };

	/**
	 * Maps each character of text drawn in fontName. Text in other fonts is returned as it is; a
	 * symbol code without a known character becomes a plain bullet.
	 */
	public static String mapText(String text, String fontName) {
		char[][] table;
		if ("Symbol".equalsIgnoreCase(fontName))
			table = SYMBOL;
		else if (fontName != null && fontName.toLowerCase().startsWith("wingdings"))
			table = WINGDINGS;
		else
			return text;
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 0xF000 && c <= 0xF0FF)
				c -= 0xF000;
			char mapped = BULLET;
			for (char[] entry : table) {
				if (entry[0] == c) {
					mapped = entry[1];
					break;
				}
			}
			out.append(mapped);
		}
		return out.toString();
	}
}
