package com.lanrobex.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lanrobex.cache.TempFiles;
import com.lanrobex.cache.TempFilesManager;
import com.lanrobex.office.error.ErrorDialogs;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.chars.LoadListener;
import com.lanrobex.office.word.history.IntervalMap;
import com.lanrobex.office.word.history.WordJournal;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.loader.DocumentLoader;
import com.lanrobex.office.word.loader.FormatDetector;
import com.lanrobex.office.word.binaryio.WordDocumentConverter;
import com.lanrobex.office.word.loader.docx.DocxReader;
import com.lanrobex.office.word.textimport.PlainTextReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * OliveWordOperator, a class that contains all the methods you need to operate
 * on a Word document.
 * 
 * Remember that you need to do initialization by first calling
 * {@link OliveWordOperator#OliveWordOperator(Activity, ViewListener)} then
 * {@link OliveWordOperator#init(OliveWordView, Uri)}.
 * 
 */
public class OliveWordOperator implements LoadListener {
	DocumentLoader reader;
	ViewListener callback;
	private WordJournal docController;
	private boolean encrypted = false;
	private OliveWordView view;
	private TempFilesManager document;
	private Activity activity;

	private Uri fileUri;
	private boolean done = false;
	private String password;

	public static ImageLoader imageLoader;

	// /////////////////////////////////////////////////////
	// CONSTRUCTOR
	// /////////////////////////////////////////////////////

	/**
	 * Initialization
	 * 
	 * @param activity
	 * @param callback
	 */
	public OliveWordOperator(Activity activity, ViewListener callback) {
		this.activity = activity;
		this.callback = callback;

		// The loader is static and shared. OliveWordView's constructor reads it, so an operator
		// must be built before the view; later operators reset it instead of replacing it.
		if (imageLoader == null) {
			imageLoader = new com.lanrobex.office.word.ImageLoader(
					BitmapFactory.decodeByteArray(ImageResources.defaultImage, 0,
							ImageResources.defaultImage.length));
		} else {
			imageLoader.reset();
		}
	}

	/**
	 * Get some statistics about the document.
	 * 
	 * @return an array of long. [charNoOfSpaces, charNoOfNoSpaces, wordNo,
	 *         paragraphNo, pageNo]
	 */
	public long[] documentStatic() {
		return view.getDocumentStats();
	}

	/**
	 * If any text is selected, find according to the user given pattern, in the
	 * searching direction.
	 * 
	 * @return
	 */
	public boolean findNext() {
		return view.findNext();
	}

	/**
	 * If any text is selected, find according to the user given pattern, in the
	 * opposite direction of searching.
	 * 
	 * @return
	 */
	public boolean findPrev() {
		return view.findPrev();
	}

	@Override
	public void canceled() {
	}

	/**
	 * When a document has been loaded, indicating that there will be no further
	 * access to document.
	 */
	@Override
	public boolean finished() {
		done = true;
		return true;
	}

	/**
	 * Called when loading ends with an error; nothing is done here.
	 */
	@Override
	public void finishedWithError(Throwable ex) {

	}

	/**
	 * Ends the current search.
	 */
	public void finishSearching() {
		view.finishSearching();
	}

	/**
	 * Get the current zoom factor.
	 */
	public float getZoom() {
		return view.getZoom();
	}

	/**
	 * go to the bookmark specified by BookmarkName
	 */
	public void goToBookmark(String BookmarkName) {
		view.goToBookmark(BookmarkName);
	}

	/**
	 * Scroll to the page bottom.
	 */
	public void GoToBottom() {
		view.GoToBottom();
	}

	/**
	 * Scroll to the page top.
	 */
	public void GoToTop() {
		view.GoToTop();
	}

	/**
	 * returns true if there are any bookmarks
	 */
	public boolean hasBookmark() {
		return view.hasBookmark();
	}

	/**
	 * INITIALIZATION for words.
	 * 
	 * @param viewer
	 * @param fileURI
	 * @throws Exception
	 */

	public void init(OliveWordView viewer, Uri fileURI) throws Exception {
		// setting up file location
		if (fileURI != null) {
			document = TempFiles.openDirectory(TempFiles
					.createTempFiles(activity, fileURI.getPath()).getDir()
					.getPath());

			fileUri = fileURI;
		}
		view = viewer;
		view.setListener(callback);
		// determine reader
		FormatDetector.FileType type = FormatDetector.detectFormat(null,
				fileURI.getPath());
		switch (type) {

		case PLAIN_TEXT:
			SharedPreferences sharedPref = activity.getSharedPreferences(
					"char_encoding_settings", Context.MODE_PRIVATE);
			// The plain-text encoding comes from app preferences and falls back to GBK.
			String cEncoding = sharedPref.getString("char_encoding", "GBK");
			reader = new PlainTextReader(cEncoding);
			break;

		case DOC:
			reader = new WordDocumentConverter();
			break;

		case DOCX:
			reader = new DocxReader();
			break;

		case UNKNOWN:
		default:
			// An unrecognized format shows an error, detaches the loader from any earlier journal
			// and returns before the view gets a document.
			ErrorDialogs.finishWithMessage(activity,
					"file format not recognized!");
			if (docController != null) {
				docController.setLoader(null);
			}

			return;
		}

		// The journal works on the temp directory; the loader is attached before its storage is
		// handed to the view.
		docController = new WordJournal(document, true);
		docController.setLoader(reader);
		viewer.setDocument(docController.getStorage(), docController);

		// Encryption is known only after init, so callers check isEncrypted() before calling
		// start().
		encrypted = reader.isEncrypted(new File(fileURI.getPath()));
	}

	/**
	 * Is document encrypted?
	 * 
	 * @return
	 */
	public boolean isEncrypted() {
		return encrypted;
	}

	/**
	 * get a list of all bookmarks in current doc
	 * 
	 * @return
	 */
	public ArrayList<String> listBookmarks() {
		if (!hasBookmark()) {
			return null;
		}

		ArrayList<String> namelist = new ArrayList<String>();
		Collection<IntervalMap.Run> ret = view.getBookmarks();
		for (IntervalMap.Run e : ret) {
			// Key 400 holds the bookmark name; "" when absent.
			namelist.add((((PropertySet) e.getValue()).getString(400, "")));
		}
		return namelist;
	}

	// /////////////////////////////////////////////////////
	// READING
	// /////////////////////////////////////////////////////

	@Override
	public String providePassword() {
		return password;
	}

	/**
	 * Search a string pattern in the document.
	 * 
	 * @param pattern
	 *            Search pattern
	 * @param flags
	 *            flags for searching settings
	 */
	public boolean setSearchPattern(String pattern, int flags) {
		return view.search(pattern, flags, true);
	}

	/**
	 * The zoom is relative: 1.5 at a current 2.0 requests 3.0. The value returned is read back
	 * from the view.
	 */
	public float setZoom(float zoom) {
		view.setZoomLevel(view.getZoom() * zoom);
		return view.getZoom();
	}

	/**
	 * Perform the loading job.
	 * 
	 * @param isEncrypted
	 * @param passwd
	 * @throws Exception
	 */
	public void start(boolean isEncrypted, String passwd) throws Exception {
		// The password is stored only for encrypted files; otherwise the earlier value, initially
		// null, is what providePassword returns.
		if (isEncrypted) {
			password = passwd;
		}

		// Requires a successful init with a recognized format; otherwise reader and docController
		// are unset.
		reader.load(document, docController.getHelper(), this);
	}
}
