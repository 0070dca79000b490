/*
 * Maps SETTEXTALIGN flags to their bit values.
 */
package com.lanrobex.metafile.emf.record;

/**
 * The text alignment flags of SETTEXTALIGN.
 */
public class TextAlignment {
	public enum Mode {
		TA_UPDATECP(0x0001),
		TA_RIGHT(0x0002),
		/**
		 * TA_CENTER 0x6 contains TA_RIGHT's 0x2, as TA_BASELINE 0x18 contains TA_BOTTOM's 0x8;
		 * test the wider value first.
		 */
		TA_CENTER(0x0006),
		TA_BOTTOM(0x0008),
		TA_BASELINE(0x0018);

		private final int mode;

		Mode(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}
	}
}
