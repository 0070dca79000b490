/*
 * Converts a link target into the text of a hyperlink field code, and reads the address and anchor
 * back out of such a code. toFieldCode builds a code from a URL. parse resets the state, then
 * walks the stored code one token at a time with nextToken and skipSpaces, which share the
 * position cursor and the token bounds. It records the address and the anchor as offsets into the
 * stored code, and getAddress, getAnchor, getURL and hasAddress only read those offsets, so they
 * reflect the last parse call.
 */
package com.lanrobex.office.word.fields;

import com.lanrobex.office.word.props.FieldNames;
import com.lanrobex.office.word.props.PropertySet;

public class HyperlinkField {

	private int position;
	private String fieldCode;
	private int anchorEnd;
	private int anchorStart;
	private int urlEnd;
	private int urlStart;
	private int tokenEnd;
	private int tokenStart;

	/**
	 * Example: "page.htm#top" becomes the field name followed by  "page.htm" \l "top". The run
	 * before '#' is quoted, '#' turns into the \l switch, and the rest is quoted as its own run.
	 */
	public static String toFieldCode(String url) {
		StringBuilder sb = new StringBuilder(FieldNames.hyperlinkField.length() + url.length() + 10);

		sb.append(FieldNames.hyperlinkField);
		boolean addQuotes;
		char ch;
		int len = url.length();

		int i = 0;
		while (i < len) {
			ch = url.charAt(i);

			// A quoted run is copied with its opening quote and gets a closing quote appended
			// after it; the shared i++ below then steps over the input's closing quote.
			if (ch == '"') {
				// canned string - copy runs until next quote, add quotes around the whole item.
				sb.append(' ');  // add space first.
				do {
					sb.append(ch);
					i++;
					// go to next quote.
					if (i >= len) {
						break;
					}
					ch = url.charAt(i);
				} while (ch != '"');
				sb.append('"');
			}
			else if (ch == '#') {
				// replace '#' with "\l"
				sb.append(' ');  // add space first.
				sb.append('\\');
				sb.append('l');
			}
			else if (Character.isWhitespace(ch)) {
				// discard any whitespace.
			}
			else {
				// add characters until the next whitespace or special case.
				addQuotes = ch != '\\'; // need quotes if starts with a character but not a backslash.
				sb.append(' ');  // add space first.
				if (addQuotes) {
					sb.append('"');
				}
				do {
					sb.append(ch);
					i++;
					// go to next special character.
					if (i >= len) {
						break;
					}
					ch = url.charAt(i);
				} while (ch != '#' && ch != '"' && !Character.isWhitespace(ch));
				if (addQuotes) {
					sb.append('"');
				}
				// i already points at the character that stopped the run, so skipping the shared
				// increment lets the next pass handle that character.
				continue;
			}

			i++;
		}

		return sb.toString();
	}

	/**
	 * A set end offset is always greater than 0, because every token after the field name starts
	 * past it, so 0 means "not found".
	 */
	public String getAnchor() {
		return
				anchorEnd <= 0 ? null :
						fieldCode.substring(anchorStart, anchorEnd);
	}

	public String getAddress() {
		return
				urlEnd <= 0 ? null :
						fieldCode.substring(urlStart, urlEnd);
	}

	public String getURL() {
		String url = getAddress();

		if (anchorEnd > 0) {
			String anchor = "#" + fieldCode.substring(anchorStart, anchorEnd);
			if (url != null) {
				url = url + anchor;
			}
			else {
				url = anchor;
			}
		}

		return url;
	}

	public boolean hasAddress() {
		return urlEnd > 0;
	}

	/**
	 * A quoted token runs to the next quote with both quotes left out, and any other token runs to
	 * the next space; either kind may run to the end of the code. position ends just past the
	 * terminator. Returns false only when nothing but spaces remains.
	 */
	private boolean nextToken() {
		int ch, len;
		final String text;
		final int endc;

		skipSpaces();

		text = fieldCode;
		len = text.length();

		if (position < len) {
			tokenStart = position;
			endc = (text.charAt(tokenStart) == '"') ? '"' : ' ';

			if (endc == '"') {
				++tokenStart;
			}
			do {
				++position;
				if (position >= len) {
					break;
				}
				ch = text.charAt(position);
			} while (ch != endc);

			tokenEnd = position;

			++position;
			return true;
		}

		return false;
	}

	public void parseFromProperties(PropertySet docProps) {
		String code = docProps.getString(700, null);
		parse(code);
	}

	/**
	 * Clearing the end offsets first makes the getters return null whenever parsing stops early:
	 * on a null code, a leading quote, or a first token other than the field name.
	 */
	public void parse(String code) {
		anchorEnd = 0;
		urlEnd = 0;
		position = 0;
		fieldCode = code;

		if (code == null) {
			return;
		}

		skipSpaces();
		if (position >= code.length()) {
			return;
		}

		char ch = code.charAt(position);

		// if we found a name here, compare with the supported field
		if (ch == '"' || !nextToken()) {
			return;
		}

		String hyperlink = FieldNames.hyperlinkField;
		if (!code.substring(tokenStart, tokenEnd).equals(hyperlink)) {
			return;
		}

		// The loop stops once both an address and an anchor are set. \t and \o consume their
		// argument so it is not taken as the address, and other switches are skipped on their own.
		while ((urlEnd <= 0 || anchorEnd <= 0) && nextToken()) {
			if (tokenEnd > tokenStart + 1 && code.charAt(tokenStart) == '\\') {
				switch (code.charAt(tokenStart + 1)) {
					case 'l':
						if (nextToken()) {
							anchorStart = tokenStart;
							anchorEnd = tokenEnd;
						}
						break;

					case 't':
					case 'o':
						nextToken();
						break;
				}
			}
			else {
				urlStart = tokenStart;
				urlEnd = tokenEnd;
			}
		}
	}

	/**
	 * Only the space character is skipped; tabs and other whitespace stay part of a token.
	 */
	private void skipSpaces() {
		int len = fieldCode.length();
		String text = fieldCode;
		int pos = position;

		while (pos < len && text.charAt(pos) == ' ') {
			++pos;
		}

		position = pos;
	}
}
