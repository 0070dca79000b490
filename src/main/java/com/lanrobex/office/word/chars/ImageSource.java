package com.lanrobex.office.word.chars;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * The data of a picture in a document.
 */
public interface ImageSource extends Serializable {
	String getMimeType();

	InputStream openStream() throws IOException;
}
