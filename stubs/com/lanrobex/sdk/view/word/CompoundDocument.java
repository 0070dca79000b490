/*
 * Stand-in for the base of a document kept in a compound file: the storage holding its streams
 * (directory) and the file system it came from (fileSystem).
 */
package com.lanrobex.sdk.view.word;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.IOException;
import java.io.OutputStream;

public abstract class CompoundDocument {
	protected DirectoryNode directory;
	protected POIFSFileSystem fileSystem;

	protected CompoundDocument(DirectoryNode directory, POIFSFileSystem fileSystem) {
		this.directory = directory;
		this.fileSystem = fileSystem;
	}

	public abstract void write(OutputStream out) throws IOException;
}
