/*
 * Parses up to 8, 2 or 4 leading hex digits into an ARGB int whose alpha byte is forced to 0xFF.
 */
package com.lanrobex.office.util;

public class ColorParser {

	public static int parseHex8(String value) {
		int color = 0;
		// Non-hex characters count as the digit 0, and a shorter string just yields fewer digits,
		// so "ff" gives 0xFF0000FF. With eight digits the final OR overrides the parsed alpha, so
		// "80FF0000" gives 0xFFFF0000.
		for (int i = 0; i < 8 && i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch >= '0' && ch <= '9') {
				ch = (char) (ch - '0');
			} else if (ch >= 'a' && ch <= 'f') {
				// Letters are offset from 'a' and then shifted up by 10, so 'c' becomes 2 + 10 =
				// 12.
				ch = (char) (ch - 'a');
				ch = (char) (ch + 10);
            } else if (ch >= 'A' && ch <= 'F') {
                ch = (char) (ch - 'A');
                ch = (char) (ch + 10);
            } else {
            	ch = 0;
            }
			color = color << 4;
			color |= ch;
		}
		color = 0xff000000 | color;
		return color;
	}

	/**
	 * Two digits land in the lowest byte, so "7f" gives 0xFF00007F.
	 */
	public static int parseHex2(String value) {
		int color = 0;
		for (int i = 0; i < 2 && i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch >= '0' && ch <= '9') {
				ch = (char) (ch - '0');
			} else if (ch >= 'a' && ch <= 'f') {
				ch = (char) (ch - 'a');
				ch = (char) (ch + 10);
			} else if (ch >= 'A' && ch <= 'F') {
                ch = (char) (ch - 'A');
                ch = (char) (ch + 10);
            } else {
            	ch = 0;
            }
			color = color << 4;
			color |= ch;
		}
		color = 0xff000000 | color;
		return color;
	}

	/**
	 * Four digits fill the low 16 bits, so "1a2b" gives 0xFF001A2B.
	 */
	public static int parseHex4(String value) {
		int color = 0;
		for (int i = 0; i < 4 && i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch >= '0' && ch <= '9') {
				ch = (char) (ch - '0');
			} else if (ch >= 'a' && ch <= 'f') {
				ch = (char) (ch - 'a');
				ch = (char) (ch + 10);
			} else if (ch >= 'A' && ch <= 'F') {
                ch = (char) (ch - 'A');
                ch = (char) (ch + 10);
            } else {
            	ch = 0;
            }
			color = color << 4;
			color |= ch;
		}
		color = 0xff000000 | color;
		return color;
	}
}
