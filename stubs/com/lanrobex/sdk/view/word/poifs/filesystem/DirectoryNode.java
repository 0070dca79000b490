/*
 * Stand-in for a storage of a compound file, with the stream opener the encryption readers call.
 */
package com.lanrobex.sdk.view.word.poifs.filesystem;

import org.apache.poi.poifs.filesystem.DirectoryEntry;

import java.io.IOException;

public class DirectoryNode extends d {
	DirectoryNode(DirectoryEntry entry) {
		super(entry);
	}

	public DocumentInputStream createDocumentInputStream(String name) throws IOException {
		return new DocumentInputStream(document(name));
	}
}
