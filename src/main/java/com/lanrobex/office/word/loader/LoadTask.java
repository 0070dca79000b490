/*
 * Base class for document loaders that run on their own thread. open or bindWithPassword records
 * the file and listener. load needs a file already set and no session or listener held, then
 * stores them and starts a thread that runs run. run calls the subclass's loadContent and reports
 * finished, canceled or an error to the listener, then releaseResources drops the session and
 * listener. cancel sets a flag under the instance lock and calls close, which subclasses may
 * override to stop reading. A static sharedText string is shared by every instance.
 */
package com.lanrobex.office.word.loader;

import com.lanrobex.cache.CacheCanceledException;
import com.lanrobex.cache.TempFilesManager;
import com.lanrobex.office.model.OperationCanceledException;
import com.lanrobex.office.word.chars.DocumentPart;
import com.lanrobex.office.word.chars.LoadListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.xml.sax.SAXException;

public abstract class LoadTask implements DocumentLoader, Serializable, Runnable {
	public static boolean verbose = false;
	
	private static final long serialVersionUID = 3646484490267571133L;
	protected String name;
	/**
	 * Fields marked transient are not serialized; only name, data, passwordSet and encrypted
	 * survive serialization.
	 */
	protected transient File file;
	protected byte[] data;
	protected transient DocumentPart session;
	protected transient LoadListener callback;
	protected transient String tempName;
	protected boolean passwordSet;
	private transient boolean canceled;
	protected transient TempFilesManager input;
	protected boolean encrypted;
	static String sharedText = "";
	
	public static void clearSharedText() {
		LoadTask.sharedText = "";
	}
	public static String getSharedText() {
		return sharedText;
	}
	
	/*
	 * 
	 * Load methods
	 * 
	 */
	
	@Override
	public void open(File object, TempFilesManager input, LoadListener callback) throws Exception {
		if (this.file != null) {
			throw new AssertionError(); 
		}
		if (object == null || callback == null) {
			throw new AssertionError();
		}
		this.file = object;
		this.input = input;
		this.callback = callback;
	}
	
	@Override
	public void bindWithPassword(File object, LoadListener callback) throws Exception {
		if (object == null || callback == null) {
			throw new AssertionError();
		}
		this.file = object;
		this.callback = callback;
		// passwordSet becomes true whenever the listener returns a non-null password, even an
		// empty one.
		this.passwordSet = callback.providePassword()!=null;
	}
	@Override
	public void load(TempFilesManager input, DocumentPart session2, LoadListener callback2) {
		// Because this requires callback to be null, a task whose listener was stored by open or
		// bindWithPassword must have it cleared, e.g. by releaseResources, before load is called.
		if (this.file == null || this.session != null || this.callback != null) {
			throw new AssertionError();
		}
		if (session2 == null || callback2 == null) {
			throw new AssertionError();
		}
		this.session = session2;
		this.callback = callback2;
		this.input = input;
		new Thread(this).start();
	}
	@Override
	public boolean isEncrypted(File object) throws Exception {
		if (this.file != null || object == null) {
			throw new AssertionError(); 
		}
		this.file = object;
		// Binds the file, then stores doLoad's result in passwordSet as well as returning it; a
		// second call throws because file is then set.
		return passwordSet = doLoad();
	}
	
	public void onProgress(int progress) {
	}
	@Override
	public void cancel() {
		// Locks on this, like isCanceled, so the flag and the close call are seen together by the
		// loading thread.
		synchronized(this) {
			canceled = true;
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isCanceled() {
		synchronized(this) {
			return canceled;
		}
	}
	@Override
	public void run() {
		try {
			loadContent();
			// If the listener is null here, the NullPointerException lands in the catch below and
			// is only printed.
			callback.finished();
		} catch (Throwable e) {
			Throwable error = e;
			if (callback != null) {
				// unwrap the cause hidden behind SAX and runtime wrappers
				while(error instanceof SAXException && error.getCause() !=null) {
					error = error.getCause();
				}
				while(error instanceof RuntimeException && error.getCause() !=null) {
					error = error.getCause();
				}
				// Any of the three cancel exceptions reports canceled; every other throwable,
				// including the unwrapped cause, goes to finishedWithError.
				if (error instanceof OperationCanceledException || error instanceof CancelException || error instanceof CacheCanceledException) {
					callback.canceled();
				} else {
					callback.finishedWithError(error);
				}
			}
			error.printStackTrace();
		}
		try {
			// Runs after both success and failure, so session and listener are dropped whenever
			// the load thread ends.
			releaseResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void releaseResources() throws Exception {
		session = null;
		callback = null;
	}
	
	/*
	 * 
	 * Methods with default implementations
	 * 
	 */
	
	protected void close() throws IOException {
	}
	public void onAttach() {
	}
	public void onDetach() {
	}

	

	/*
	 * 
	 * ABSTRACT METHODS
	 * 
	 */
	
	protected abstract boolean doLoad() throws Exception ;
	protected abstract void loadContent() throws Exception;

	
	public void setSharedText(String sharedText2) {
		// Compares by reference, so an equal but distinct string is still assigned; either way the
		// value stored matches sharedText2.
		if (LoadTask.sharedText == sharedText2) {
			return;
		}
		LoadTask.sharedText = sharedText2;
	}
}
