/*
 * Produces the number or bullet text drawn in front of a list paragraph and the horizontal space
 * that text takes. formatListText fills the level text template from the resolved character
 * properties, using formatNumber and the letter helpers. measureListText measures that text with
 * the canvas styles, and measureListIndent adds the alignment and suffix rules, with
 * computeTabWidth covering the tab suffix. The remaining factories build the property sets that
 * hold a list id and a level.
 */
package com.lanrobex.office.word.fields;

import com.lanrobex.office.BulletTextMapper;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.NumberingDefinition;
import com.lanrobex.office.word.props.ParagraphProperties;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.RunPropertyResolver;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.layout.box.BoxStyle;
import com.lanrobex.office.word.draw.CanvasRenderer;
import com.lanrobex.office.word.draw.TextMeasurer;

public class NumberingFormatter {

	/**
	 * Stores numId under property 800, the same entry getListStart reads back.
	 */
	public static PropertySet createNumberingProperties(int numId) {
		NumberingDefinition props = new NumberingDefinition();
		props.putProperty(800, IntProperty.of(numId));
		return props;
	}

	/**
	 * Falls back to the list id itself when the list properties carry no 800 entry.
	 */
	public static int getListStart(Document document, BoxStyle boxStyle) {
		IntProperty val = (IntProperty) document.getListProperties(boxStyle.listId)
				.getProperty(800);
		return
				val == null ? boxStyle.listId : val.getValue();
	}

	public static String formatListText(Document document, BoxStyle boxStyle, ParagraphProperties para) {
		if (document == null) {
			throw new AssertionError();
		}
		if (boxStyle == null) {
			throw new AssertionError();
		}

		// getTableIndent supplies the number format of the deepest level, and getTabStops supplies
		// the level text template. Format 23 treats the template as bullet text, mapped for the
		// run's font.
		RunPropertyResolver resProps = para.resolveCharacterProperties();

		final int fmt = resProps.getTableIndent();

		StringValue tabs = resProps.getTabStops();

		int len = boxStyle.levels.length;

		String text;

		if (tabs != null) {
			if (23 != fmt) {
				text = tabs.getValue();

				// replace the "%1".."%9" level placeholders
				for (int i = 0; i <= 8; ++i) {
					String num = "%" + Integer.toString(i + 1);
					if (text.contains(num)) {
						// Levels above the paragraph's own use their own formats, the paragraph's
						// level uses fmt, and placeholders deeper than the paragraph are removed.
						// Example: levels {2, 3}, template "%1.%2", a decimal format for level 0
						// and fmt 4 give "2.c".
						if (i < len - 1) {
							int val = resProps.getLevelTableIndent(i);
							// The placeholders and the numbers formatNumber produces contain no
							// regex or replacement metacharacters, so replaceAll acts as a literal
							// replace here.
							text = text.replaceAll(num, formatNumber(boxStyle.levels[i], val));
						}
						else if (i == len - 1) {
							text = text.replaceAll(num, formatNumber(boxStyle.levels[i], fmt));
						}
						else {
							text = text.replaceAll(num, "");
						}
					}
				}
			}
			else {
				String name = resProps.getFontName();
				text = BulletTextMapper.mapText(tabs.getValue(), name);
			}
		}
		else {
			// Without a template, the text is just the deepest level's number.
			text = formatNumber(boxStyle.levels[len - 1], fmt);
		}

		return text;
	}

	public static float measureListText(Document document, BoxStyle boxStyle, CanvasRenderer canvas, ParagraphProperties paragraph) {
		String text = formatListText(document, boxStyle, paragraph);
		TextMeasurer styles = canvas.getStyles();
		return styles.stringWidth(text);
	}

	public static float measureListIndent(Document document, BoxStyle boxStyle, CanvasRenderer canvas, ParagraphProperties paraProps) {
		RunPropertyResolver resProps = paraProps.resolveCharacterProperties();

		float listIndent;

		int alignment = resProps.getLevelAlignment();

		// Left to right, alignment 2 takes no width, alignment 1 takes half the text width, and
		// every other alignment takes the full width. Right to left always uses the full width.
		if (!paraProps.isRightToLeft()) {
			switch (alignment) {
				case 2:
					listIndent = 0.0f;
					break;

				default:
					listIndent = measureListText(document, boxStyle, canvas, paraProps);
					if (alignment == 1) {
						listIndent /= 2.0f;
					}
					break;
			}
		}
		else {
			listIndent = measureListText(document, boxStyle, canvas, paraProps);
		}

		// Suffix 2 adds no space, 1 adds the width of one space, and any other value advances to a
		// tab.
		int suffix = resProps.getLevelSuffix();

		if (suffix != 2) {
			switch (suffix) {
				case 1:
					listIndent += canvas.getStyles().stringWidth(" ");
					break;

				default:
					listIndent += computeTabWidth(paraProps, canvas, listIndent);
					break;
			}
		}

		return listIndent;
	}

