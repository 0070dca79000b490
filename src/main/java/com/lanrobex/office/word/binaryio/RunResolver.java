/*
 * Selects a part of a TableStyle from the one-bit value given to setKind and returns it. When the
 * style has no such part, an empty TableStylePart is created and stored in the style, so repeated
 * calls for the same kind return the same object. Values 1 to 128 pick border, row and column
 * parts, and 256 to 2048 pick cell styles 0 to 3. Zero and any other value, including combinations
 * of bits such as 3, pick the default part.
 */
package com.lanrobex.office.word.binaryio;

import com.lanrobex.office.word.styles.TableStyle;

public class RunResolver {
	private TableStyle source;

	/**
	 * 0 until setKind is called, which selects the default part.
	 */
	private int kind;

	public RunResolver(TableStyle source) {
		this.source = source;
	}

	public TableStyle.TableStylePart resolveRun() {
		TableStyle.TableStylePart part;
		switch (kind) {
		case 1:
			part = source.getBottomBorderStyle();
			// The new part is stored in the style, so later changes made through the returned part
			// reach the style.
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setBottomBorderStyle(part);
			}
			break;
		case 2:
			part = source.getRightBorderStyle();
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setRightBorderStyle(part);
			}
			break;
		case 4:
			part = source.getTopBorderStyle();
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setTopBorderStyle(part);
			}
			break;
		case 8:
			part = source.getLeftBorderStyle();
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setLeftBorderStyle(part);
			}
			break;
		case 16:
			part = source.getLastRowStyle();
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setLastRowStyle(part);
			}
			break;
		case 32:
			part = source.getFirstRowStyle();
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setFirstRowStyle(part);
			}
			break;
		case 64:
			part = source.getLastColumnStyle();
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setLastColumnStyle(part);
			}
			break;
		case 128:
			part = source.getFirstColumnStyle();
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setFirstColumnStyle(part);
			}
			break;
		case 256:
			// Cell-style kinds map by bit: 256 to index 0, 512 to 1, 1024 to 2, 2048 to 3.
			part = source.getCellStyle(0);
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setCellStyle(0, part);
			}
			break;
		case 512:
			part = source.getCellStyle(1);
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setCellStyle(1, part);
			}
			break;
		case 1024:
			part = source.getCellStyle(2);
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setCellStyle(2, part);
			}
			break;
		case 2048:
			part = source.getCellStyle(3);
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setCellStyle(3, part);
			}
			break;
		case 0:
		default:
			// Kind 3 (1|2) matches no case and lands here, like 0.
			part = source.getDefaultPart();
			if (part == null) {
				part = new TableStyle.TableStylePart();
				source.setDefaultPart(part);
			}
			break;

		}

		return part;
	}

	public TableStyle getSource() {
		return source;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

}
