/*
 * Stand-in for the base of a document kept in a compound file: the storage holding its streams
 * (buO) and the file system it came from (buP).
 */
package com.lanrobex.sdk.view.word;

import com.lanrobex.sdk.view.word.poifs.filesystem.POIFSFileSystem;
import com.lanrobex.sdk.view.word.poifs.filesystem.d;

import java.io.IOException;
import java.io.OutputStream;

public abstract class c {
	protected d buO;
	protected POIFSFileSystem buP;

	protected c(d directory, POIFSFileSystem fileSystem) {
		buO = directory;
		buP = fileSystem;
	}

	public abstract void write(OutputStream out) throws IOException;
}
