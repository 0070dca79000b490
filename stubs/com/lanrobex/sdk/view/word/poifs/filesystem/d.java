/*
 * Stand-in for a storage of a compound file, handing the work on to Apache POI's directory
 * entry. Storages found in it come back as {@link DirectoryNode}s.
 */
package com.lanrobex.sdk.view.word.poifs.filesystem;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.Entry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class d implements c {
	protected final DirectoryEntry entry;

	d(DirectoryEntry entry) {
		this.entry = entry;
	}

	@Override
	public String getName() {
		return entry.getName();
	}

	@Override
	public boolean Hy() {
		return true;
	}

	@Override
	public Iterator<j> Hu() {
		ArrayList<j> children = new ArrayList<j>();
		for (Iterator<Entry> it = entry.getEntries(); it.hasNext();) {
			children.add(wrap(it.next()));
		}
		return children.iterator();
	}

	/** The entry of that name; FileNotFoundException when there is none. */
	public j bR(String name) throws FileNotFoundException {
		return wrap(entry.getEntry(name));
	}

	/** Opens the stream of that name for reading. */
	public DocumentReader bT(String name) throws IOException {
		return new DocumentReader(document(name));
	}

	DocumentEntry document(String name) throws IOException {
		Entry child = entry.getEntry(name);
		if (!child.isDocumentEntry()) {
			throw new FileNotFoundException(name + " is not a stream");
		}
		return (DocumentEntry) child;
	}

	private static j wrap(final Entry child) {
		if (child.isDirectoryEntry()) {
			return new DirectoryNode((DirectoryEntry) child);
		}
		return new j() {
			@Override
			public String getName() {
				return child.getName();
			}

			@Override
			public boolean Hy() {
				return false;
			}
		};
	}
}
