/*
 * Stand-in for the compound-file reader's file system: Apache POI reads the file, this hands out
 * its root directory under the names the viewer calls.
 */
package com.lanrobex.sdk.view.word.poifs.filesystem;

import java.io.IOException;
import java.io.InputStream;

public class POIFSFileSystem {
	private final DirectoryNode root;

	public POIFSFileSystem(InputStream stream) throws IOException {
		root = new DirectoryNode(new org.apache.poi.poifs.filesystem.POIFSFileSystem(stream).getRoot());
	}

	public DirectoryNode getRoot() {
		return root;
	}

	/** The root directory, as getRoot. */
	public DirectoryNode HR() {
		return root;
	}
}
