/*
 * Creates built-in styles on demand and returns their indexes in the document's style sheet, or -1
 * when a style cannot be made. The getters and findStyleId look first, either at the sheet's
 * recorded default index or by name, and call resolveStyleId only when that gives -1.
 * resolveStyleId itself always adds a new style. A style that depends on another, such as
 * Hyperlink on Default Paragraph Font or Plain Text on Normal, resolves that dependency first, so
 * one request can add several styles.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.style.builtin.DefaultParagraphFontStyle;
import com.lanrobex.office.word.style.builtin.HeadingOneCharStyle;
import com.lanrobex.office.word.style.builtin.HeadingOneStyle;
import com.lanrobex.office.word.style.builtin.HyperlinkStyle;
import com.lanrobex.office.word.style.builtin.NoListStyle;
import com.lanrobex.office.word.style.builtin.NormalStyle;
import com.lanrobex.office.word.style.builtin.NormalTableStyle;
import com.lanrobex.office.word.style.builtin.PlainTextCharStyle;
import com.lanrobex.office.word.style.builtin.PlainTextStyle;

public class DefaultStyles {
	/**
	 * Needs the Default Paragraph Font index as its base. If that can be neither found nor added,
	 * nothing is added and -1 is returned.
	 */
	private static int addHyperlinkStyle(Document doc) {
		int paraIndex = getDefaultParagraphFontId(doc);
		if (paraIndex == -1) {
			return -1;
		}
		HyperlinkStyle style = new HyperlinkStyle(paraIndex);
		return doc.getStyleSheet().addStyle(style);

	}

	/**
	 * Plain Text Char and Plain Text each look the other up. This style is added before that
	 * lookup, so if Plain Text has to be created, its own lookup can find this entry instead of
	 * creating it again. If Plain Text cannot be resolved, the character style stays in the sheet
	 * but -1 is returned.
	 */
	private static int addPlainTextCharStyle(Document doc) {
		{
			int paraIndex = getDefaultParagraphFontId(doc);
			if (paraIndex == -1) {
				return -1;
			}

			PlainTextCharStyle style = new PlainTextCharStyle(paraIndex, doc);
			int id = doc.getStyleSheet().addStyle(style);
			int plainTextId = findStyleId(StyleSheet.PLAIN_TEXT, doc);
			if (plainTextId == -1) {
				return -1;
			}
			doc.getStyleSheet().linkStyles(id, plainTextId);
			return id;
		}

	}

	private static int addPlainTextStyle(Document doc) {
		{
			// PLAIN_TEXT
			PlainTextStyle style = new PlainTextStyle(getNormalId(doc), doc);
			// The style is added before Plain Text Char is looked up, for the same reason as in
			// addPlainTextCharStyle.
			int id = doc.getStyleSheet().addStyle(style);
			int plainTextCharId = findStyleId(
					StyleSheet.PLAIN_TEXT_CHAR, doc);
			if (plainTextCharId == -1) {
				return -1;
			}
			doc.getStyleSheet().linkStyles(id, plainTextCharId);
			return id;
		}

	}

	private static int addNoListStyle(Document doc) {
		NoListStyle style = new NoListStyle();
		return doc.getStyleSheet().addStyle(style);
	}

	private static int addNormalTableStyle(Document doc) {
		NormalTableStyle style = new NormalTableStyle();
		return doc.getStyleSheet().addStyle(style);
	}

	private static int addNormalStyle(Document doc) {
		NormalStyle style = new NormalStyle();
		return doc.getStyleSheet().addStyle(style);
	}

	private static int addHeading1CharStyle(Document doc) {
		// HEADING_1_CHAR
		{
			HeadingOneCharStyle style = new HeadingOneCharStyle(
					getDefaultParagraphFontId(doc));

			int id = doc.getStyleSheet().addStyle(style);
			// Heading 1 is looked up only after this style is in the sheet. That way, when Heading
			// 1 has to be created, its own lookup of Heading 1 Char can find this entry.
			int heading1Id = findStyleId(StyleSheet.HEADING_1,
					doc);
			doc.getStyleSheet().linkStyles(heading1Id, id);
			return id;
		}
	}

	private static int addHeading1Style(Document doc) {
		// HEADING_1
		{
			HeadingOneStyle style = new HeadingOneStyle(
					getNormalId(doc));
			int id = doc.getStyleSheet().addStyle(style);
			int heading1CharId = findStyleId(
					StyleSheet.HEADING_1_CHAR, doc);
			doc.getStyleSheet().linkStyles(id, heading1CharId);
			return id;
		}
	}

	private static int addDefaultParagraphFontStyle(Document doc) {
		// DEFAULT_PARAGRAPH_FONT
		DefaultParagraphFontStyle style = new DefaultParagraphFontStyle();
		return doc.getStyleSheet().addStyle(style);
	}

	/**
	 * Maps a style name to the matching add method without checking whether that style already
	 * exists. Unknown names add nothing and return -1. A null id throws NullPointerException.
	 */
	public static int resolveStyleId(String id, Document doc) {
		if (id.equals("Normal")) {
			return addNormalStyle(doc);
		} else if (id.equals("No List")) {
			return addNoListStyle(doc);
		} else if (id.equals("Normal Table")) {
			return addNormalTableStyle(doc);
		} else if (id.equals("Default Paragraph Font")) {
			return addDefaultParagraphFontStyle(doc);
		} else if (id.equals(StyleSheet.HEADING_1)) {
			return addHeading1Style(doc);
		} else if (id.equals(StyleSheet.HEADING_1_CHAR)) {
			return addHeading1CharStyle(doc);
		} else if (id.equals(StyleSheet.HYPERLINK)) {
			return addHyperlinkStyle(doc);
		} else if (id.equals(StyleSheet.PLAIN_TEXT)) {
			return addPlainTextStyle(doc);
		} else if (id.equals(StyleSheet.PLAIN_TEXT_CHAR)) {
			return addPlainTextCharStyle(doc);
		}
		return -1;
	}

	/**
	 * Returns the sheet's recorded default character style index, or adds Default Paragraph Font
	 * when none is recorded. getNoListId, getNormalTableId and getNormalId follow the same pattern
	 * with the list, table and paragraph default indexes.
	 */
	public static int getDefaultParagraphFontId(Document doc) {
		int id = doc.getStyleSheet().getCharacterStyleIndex();
		if (id == -1) {
			id = DefaultStyles.resolveStyleId(
					"Default Paragraph Font", doc);
		}
		if (id != -1) {
			return id;
		}
		return -1;

	}

	public static int getNoListId(Document doc) {
		int id = doc.getStyleSheet().getListIndex();
		if (id == -1) {
			id = DefaultStyles.resolveStyleId("No List", doc);
		}
		if (id != -1) {
			return id;
		}
		return -1;
	}

	public static int getNormalTableId(Document doc) {
		int id = doc.getStyleSheet().getTableStyleIndex();
		if (id == -1) {
			id = DefaultStyles.resolveStyleId("Normal Table",
					doc);
		}
		if (id != -1) {
			return id;
		}
		return -1;
	}

	public static int getNormalId(Document doc) {
		int id = doc.getStyleSheet().getParagraphStyleIndex();
		if (id == -1) {
			id = DefaultStyles.resolveStyleId("Normal", doc);
		}
		if (id != -1) {
			return id;
		}
		return -1;
	}

	/**
	 * Looks the name up first, and only a miss calls resolveStyleId. A name that resolveStyleId
	 * does not know still yields -1.
	 */
	public static int findStyleId(String styleId, Document doc) {
		int result = doc.getStyleSheet().findStyleIndex(styleId);
		if (result == -1) {
			result = resolveStyleId(styleId, doc);
		}
		return result;

	}

}
