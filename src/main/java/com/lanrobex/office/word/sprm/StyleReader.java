/*
 * Offers one static lookup that ignores both arguments and returns null for any input.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.binaryio.PoifsStream;

public class StyleReader {

	public static DefaultDocumentProperties readStyleProperty(PoifsStream reader, short sprm) {
		return null;
	}
}
