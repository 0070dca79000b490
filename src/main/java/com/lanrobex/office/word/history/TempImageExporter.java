/*
 * Copies the images referenced in a document range to files on external storage and keeps the
 * range's text alongside their file URIs. The constructor runs the whole export at once, so
 * getText and getExportedUris just return its results. exportImages first walks the span tree to
 * mark which image entries the range uses, then writes each marked image under the storage root
 * and releases it from the document.
 */
package com.lanrobex.office.word.history;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.sparse.PositionIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TempImageExporter {
	private Context context;
	private int startPosition;
	private int endPosition;
	private WordJournal document;
	private ArrayList<Uri> uris;
	private String text;

	public TempImageExporter(int startPosition, int endPosition,
			WordJournal document, Context context) {
		this.context = context;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.document = document;
		exportImages();
	}

	private String extensionFor(ImageSource imageSource) {
		String mimeType = imageSource.getMimeType();
		// Unlisted types, image/unknown included, keep the empty string, so the file gets no
		// extension.
		String extension = "";
		if ("image/jpeg".equals(mimeType))
			extension = ".jpg";
		else if ("image/png".equals(mimeType))
			extension = ".png";
		else if ("image/gif".equals(mimeType))
			extension = ".gif";
		else if ("image/x-emf".equals(mimeType))
			extension = ".emf";
		else if ("image/x-wmf".equals(mimeType))
			extension = ".wmf";
		else if ("image/unknown".equals(mimeType));
		return extension;
	}

	public String getStorageRoot() {
		String state = Environment.getExternalStorageState();
		// Returns null when external storage isn't mounted, and exportImages then writes nothing.
		File sdcard = state.equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : null;
		return sdcard != null ? sdcard.toString() : null;
	}

	public String getText() {
		return text;
	}

	public ArrayList<Uri> getExportedUris() {
		return uris;
	}

	private void exportImages() {
		ArrayList<Uri> exportedUris = new ArrayList<Uri>();
		EditableStory story = (EditableStory) this.document.getStorage();
		// The second argument receives the range length, end minus start.
		String selectedText = story.textBetween(this.startPosition, this.endPosition
				- this.startPosition).toString();
		Uri uri;
		int entryCount = this.document.getEntryCount();

		// marks the image entries referenced (property 121) within the range
		boolean[] usedEntries = new boolean[entryCount];
		PositionIterator iterator = story.spanTree.iteratorAt(
				this.startPosition);
		int end = this.endPosition;
		int previousPosition = -1;
		while (true) {
			int position = iterator.nextPosition();
			// The span starting at or past end is still checked when the previous span began
			// before end - 1; the loop also stops once the iterator runs out.
			if (position >= end) {
				if (previousPosition < end - 1) {
					int entry = ((PropertySet) iterator.next()).getInt(121, -1);
					if (entry != -1)
						usedEntries[entry] = true;
				}
				break;
			}
			int entry = ((PropertySet) iterator.next()).getInt(121, -1);
			if (entry != -1)
				usedEntries[entry] = true;
			if (!iterator.hasNext())
				break;
			previousPosition = position;
		}
		int index = 0;
		while (index < entryCount) {
			// Without mounted storage there is nowhere to write the images.
			if (usedEntries[index] && getStorageRoot() != null) {
				ImageSource imageSource = this.document.getImage(index);
				// Files are named by entry index, so a later export overwrites the earlier temp
				// file with the same index.
				String path = getStorageRoot() + "/SampleTestFile/temp" + index
						+ extensionFor(imageSource);
				try {
					File file = new File(path);
					file.getParentFile().mkdirs();
					FileOutputStream outputStream = new FileOutputStream(file);
					try {
						InputStream inputStream = imageSource.openStream();
						// With no stream, the file is still created but left empty, gets no URI
						// and the image is not released.
						if (inputStream != null) {
							byte[] bytes = new byte[4096];
							int read;
							while (true) {
								read = inputStream.read(bytes);
								if (read == -1) {
									break;
								}
								outputStream.write(bytes, 0, read);
							}
							outputStream.flush();
							inputStream.close();
							uri = Uri.fromFile(file);
							exportedUris.add(uri);
							this.document.releaseImage(index);
						}
					} finally {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			++index;
		}
		this.text = selectedText;
		this.uris = exportedUris;
	}
}