	/**
	 * With a paragraph, the indents are converted to pixels. Once the text end plus both indents
	 * reaches the left indent, the width comes from the paragraph's measureLeftOffset; otherwise
	 * it is the gap back to the left indent. Without a paragraph, the width reaches the next
	 * multiple of the default tab stop.
	 */
	private static float computeTabWidth(ParagraphProperties paragraph, CanvasRenderer canvas, float widest) {
		float result;

		if (paragraph != null) {
			float right = canvas.tenthsToPixels(paragraph.getRightIndent() + paragraph.getLeftIndent());
			float current = widest + right;
			float startPixel = canvas.tenthsToPixels(paragraph.getLeftIndent());
			if (current >= startPixel) {
				float paraTab = paragraph.measureLeftOffset(current, canvas);
				result = paraTab;
			}
			else {
				result = startPixel - right - widest;
			}
		}
		else {
			// advance to the next default tab stop
			float tabWidth = canvas.tenthsToPixels(DefaultDocumentProperties.DEFAULT_TAB_STOP);
			// Example: with a 48-pixel default stop and widest 100, 100 / 48 is 2, giving 96. That
			// is short of 100, so the stop becomes 144 and the result is 44.
			float tab = (int) widest / (int) (tabWidth + 0.5) * tabWidth;
			if (tab < widest) {
				tab += tabWidth;
			}
			result = tab - widest;
		}
		return result;
	}

	/**
	 * 1 gives upper Roman, 2 lower Roman, 3 and 4 upper and lower letters, 23 a replacement
	 * character, and anything else decimal.
	 */
	private static String formatNumber(int num, int fmt) {
		String number;
		switch (fmt) {
			case 1:
				// Upper Roman reuses the lower Roman conversion and uppercases the result.
				number = RomanNumerals.toLowerRoman(num).toUpperCase();
				break;
			case 2:
				number = RomanNumerals.toLowerRoman(num);
				break;
			case 3:
				number = toUpperLetters(num);
				break;
			case 4:
				number = toLowerLetters(num);
				break;

			case 23:
				number = "\uFFFD";
				break;

			default:
				number = Integer.toString(num);
				break;
		}
		return number;
	}

	public static DefaultDocumentProperties createLevelProperties(int listId, int listLevel) {
		DefaultDocumentProperties props = new DefaultDocumentProperties();
		props.putProperty(DefaultDocumentProperties.LIST_ID, IntProperty.of(listId));
		// A negative listLevel leaves 210 unset.
		if (listLevel >= 0) {
			props.putProperty(DefaultDocumentProperties.LIST_LEVEL, IntProperty.of(listLevel));
		}
		return props;
	}


	/**
	 * Bijective base 26: 1 gives "a", 26 gives "z" and 27 gives "aa"; values below 1 are treated
	 * as 1. Example 28: num 27 emits 'b' and becomes 0, which emits 'a' and becomes -1, giving
	 * "ab".
	 */
	private static String toLowerLetters(int number) {
		int num = number;
		if (num < 1) {
			num = 1;
		}
		--num;

		if (num < 26) {
			return Character.toString((char) ('a' + num));
		}

		StringBuilder out = new StringBuilder();
		while (num >= 0) {
			out.insert(0, (char) (num % 26 + 'a'));
			num = num / 26 - 1;
		}

		return out.toString();
	}

	/**
	 * Same scheme as toLowerLetters with capital letters, so 28 gives "AB".
	 */
	private static String toUpperLetters(int number) {
		int num = number;
		if (num < 1) {
			num = 1;
		}
		--num;

		if (num < 26) {
			return Character.toString((char) ('A' + num));
		}

		StringBuilder out = new StringBuilder();

		while (num >= 0) {
			out.insert(0, (char) (num % 26 + 'A'));
			num = num / 26 - 1;
		}

		return out.toString();
	}
}
