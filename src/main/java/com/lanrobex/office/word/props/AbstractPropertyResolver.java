/*
 * Resolves a property key to a value by checking document-level sets and by walking style chains;
 * subclasses decide the final lookup order through getVisibleProperty. Every helper reads the
 * style sheet of the shared document field, so that field must be set before any of them is
 * called.
 */
package com.lanrobex.office.word.props;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.styles.CharacterStyle;
import com.lanrobex.office.word.styles.ParagraphStyle;
import com.lanrobex.office.word.styles.Style;
import com.lanrobex.office.word.styles.StyleSheet;

public abstract class AbstractPropertyResolver extends PropertyReader {
	protected Document document;
	
	@Override
	public abstract PropertyValue getVisibleProperty(int key);
	
	/**
	 * Looks first in the sheet's default table set and then in the global DefaultValues table,
	 * returning null only if both miss.
	 */
	protected final PropertyValue findDefaultValue(int key) {
		PropertySet ps = document.getStyleSheet().getDefaultTableProps();
		PropertyValue pv = (ps != null) ? ps.getProperty(key) : null;
		if (pv == null)
			pv = DefaultValues.DEFAULTS.getProperty(key);
		return pv;
	}	
	
	protected final PropertyValue findParagraphStyleValue(Style style, int key) {
		StyleSheet sheet = document.getStyleSheet();
		PropertyValue val = null;
		while (style != null) {
			if (style instanceof ParagraphStyle) {
				PropertySet ps = ((ParagraphStyle) style).getParagraphProps();
				val = (ps != null) ? ps.getProperty(key) : null;
				if (val != null)
					break;
			}			
			// Moves to whatever the sheet returns for the current style's index; the walk ends on
			// a hit or when that lookup returns null.
			style = sheet.getStyle(style.getIndex());
		}
		return val;
	}
	
	protected final PropertyValue findSpanStyleValue(Style style, int key) {
		StyleSheet sheet = document.getStyleSheet();
		PropertyValue val = null;
		// The same walk as above, but it reads character props from CharacterStyle entries and
		// passes over other style kinds.
		while (style != null) {
			if (style instanceof CharacterStyle) {
				PropertySet ps = ((CharacterStyle) style).getCharacterProps();
				val = (ps != null) ? ps.getProperty(key) : null;
				if (val != null)
					break;
			}			
			style = sheet.getStyle(style.getIndex());
		}
		return val;
	}
}
