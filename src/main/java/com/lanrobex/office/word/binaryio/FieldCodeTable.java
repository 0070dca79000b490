/*
 * Maps the first word of a field instruction string to a one-byte field type code. The static
 * table is filled once when the class loads, and parseFieldType is the only reader of it. The
 * method skips leading whitespace, cuts the next run of non-whitespace characters and looks that
 * token up exactly as written. It returns 1 for a blank string or an unknown token.
 */
package com.lanrobex.office.word.binaryio;

import java.util.HashMap;

public class FieldCodeTable {
	/**
	 * Keys are upper-case tokens, plus "=" for 34; the values have gaps (no 74, 76 to 78, 82 or
	 * 86) and all stay between 3 and 95, so each fits in a byte.
	 */
	private static HashMap<String, Integer> fieldTypes = new HashMap<String, Integer>();
	static {
		fieldTypes.put("REF", 3);
		fieldTypes.put("FTNREF", 5);
		fieldTypes.put("SET", 6);
		fieldTypes.put("IF", 7);
		fieldTypes.put("INDEX", 8);
		fieldTypes.put("STYLEREF", 10);
		fieldTypes.put("SEQ", 12);
		fieldTypes.put("TOC", 13);
		fieldTypes.put("INFO", 14);
		fieldTypes.put("TITLE", 15);
		fieldTypes.put("SUBJECT", 16);
		fieldTypes.put("AUTHOR", 17);
		fieldTypes.put("KEYWORDS", 18);
		fieldTypes.put("COMMENTS", 19);
		fieldTypes.put("LASTSAVEDBY", 20);
		fieldTypes.put("CREATEDATE", 21);
		fieldTypes.put("SAVEDATE", 22);
		fieldTypes.put("PRINTDATE", 23);
		fieldTypes.put("REVNUM", 24);
		fieldTypes.put("EDITTIME", 25);
		fieldTypes.put("NUMPAGES", 26);
		fieldTypes.put("NUMWORDS", 27);
		fieldTypes.put("NUMCHARS", 28);
		fieldTypes.put("FILENAME", 29);
		fieldTypes.put("TEMPLATE", 30);
		fieldTypes.put("DATE", 31);
		fieldTypes.put("TIME", 32);
		fieldTypes.put("PAGE", 33);
		fieldTypes.put("=", 34);
		fieldTypes.put("QUOTE", 35);
		fieldTypes.put("INCLUDE", 36);
		fieldTypes.put("PAGEREF", 37);
		fieldTypes.put("ASK", 38);
		fieldTypes.put("FILLIN", 39);
		fieldTypes.put("DATA", 40);
		fieldTypes.put("NEXT", 41);
		fieldTypes.put("NEXTIF", 42);
		fieldTypes.put("SKIPIF", 43);
		fieldTypes.put("MERGEREC", 44);
		fieldTypes.put("DDE", 45);
		fieldTypes.put("DDEAUTO", 46);
		fieldTypes.put("GLOSSARY", 47);
		fieldTypes.put("PRINT", 48);
		fieldTypes.put("EQ", 49);
		fieldTypes.put("GOTOBUTTON", 50);
		fieldTypes.put("MACROBUTTON", 51);
		fieldTypes.put("AUTONUMOUT", 52);
		fieldTypes.put("AUTONUMLGL", 53);
		fieldTypes.put("AUTONUM", 54);
		fieldTypes.put("IMPORT", 55);
		fieldTypes.put("LINK", 56);
		fieldTypes.put("SYMBOL", 57);
		fieldTypes.put("EMBED", 58);
		fieldTypes.put("MERGEFIELD", 59);
		fieldTypes.put("USERNAME", 60);
		fieldTypes.put("USERINITIALS", 61);
		fieldTypes.put("USERADDRESS", 62);
		fieldTypes.put("BARCODE", 63);
		fieldTypes.put("DOCVARIABLE", 64);
		fieldTypes.put("SECTION", 65);
		fieldTypes.put("SECTIONPAGES", 66);
		fieldTypes.put("INCLUDEPICTURE", 67);
		fieldTypes.put("INCLUDETEXT", 68);
		fieldTypes.put("FILESIZE", 69);
		fieldTypes.put("FORMTEXT", 70);
		fieldTypes.put("FORMCHECKBOX", 71);
		fieldTypes.put("NOTEREF", 72);
		fieldTypes.put("TOA", 73);
		fieldTypes.put("MERGESEQ", 75);
		fieldTypes.put("AUTOTEXT", 79);
		fieldTypes.put("COMPARE", 80);
		fieldTypes.put("ADDIN", 81);
		fieldTypes.put("FORMDROPDOWN", 83);
		fieldTypes.put("ADVANCE", 84);
		fieldTypes.put("DOCPROPERTY", 85);
		fieldTypes.put("CONTROL", 87);
		fieldTypes.put("HYPERLINK", 88);
		fieldTypes.put("AUTOTEXTLIST", 89);
		fieldTypes.put("LISTNUM", 90);
		fieldTypes.put("HTMLCONTROL", 91);
		fieldTypes.put("BIDIOUTLINE", 92);
		fieldTypes.put("ADDRESSBLOCK", 93);
		fieldTypes.put("GREETINGLINE", 94);
		fieldTypes.put("SHAPE", 95);
		
	};
	
	/**
	 * Example: "  PAGE \* MERGEFORMAT" skips two spaces, cuts "PAGE" and returns 33, while "page"
	 * or "XYZ" returns 1; a null argument raises AssertionError.
	 */
	public static byte parseFieldType(String fieldString) {
		if (fieldString == null) {
			throw new AssertionError();
		}
		int i = 0;
		while(i < fieldString.length() && Character.isWhitespace(fieldString.charAt(i))) {
			i++;
		}
		// An empty or all-whitespace string ends here with the same 1 as an unknown token.
		if (i >= fieldString.length()) {
			return 1;
		}
		// Position i is already known to hold a non-whitespace character, so the scan for the
		// token's end starts one past it.
		int j = i+1;
		while(j < fieldString.length() && !Character.isWhitespace(fieldString.charAt(j))) {
			j++;
		}
		String typeString = fieldString.substring(i, j);
		
		// HashMap lookup is case-sensitive and the token keeps any switches or quotes glued to it,
		// so "REF\h" finds nothing.
		Integer value = fieldTypes.get(typeString);
		if (value == null) {
			return 1;
		}
		// No value exceeds 127, so byteValue keeps each number unchanged.
		return value.byteValue();
	}
}
