/*
 * Defines the default "Normal Table" style, based on style 99 and flagged to unhide when used. Its
 * default part carries table properties 1002 to 1006, built as WidthValue(2, 0), except for 1005
 * and 1006, which use WidthValue(2, 108).
 */
package com.lanrobex.office.word.style.builtin;

import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.ParagraphProperties2;
import com.lanrobex.office.word.props.WidthValue;
import com.lanrobex.office.word.styles.TableStyle;

/**
 * "Normal Table" table style.
 */
public class NormalTableStyle extends TableStyle {

	private static final long serialVersionUID = 1L;
	
	public static final String NORMAL_TABLE_NAME = "Normal Table";

	public NormalTableStyle() {
		setName(NORMAL_TABLE_NAME);
		setDefaultStyle(true);
		setUnhideWhenUsed(true);
		setBasedOnId(99);
		putProperty(1207, BoolValue.TRUE_VALUE);
		
		// set table cell margins.
		TableStylePart part = new TableStylePart();
		
		ParagraphProperties2 tableProps = new ParagraphProperties2();

		tableProps.putProperty(1002, new WidthValue(2, 0));
		tableProps.putProperty(1003, new WidthValue(2, 0));
		tableProps.putProperty(1005, new WidthValue(2, 108));
		tableProps.putProperty(1004, new WidthValue(2, 0));
		tableProps.putProperty(1006, new WidthValue(2, 108));
		
		part.setTableProps(tableProps);
		
		setDefaultPart(part);
	}
}
