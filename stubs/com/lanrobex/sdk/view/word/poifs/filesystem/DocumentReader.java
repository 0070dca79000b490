/*
 * Stand-in for a stream of a compound file opened by {@link d#bT(String)}, which also knows its
 * length.
 */
package com.lanrobex.sdk.view.word.poifs.filesystem;

import org.apache.poi.poifs.filesystem.DocumentEntry;

import java.io.IOException;

public class DocumentReader extends DocumentInputStream {
	private final int size;

	DocumentReader(DocumentEntry document) throws IOException {
		super(document);
		size = document.getSize();
	}

	public int getSize() {
		return size;
	}
}
