/*
 * Picks a legacy charset from the default locale's three-letter language code and uses it to
 * reinterpret text whose chars hold raw byte values. decode depends on getLocaleCharset, which
 * rebuilds its lookup table on every call.
 */
package com.lanrobex.office.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Locale;

public class CharsetUtil {

	// Treats each char as a raw byte and decodes the bytes with the locale's charset
	public static String decode(String text) {
		int len = text.length();
		ByteBuffer buffer = ByteBuffer.allocate(len);
		for (int i = 0; i < len; i++) {
			// The (byte) cast keeps only the low 8 bits, so a char above 0xFF loses its high bits.
			// The absolute put leaves position at 0 and limit at len, so decode reads the whole
			// buffer.
			buffer.put(i, (byte) text.charAt(i));
		}
		// The result may be the default charset's display name; Charset.forName throws if it does
		// not recognise that name.
		Charset charset = Charset.forName(getLocaleCharset());
		CharBuffer converted = charset.decode(buffer);
		return converted.toString();
	}

	/**
	 * Maps the language to a charset; for example, a German default locale gives "deu", which maps
	 * to WINDOWS-1252. A language missing from the table, or a charset the runtime does not
	 * support, falls back to the default charset's name as displayed in the default locale.
	 */
	public static String getLocaleCharset() {
		Charset charset = Charset.defaultCharset();
		Locale locale = Locale.getDefault();
		String name = charset.displayName(locale);
		// getISO3Language throws MissingResourceException when the locale has no three-letter
		// code.
		String lang = Locale.getDefault().getISO3Language();

		Hashtable<String, String> charsets = new Hashtable<String, String>();
		charsets.put("afr", "WINDOWS-1252");
		charsets.put("aln", "WINDOWS-1252");
		charsets.put("apc", "ISO-8859-6");
		charsets.put("apd", "ISO-8859-6");
		charsets.put("arb", "ISO-8859-6");
		charsets.put("arq", "ISO-8859-6");
		charsets.put("abv", "ISO-8859-6");
		charsets.put("acm", "ISO-8859-6");
		charsets.put("acq", "ISO-8859-6");
		charsets.put("eus", "ISO-8859-1");
		charsets.put("bqn", "WINDOWS-1251");
		charsets.put("bul", "WINDOWS-1251");
		charsets.put("bel", "WINDOWS-1251");
		charsets.put("mkd", "WINDOWS-1251");
		charsets.put("csc", "WINDOWS-1252");
		charsets.put("hrv", "WINDOWS-1250");
		charsets.put("ces", "ISO-8859-2");
		charsets.put("cse", "ISO-8859-2");
		charsets.put("dan", "WINDOWS-1252");
		charsets.put("nld", "WINDOWS-1252");
		charsets.put("eng", "WINDOWS-1252");
		charsets.put("epo", "ISO-8859-3");
		charsets.put("ekk", "ISO-8859-15");
		charsets.put("fao", "WINDOWS-1252");
		charsets.put("fin", "WINDOWS-1252");
		charsets.put("fra", "WINDOWS-1252");
		charsets.put("glg", "WINDOWS-1252");
		charsets.put("deu", "WINDOWS-1252");
		charsets.put("gsv", "WINDOWS-1252");
		charsets.put("gsg", "WINDOWS-1252");
		charsets.put("ell", "ISO-8859-7");
		charsets.put("gss", "ISO-8859-7");
		charsets.put("cpg", "ISO-8859-7");
		charsets.put("heb", "ISO-8859-8");
		charsets.put("hun", "ISO-8859-2");
		charsets.put("hsh", "ISO-8859-2");
		charsets.put("icl", "WINDOWS-1252");
		charsets.put("isg", "WINDOWS-1252");
		charsets.put("ita", "WINDOWS-1252");
		charsets.put("ise", "WINDOWS-1252");
		charsets.put("jpn", "SHIFT_JIS");
		charsets.put("jsl", "SHIFT_JIS");
		charsets.put("kor", "EUC-KR");
		charsets.put("lap", "ISO-8859-10");
		charsets.put("lav", "WINDOWS-1257");
		charsets.put("lit", "WINDOWS-1257");
		charsets.put("mlt", "ISO-8859-3");
		charsets.put("nor", "WINDOWS-1252");
		charsets.put("por", "WINDOWS-1252");
		charsets.put("ghc", "WINDOWS-1252");
		charsets.put("ron", "ISO-8859-2");
		charsets.put("rms", "ISO-8859-2");
		charsets.put("pol", "ISO-8859-2");
		charsets.put("pso", "ISO-8859-2");
		charsets.put("rsl", "KOI8-R");
		charsets.put("rus", "WINDOWS-1251");
		charsets.put("srp", "WINDOWS-1251");
		charsets.put("rsb", "WINDOWS-1250");
		charsets.put("tur", "WINDOWS-1254");
		charsets.put("ukr", "ISO-8859-5");
		charsets.put("zho", "GBK");
		String charsetName = charsets.get(lang);
		// The isSupported check stops a table entry that this runtime lacks from reaching
		// Charset.forName in decode.
		if (charsetName != null && Charset.isSupported(charsetName)) {
			return charsetName;
		}
		return name;
	}

}
