/*
 * Turns width properties into plain numbers and fills cell margin rectangles. computeWidth
 * resolves a width that may be relative to a style width, which computeWidthValue computes. A
 * result of -1 means the width cannot be determined.
 */
package com.lanrobex.office.word.fields;

import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.WidthValue;
import com.lanrobex.office.word.view.util.EdgeRect;

/**
 * Computes table widths and cell margins.
 */
public class TableMarginHelper {

	/**
	 * Type 0 gives 0, type 2 the stored value, and type 1 a share of the style width in 1/5000
	 * units; any other type, or null, gives -1. Example: a style of type 1, value 2500, on width
	 * 10000 gives 5000, and a border of type 1, value 2500, halves that to 2500.
	 */
	public static int computeWidth(WidthValue borderValue, WidthValue style, int width) {
		int result;

		if (borderValue != null) {
			switch (borderValue.getType()) {
				case 0:
					result = 0;
					break;

				case 1:
					// value is relative to the computed style width
					result = computeWidthValue(style, width);
					if (result >= 0) {
						result *= borderValue.getValue();
						result /= 5000;
					}
					else {
						result = -1;
					}
					break;

				case 2:
					result = borderValue.getValue();
					break;

				default:
					result = -1;
					break;
			}
		}
		else {
			result = -1;
		}

		return result;
	}

	/**
	 * Type 3 takes the passed width unchanged.
	 */
	private static int computeWidthValue(WidthValue style, int width) {
		int result;

		if (style != null) {
			switch (style.getType()) {
				case 0:
					result = 0;
					break;

				case 1:
					result = width * style.getValue();
					result /= 5000;
					break;

				case 2:
					result = style.getValue();
					break;

				case 3:
					result = width;
					break;

				default:
					result = -1;
					break;
			}
		}
		else {
			result = -1;
		}

		return result;
	}

	/**
	 * i and h are not used; every edge gets 20, or 40 in setWideMargins.
	 */
	public static void setNarrowMargins(int i, int h, EdgeRect margins) {
		margins.top = margins.left = margins.right = margins.bottom = 20;
	}

	public static void setWideMargins(int i, int h, EdgeRect margins) {
		margins.top = margins.left = margins.right = margins.bottom = 40;
	}

	/**
	 * Both getters read the inherited property over the given range and cast it: 503 for cell
	 * properties and 1000 for table properties.
	 */
	public static WidthValue getCellProperty(DocumentData docData, int startTableData, int tableHeight) {
		return (WidthValue) docData.inheritedProperties(startTableData, tableHeight, PropertyKeys.cellProperties).getProperty(503);
	}

	public static WidthValue getTableProperty(DocumentData docData, int startTableData, int tableHeight) {
		return (WidthValue) docData.inheritedProperties(startTableData, tableHeight, PropertyKeys.tableProperties).getProperty(1000);
	}
}
