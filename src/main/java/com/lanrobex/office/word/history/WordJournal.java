package com.lanrobex.office.word.history;

import android.util.SparseIntArray;

import com.lanrobex.office.undo.Command;
import com.lanrobex.office.undo.CommandHistory;
import com.lanrobex.office.undo.CompositeCommand;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentModel;
import com.lanrobex.office.word.chars.DocumentObserver;
import com.lanrobex.office.word.chars.ImageSource;
import com.lanrobex.office.word.chars.NoteStore;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.styles.StyleSheet;
import com.lanrobex.office.word.loader.DocumentLoader;
import com.lanrobex.cache.TempFilesManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A sequential log of document edits.
 * <p>
 * Every edit is appended to a log file. A snapshot of the whole document state
 * is written to the alternate log file, followed by a checkpoint record, and
 * that file then becomes the current log. A small state file records which log
 * is current and up to which offset it is valid.
 * <p>
 * Each record contains a type (int), size (int), contents (byte[size]), and
 * then a trailer of size, version and type. The trailer is used to walk the
 * log backwards.
 * 
 * @see DocumentObserver
 */
public class WordJournal implements Document
{
	public interface Listener
	{
		public void onStateChanged(int flags);
	}

	public static final int STATUS_OK = 0, STATUS_LOCKED = 1, STATUS_ERROR = 2;

	private static final int
		OP_WRITE = 0,
		OP_BEGIN = 1, OP_COMMIT = 2,
		OP_ROLLBACK = 3, OP_END = 4,
		OP_CHECKPOINT = 5;

	// log record types.
	private static final int
		LOG_WRITE = 0,
		LOG_BEGIN = 1, LOG_COMMIT = 2,
		LOG_ROLLBACK = 3,LOG_END = 4,
		LOG_CHECKPOINT = 5;
	protected static final int LOG_ADD_RECORD = 6;
	private static final int LOG_SET_RECORD = 7;

	private static final String STATE_NAME = "state.bin", LOG0_NAME = "log0.bin", LOG1_NAME = "log1.bin";

	private static final int INITIAL_VERSION = 0;

	/**
	 * The size of one state block. The state file holds a four-byte selector
	 * followed by two such blocks, so that one can be rewritten while the
	 * other stays valid.
	 */
	private static final int STATE_BLOCK_SIZE = 1024;

	/**
	 * The size of the initial scratch buffer for holding log records. If a
	 * record is longer than this, a new buffer is allocated.
	 */
	private static final int SCRATCH_SIZE = 128;

	/** Scratch buffer for holding log contents (for performance). */
	private final byte[] scratchBuffer = new byte[SCRATCH_SIZE];

	/** The table of named records. */
	FontTable pageCache = new FontTable();

	private StyleSheet metaStore = new StyleSheet();

	/** The property sets. */
	protected ArrayList objects = new ArrayList();

	int status = STATUS_OK;

	int version = INITIAL_VERSION, lastVersion = INITIAL_VERSION;

	/**
	 * The current transaction, which is collecting logged state changes.
	 */
	CompositeCommand currentTxn = null;

	/** Observers notified before and after changes. */
	ArrayList<DocumentObserver> observers = new ArrayList<DocumentObserver>();

	/**
	 * Whether we are in the middle of playing back a log (no logging).
	 */
	private boolean replaying = false;

	ArrayList<ImageSource> entries = new ArrayList<ImageSource>();

	SparseIntArray refCounts = new SparseIntArray();

	int activeRefs = 0;

	private int undoDepth = 0, redoDepth = 0;

	/**
	 * Set when the document name changes; cleared by markClean().
	 */
	private boolean dirty = false;

	TempFilesManager storage;

	CommandHistory stateRecord;

	EditableStory journalWriter;

	RandomAccessFile stateFile;

	long timestamp;

	int logIndex;

	RandomAccessFile logFile;

	PropertySet currentRecord;

	SectionTable bodyLog;

	boolean pendingRollback;

	SectionTable noteLog;

	Document.EditListener txnListener;

	DocumentEditAdapter editHelper;

	/** Cleared once the loader has set the document up. */
	Object pendingEdit;

	/** The stories made for this journal or read back into it. */
	ArrayList<EditableStory> stories = new ArrayList<EditableStory>();

	private volatile DocumentLoader loader;

	SectionTable headerLog;

	SectionTable footerLog;

	private String documentName;

	public WordJournal.Listener listener;

	SectionTable styleLog;

	/**
	 * Create a state log, with state records held within the given storage.
	 * 
	 * @param storage
	 *            The storage manager to use, which can be used to recover log
	 *            state.
	 * @param conditionalSave
	 *            Pass true to skip resetting the state and writing the initial
	 *            snapshot when no existing log is found.
	 */
	public WordJournal(TempFilesManager storage, boolean conditionalSave)
	{
		this.storage = storage;
		try
		{
			if (loadState())
			{
				// State restored by log replay.
				if (stateFile != null)
				{
					try
					{
						stateFile.close();
						// Status 1 is STATUS_LOCKED. With stateFile set to null, writeState no
						// longer updates the state file.
						setStatus(1);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					stateFile = null;
				}
			}
			else
			{
				currentTxn = null;
				stateRecord = new CommandHistory();
				journalWriter = new EditableStory(this, 0, conditionalSave);

				stateFile = this.storage.openFile(STATE_NAME);
				// This gives 4 + 2 * 1024 = 2052 bytes: the selector, which starts at 0, plus two
				// state blocks.
				stateFile.setLength(4 + 2 * STATE_BLOCK_SIZE);
				stateFile.writeInt(0);
				stateFile.getFD().sync();

				timestamp = System.currentTimeMillis();

				logIndex = 0;
				logFile = this.storage.openFile(logFileName(logIndex));

				// With conditionalSave, the new log stays empty until a snapshot is written. A
				// later loadState sees the empty log as having no saved state.
				if (!conditionalSave)
				{
					resetState();
					saveSnapshot();
				}
			}
		}
		catch (Exception e)
		{
			setStatus(STATUS_ERROR);
			e.printStackTrace();
		}
	}

	/**
	 * Adds a block of story data to the log.
	 * 
	 * @param tag
	 *            The index of the story the data belongs to.
	 * @param data
	 *            The data to log.
	 * @param len
	 *            The length of the data.
	 * @throws IOException
	 *             The change couldn't be written to the log. The log status is
	 *             immediately set to STATUS_ERROR.
	 */
	public void writeChunk(int tag, byte[] data, int len) throws IOException
	{
		if (!replaying)
		{
			try
			{
				// Write the data preambles.
				logFile.writeInt(LOG_WRITE);
				// Write the record header.
				int size = len + 4;
				logFile.writeInt(size);
				logFile.writeInt(tag);
				logFile.write(data, 0, len);
				logFile.writeInt(size);
				logFile.writeInt(version);
				logFile.writeInt(LOG_WRITE);
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw e;
			}
		}
	}

	/**
	 * Adds an untagged block to the log.
	 * 
	 * @param tag
	 *            The record type.
	 * @param data
	 *            The record contents (may be null when len is 0).
	 * @param len
	 *            The length of the data.
	 * @throws IOException
	 *             The change couldn't be written to the log. The log status is
	 *             immediately set to STATUS_ERROR.
	 */
	protected void writeRaw(int tag, byte[] data, int len) throws IOException
	{
		if (!replaying)
		{
			try
			{
				// Write the record header.
				logFile.writeInt(tag);
				logFile.writeInt(len);
				if (len > 0)
				{
					logFile.write(data, 0, len);
				}
				logFile.writeInt(len);
				logFile.writeInt(version);
				logFile.writeInt(tag);
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw e;
			}
		}
	}

	/**
	 * Adds a whole object to the log.
	 * 
	 * @param opcode
	 *            The opcode that identifies the state change class (such as
	 *            ADD_RECORD)
	 * @param subject
	 *            The object that changed in the state.
	 */
	private void writeObject(int opcode, Object subject)
	{
		if (!replaying)
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			buffer.reset();
			try
			{
				ObjectOutputStream objectOut = new ObjectOutputStream(buffer);
				objectOut.writeObject(subject);
				objectOut.flush();
				objectOut.close();
				writeRaw(opcode, buffer.toByteArray(), buffer.size());
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Clears the record table.
	 */
	public void clearCache()
	{
		pageCache.clear();
	}

	/**
	 * Clears the record table and sets up the default metadata.
	 */
	public void resetState()
	{
		pageCache.clear();
		metaStore.ensureDefaults(this);
		metaStore.resolveDefaults(this);
	}

	@Override
	public int indexOfRecord(PropertySet p)
	{
		return pageCache.addFont(p);
	}

	/**
	 * Append an object to the internal list of state objects.
	 * 
	 * @param p
	 *            The property set to add.
	 * @return The index of the property set in the repository.
	 */
	int appendObject(PropertySet p)
	{
		objects.add(p);
		return objects.size() - 1;
	}

	@Override
	public void applyTxn(Command b)
	{
		currentTxn.add(b);
	}

	@Override
	public void begin()
	{
		clearTxnListener();
		awaitSnapshot();
		// A nested begin() joins the open transaction. Only the outermost one trims the log,
		// discards redo history and writes a BEGIN record.
		if (currentTxn == null)
		{
			try
			{
				truncateLog();
				stateRecord.discardRedo();
				version++;
				// After an undo, version numbers are reused. For example, if the saved version is
				// 5, an undo goes to 4, and a new edit makes 5 again, the content differs from the
				// saved state. Setting lastVersion to -1 keeps isModified() true from then on.
				if (version == lastVersion)
				{
					lastVersion = -1;
				}
				currentTxn = new CompositeCommand();
				writeRaw(LOG_BEGIN, null, 0);
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
		}
		notifyBegin();
	}

	@Override
	public void setEditListener(Document.EditListener listener)
	{
		// Create an implicit transaction.
		begin();
		this.txnListener = listener;
	}

	@Override
	public void flushListeners()
	{
		notifyBegin();
	}


	@Override
	public boolean hasPending()
	{
		return stateRecord.canRedo();
	}

	@Override
	public boolean canUndo()
	{
		return txnListener != null || stateRecord.canUndo();
	}

	/**
	 * Walks back over the log records that are newer than the current version.
	 * If they lead back to a checkpoint, that checkpoint's version is set to
	 * the current version. Called before a transaction begins.
	 */
	private void truncateLog() throws IOException
	{
		if (!replaying)
		{
			long position = logFile.getFilePointer();

			logFile.seek(position - 12);
			int size = logFile.readInt();
			int version = logFile.readInt();
			int op = logFile.readInt();

			// Records newer than the current version are ones that were undone. The walk stops at
			// the first record at or below the current version, or at a checkpoint. The file
			// pointer is left at the end of that record, so the next write overwrites the
			// discarded records. The file length is not reduced; replay stops at the offset kept
			// in the state file.
			while (version > this.version && op != LOG_CHECKPOINT)
			{
				// Step back over the preceding record.
				position -= size + 20;
				logFile.seek(position - 12);
				// Read the size of the record to jump over.
				size = logFile.readInt();

				version = logFile.readInt();
				op = logFile.readInt();
			}
			if (version > this.version && op == LOG_CHECKPOINT)
			{
				// Rewind the checkpoint's version to the current one.
				logFile.seek(position - 8);
				logFile.writeInt(this.version);
				logFile.skipBytes(4);
			}
		}
	}

	@Override
	public void close(int reason) throws IOException
	{
		txnListener = null;
		awaitSnapshot();
		// Reason 1 saves a snapshot before closing. Reason 0 deletes the current log and the state
		// file after closing.
		if (reason == 1)
		{
			saveSnapshot();
		}
		if (stateFile != null)
		{
			stateFile.close();
		}
		logFile.close();
		stateRecord.clear();
		journalWriter.close();
		if (noteLog != null)
		{
			noteLog.close();
		}
		if (headerLog != null)
		{
			headerLog.close();
		}
		if (footerLog != null)
		{
			footerLog.close();
		}
		if (styleLog != null)
		{
			styleLog.close();
		}
		if (bodyLog != null)
		{
			bodyLog.close();
		}
		if (reason == 0)
		{
			storage.deleteFile(logFileName(logIndex));
			storage.deleteFile(STATE_NAME);
		}
		observers.clear();
		loader = null;
	}

	@Override
	public int addRecord(PropertySet p)
	{
		AddStyleAction setStyleAction = new AddStyleAction(journalWriter, p);
		setStyleAction.redo();
		applyTxn(setStyleAction);
		writeObject(LOG_ADD_RECORD, p);
		return objects.size() - 1;
	}

	@Override
	public void decrementFlags(int flags)
	{
		if ((flags & 2) != 0)
		{
			undoDepth--;
		}
		if ((flags & 1) != 0)
		{
			redoDepth--;
		}
		if (listener != null)
		{
			listener.onStateChanged(getDirtyFlags());
		}
	}

	@Override
	public void markClean()
	{
		lastVersion = version;
		dirty = false;
	}

	@Override
	public void end()
	{
		try
		{
			if (currentTxn == null)
			{
				// end() must follow a begin() that opened a transaction.
				throw new AssertionError();
			}
			else
			{
				stateRecord.push(currentTxn);
				currentTxn = null;
			}
			writeRaw(LOG_COMMIT, null, 0);
			notifyEnd();
			// A transaction marked by markRollback ends with a full snapshot in the background
			// instead of a plain log sync.
			if (!pendingRollback)
			{
				syncLog();
			}
			else
			{
				pendingRollback = false;
				saveInBackground();
			}
		}
		catch (IOException e)
		{
			setStatus(STATUS_ERROR);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void notifyAfter()
	{
		notifyEnd();
	}

	/**
	 * Requests that the transaction being ended writes a snapshot in the
	 * background instead of only syncing the log.
	 */
	void markRollback()
	{
		pendingRollback = true;
	}

	@Override
	public String[] getNames()
	{
		return pageCache.getFontNames();
	}


	@Override
	public int getDirtyFlags()
	{
		// Bit 2 is set while undoDepth is positive, and bit 1 is set while redoDepth is positive.
		return (undoDepth <= 0 ? 0 : 2) | (redoDepth > 0 ? 1 : 0);
	}

	@Override
	public NoteStore getBodyLog()
	{
		if (bodyLog == null)
		{
			try
			{
				bodyLog = new SectionTable(this, 5);
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
		}
		return bodyLog;
	}

	public DocumentEditAdapter getHelper()
	{
		if (editHelper == null)
		{
			editHelper = new DocumentEditAdapter(this);
		}
		return editHelper;
	}

	@Override
	public PropertySet getDocumentProperties()
	{
		return currentRecord;
	}

	public int getStatus()
	{
		return status;
	}

	@Override
	public NoteStore getHeaderLog()
	{
		if (headerLog == null)
		{
			try
			{
				headerLog = new SectionTable(this, 1);
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
		}
		return headerLog;
	}

	@Override
	public PropertySet getFont(int index)
	{
		return pageCache.getFont(index);
	}

	@Override
	public int getFontIndex(String s)
	{
		return pageCache.indexOfFont(s);
	}

	@Override
	public String getFontName(int index)
	{
		return pageCache.getFontName(index);
	}

	int getObjectCount()
	{
		return pageCache.getSize();
	}

	@Override
	public NoteStore getEndnotes()
	{
		if (footerLog == null)
		{
			try
			{
				footerLog = new SectionTable(this, 2);
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
		}
		return footerLog;
	}

	@Override
	public NoteStore getFootnotes()
	{
		if (noteLog == null)
		{
			try
			{
				noteLog = new SectionTable(this, 3);
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
		}
		return noteLog;
	}

	@Override
	public NoteStore getStyleLog()
	{
		if (styleLog == null)
		{
			try
			{
				styleLog = new SectionTable(this, 4);
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
		}
		return styleLog;
	}

	@Override
	public NoteStore getNullLog()
	{
		return null;
	}

	@Override
	public ImageSource getImage(int mediaIndex)
	{
		synchronized (refCounts)
		{
			int refCount = refCounts.get(mediaIndex);
			refCounts.put(mediaIndex, refCount + 1);
			activeRefs++;
		}
		return entries.get(mediaIndex);
	}

	@Override
	public int getEntryCount()
	{
		return entries.size();
	}

	public DocumentLoader getIndex()
	{
		return loader;
	}

	@Override
	public int getPropertySetCount()
	{
		return objects.size();
	}

	@Override
	public PropertySet getListProperties(int setStyleId)
	{
		if (setStyleId >= 0 && setStyleId < objects.size())
		{
			return (PropertySet) objects.get(setStyleId);
		}
		return null;
	}

	@Override
	public DocumentModel getStorage()
	{
		return journalWriter;
	}

	@Override
	public int getFontCount()
	{
		return pageCache.getSize();
	}

	@Override
	public int getEntryCountValue()
	{
		return entries.size();
	}

	@Override
	public String getDocumentName()
	{
		return documentName;
	}

	@Override
	public StyleSheet getStyleSheet()
	{
		return metaStore;
	}

	/**
	 * Returns a buffer of at least the given size, reusing the scratch buffer
	 * for small records.
	 * 
	 * @param len
	 *            The size of the temporary input buffer.
	 */
	private byte[] scratchFor(int len)
	{
		// Contents of up to 128 bytes share one buffer, so the returned array is valid only until
		// the next call and may be longer than len.
		if (len > SCRATCH_SIZE)
		{
			return new byte[len];
		}
		return scratchBuffer;

	}

	/**
	 * Get the EditableStory instance corresponding to a logged block of data.
	 * 
	 * @param type
	 *            The story ordinal.
	 */
	private EditableStory modelFor(int type)
	{
		// These ordinals match the tags passed to the SectionTable constructors; 0 is the main
		// story. An unknown ordinal yields null.
		switch (type)
		{
		default:
			return null;
		case 0:
			return journalWriter;
		case 1:
			return headerLog;
		case 2:
			return footerLog;
		case 3:
			return noteLog;
		case 4:
			return styleLog;
		case 5:
			return bodyLog;
		}
		
	}

	@Override
	public void incrementFlags(int flags)
	{
		if ((flags & 2) != 0)
		{
			undoDepth++;
		}
		if ((flags & 1) != 0)
		{
			redoDepth++;
		}
		if (listener != null)
		{
			listener.onStateChanged(getDirtyFlags());
		}
	}

	@Override
	public int addEntry(ImageSource r)
	{
		int setStyleId = entries.size();
		entries.add(new DelegatingImage(r));
		refCounts.append(setStyleId, 0);
		return setStyleId;
	}

	@Override
	public boolean isReadOnly()
	{
		return status == STATUS_LOCKED;
	}

	@Override
	public boolean isLocked()
	{
		return status == STATUS_LOCKED;
	}

	/**
	 * Returns true if the document contents have been modified by the user.
	 */
	@Override
	public boolean isModified()
	{
		return version != lastVersion || dirty;
	}

	/**
	 * Reads a saved journal: the snapshot at the start of the log, then the
	 * records that follow it.
	 * 
	 * @param off
	 *            The log offset up to which records are replayed.
	 * @return true if the replay ended exactly at the given offset.
	 */
	private boolean replayLog(int off) throws IOException
	{
		boolean eof;
		try
		{
			// While replaying is set, records are applied without being logged again, and syncLog
			// does nothing.
			replaying = true;
			logFile.seek(0);
			FileInputStream logFileIn = new FileInputStream(logFile.getFD());
			BufferedInputStream file_in = new BufferedInputStream(logFileIn);
			ObjectInputStream objectIn;
			try
			{
				objectIn = new ObjectInputStream(file_in);
			}
			catch (EOFException x)
			{
				replaying = false;
				return false;
			}
			timestamp = objectIn.readLong();
			version = objectIn.readInt();
			lastVersion = objectIn.readInt();
			currentRecord = (PropertySet) objectIn.readObject();
			pageCache = (FontTable) objectIn.readObject();
			objects = (ArrayList) objectIn.readObject();
			metaStore = (StyleSheet) objectIn.readObject();
			journalWriter = (EditableStory) objectIn.readObject();
			journalWriter.attach(this);
			noteLog = (SectionTable) objectIn.readObject();
			if (noteLog != null)
			{
				noteLog.attach(this);
			}
			headerLog = (SectionTable) objectIn.readObject();
			if (headerLog != null)
			{
				headerLog.attach(this);
			}
			footerLog = (SectionTable) objectIn.readObject();
			if (footerLog != null)
			{
				footerLog.attach(this);
			}
			styleLog = (SectionTable) objectIn.readObject();
			if (styleLog != null)
			{
				styleLog.attach(this);
			}
			bodyLog = (SectionTable) objectIn.readObject();
			if (bodyLog != null)
			{
				bodyLog.attach(this);
			}
			entries = (ArrayList) objectIn.readObject();
			for (int refIndex = 0; refIndex < entries.size(); refIndex++)
			{
				refCounts.append(refIndex, 0);
			}
			loader = (DocumentLoader) objectIn.readObject();
			stateRecord = (CommandHistory) objectIn.readObject();
			// The buffered stream reads ahead of the snapshot. The end of the snapshot is
			// therefore the file length minus the bytes not yet handed out, and the checkpoint
			// record that saveSnapshot appends starts there.
			long logPos = logFile.length() - file_in.available();
			objectIn.close();
			file_in.close();
			logFileIn.close();
			logFile.seek(logPos);
			// The replay runs up to the offset stored in the state file and ignores any bytes
			// after it. The method returns true only when the replay lands exactly on that offset.
			while (logFile.getFilePointer() < off)
			{
				replayRecord();
			}
		}
		catch (IOException x)
		{
			setStatus(STATUS_ERROR);
			replaying = false;
			throw x;
		}
		catch (ClassNotFoundException e)
		{
			setStatus(STATUS_ERROR);
			replaying = false;
			return false;
		}

		replaying = false;

		eof = logFile.getFilePointer() == off;
		replaying = false;
		return eof;
	}

	protected void notifyBegin()
	{
		Iterator<DocumentObserver> itr = observers.iterator();
		while (itr.hasNext())
		{
			DocumentObserver observer = itr.next();
			observer.onBeforeChange();
		}
	}

	protected void notifyEnd()
	{
		Iterator<DocumentObserver> itr = observers.iterator();
		while (itr.hasNext())
		{
			DocumentObserver observer = itr.next();
			observer.onAfterChange();
		}
	}

	/**
	 * Replays the updates to the document at the current seek position of the
	 * given log file.
	 */
	private void replayRecord() throws IOException
	{
		int code = logFile.readInt();
		switch (code)
		{
		case LOG_WRITE:
		{
			int size = logFile.readInt();
			int type = logFile.readInt();
			// The stored size includes the 4-byte story tag, which has already been read, so only
			// size - 4 data bytes follow.
			size -= 4;
			byte[] dataBuf = scratchFor(size);
			logFile.read(dataBuf, 0, size);
			// Skip the record trailer.
			logFile.skipBytes(12);
			EditableStory modelFor = modelFor(type);
			modelFor.replay(dataBuf, size);
			break;
		}
		case LOG_ADD_RECORD:
		{
			// During replay, addRecord reapplies the change; its writeObject is skipped because
			// replaying is set.
			addRecord((PropertySet) readObject(logFile));
			break;
		}
		case LOG_BEGIN:
		{
			// A control record is applied only when its contents are empty. The 12-byte trailer is
			// then skipped.
			if (logFile.readInt() == 0)
			{
				// Skip the rest of the record, which is empty.
				logFile.skipBytes(12);
				begin();
			}
			break;
		}
		case LOG_COMMIT:
		{
			if (logFile.readInt() == 0)
			{
				logFile.skipBytes(12);
				end();
			}
			break;
		}
		case LOG_ROLLBACK:
		{
			if (logFile.readInt() == 0)
			{
				logFile.skipBytes(12);
				rollback();
			}
			break;
		}
		case LOG_END:
		{
			if (logFile.readInt() == 0)
			{
				logFile.skipBytes(12);
				commit();
			}
			break;
		}
		case LOG_CHECKPOINT:
		{
			if (logFile.readInt() == 0)
			{
				// This skips the trailer's size field. The version that follows is the one
				// truncateLog may have rewritten.
				logFile.skipBytes(4);
				// Read the checkpoint's version and roll back until it is
				// reached.
				int toVersion = logFile.readInt();
				logFile.skipBytes(4);
				// A checkpoint carries the version the state must be at. Its trailer version may
				// have been lowered by truncateLog, so the replayed transactions are undone until
				// that version is reached.
				while (toVersion < version)
				{
					rollback();
				}
			}
			break;
		}
		case LOG_SET_RECORD:
		{
			setCurrentRecord((PropertySet) readObject(logFile));
			break;
		}
		default:
			throw new IOException("Bad log format.");
		}
	}

	private Object readObject(RandomAccessFile file) throws IOException
	{
		int size = file.readInt();
		byte[] dataBuf = scratchFor(size);
		file.read(dataBuf, 0, size);
		// Skip the record trailer.
		file.skipBytes(12);
		ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(dataBuf, 0, size));
		Object object;
		try
		{
			object = objectIn.readObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			object = null;
		}
		// A record that cannot be read back as an object is treated as a corrupt log.
		if (object == null)
		{
			throw new IOException("Bad log format.");
		}
		objectIn.close();
		return object;
	}

	@Override
	public void commit()
	{
		awaitSnapshot();
		if (hasPending())
		{
			notifyBegin();
			stateRecord.redo();
			version++;
			notifyEnd();
			try
			{
				// The redo is logged after it has been applied and the version has been
				// incremented.
				writeRaw(LOG_END, null, 0);
				syncLog();
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
		}
	}

	public void addObserver(DocumentObserver d)
	{
		observers.add(d);
	}

	@Override
	public void releaseImage(int mediaIndex)
	{
		synchronized (refCounts)
		{
			int refCount = refCounts.get(mediaIndex);
			refCounts.put(mediaIndex, refCount - 1);
			activeRefs--;
			// Wakes any replaceEntry waiting for the active count to reach zero.
			refCounts.notifyAll();
		}
	}

	@Override
	public void replaceEntry(int mediaIndex, ImageSource media)
	{
		synchronized (refCounts)
		{
			// This waits until no entry at all is acquired, not only the one being replaced. An
			// interrupt is ignored and the wait is retried.
			while (activeRefs != 0)
			{
				try
				{
					refCounts.wait();
				}
				catch (InterruptedException x)
				{
				}
			}
			DelegatingImage r = (DelegatingImage) entries.get(mediaIndex);
			r.replaceDelegate(media);
		}
	}

	/**
	 * Writes a snapshot of the document state in a background thread.
	 */
	void saveInBackground()
	{
		// Bit 1 raises redoDepth, so getDirtyFlags reports a save in progress until the thread
		// finishes, and awaitSnapshot holds back edits until then. It is decremented even when
		// the save fails.
		incrementFlags(1);
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					saveSnapshot();
				}
				catch (Throwable t)
				{
					// Prevent any further updates.
					setStatus(STATUS_ERROR);
				}
				synchronized (WordJournal.this)
				{
					decrementFlags(1);
					WordJournal.this.notifyAll();
				}
			}
		}.start();
	}

	/**
	 * Waits until the snapshot that saveInBackground started is written, so the log and the
	 * document state are not used by both threads at once.
	 */
	private synchronized void awaitSnapshot()
	{
		while (redoDepth > 0)
		{
			try
			{
				wait();
			}
			catch (InterruptedException x)
			{
			}
		}
	}

	/**
	 * Writes the whole document state to the alternate log file, followed by a
	 * checkpoint record, makes that file the current log and deletes the old
	 * one.
	 */
	void saveSnapshot() throws IOException
	{
		RandomAccessFile tmpFile;
		try
		{
			// Log indexes alternate between 0 and 1, so the snapshot always goes to the file that
			// is not current.
			int write = 1 - logIndex;
			String path = logFileName(write);
			tmpFile = storage.openFile(path);
			tmpFile.setLength(0);
			FileOutputStream logFileOut = new FileOutputStream(tmpFile.getFD());
			BufferedOutputStream bufferedOut = new BufferedOutputStream(logFileOut);
			ObjectOutputStream objectOut = new ObjectOutputStream(bufferedOut);
			// The fields are written in the same order that replayLog reads them. Any change must
			// be made in both places.
			objectOut.writeLong(timestamp);
			objectOut.writeInt(version);
			objectOut.writeInt(lastVersion);
			objectOut.writeObject(currentRecord);
			objectOut.writeObject(pageCache);
			objectOut.writeObject(objects);
			objectOut.writeObject(metaStore);
			objectOut.writeObject(journalWriter);
			objectOut.writeObject(noteLog);
			objectOut.writeObject(headerLog);
			objectOut.writeObject(footerLog);
			objectOut.writeObject(styleLog);
			objectOut.writeObject(bodyLog);
			objectOut.writeObject(entries);
			objectOut.writeObject(loader);
			objectOut.writeObject(stateRecord);
			// The streams borrow tmpFile's descriptor, which stays in use: flushed, not closed.
			objectOut.flush();
			// The checkpoint is an empty record whose trailer carries the snapshot's version:
			// type, size 0, then a trailer of size 0, version and type.
			tmpFile.seek(tmpFile.length());
			tmpFile.writeInt(LOG_CHECKPOINT);
			tmpFile.writeInt(0);
			tmpFile.writeInt(0);
			tmpFile.writeInt(version);
			tmpFile.writeInt(LOG_CHECKPOINT);

			// Switch to the new log, then drop the old one.
			RandomAccessFile oldLog = logFile;
			int oldIndex = logIndex;
			logFile = tmpFile;
			logIndex = write;
			// The state file is switched to the new log before the old log is deleted. Until then,
			// the state file still names the old log with its last valid offset.
			syncLog();
			oldLog.close();
			storage.deleteFile(logFileName(oldIndex));
		}
		catch (IOException x)
		{
			x.printStackTrace();
			setStatus(STATUS_ERROR);
			throw x;
		}
		catch (OutOfMemoryError x)
		{
			// Try to save ourselves from running out of heap.
			System.gc();
		}
	}

	/**
	 * Flushes the log to disk and records its current position in the state
	 * file.
	 */
	private void syncLog() throws IOException
	{
		if (!replaying)
		{
			try
			{
				logFile.getFD().sync();
			}
			catch (IOException x)
			{
				setStatus(STATUS_ERROR);
				throw x;
			}
			writeState();
		}
	}

	/**
	 * Writes the persistent state of a document, including the name, flags, and
	 * current log state, to the inactive block of the state file and then
	 * makes that block the active one.
	 */
	private void writeState() throws IOException
	{
		// Once in error, the state file is left unchanged, so it keeps pointing at the last offset
		// that was synced.
		if ((stateFile != null) && status != WordJournal.STATUS_ERROR)
		{
			int currentFile;
			try
			{
				// The flag that selects the currently valid block.
				stateFile.seek(0);
				currentFile = stateFile.readInt();
				if ((currentFile != 0) && (currentFile != 1))
				{
					throw new IOException("Unexpected read!");
				}
			}
			catch (IOException x)
			{
				setStatus(STATUS_ERROR);
				throw x;
			}
			// Compute the next state.
			currentFile = 1 - currentFile;
			// The state file holds a 4-byte selector followed by two blocks. Block 0 starts at
			// offset 4 and block 1 at offset 1028. The inactive block is written in full before
			// the selector is flipped to it, so the block the selector points to is always a
			// complete one.
			int offset = 4 + currentFile * STATE_BLOCK_SIZE;
			stateFile.seek(offset);
			int stateVersion = 0;
			stateFile.writeInt(stateVersion);
			stateFile.writeInt(logIndex);
			// The log offset is stored as an int, so only offsets below 2^31 are representable.
			stateFile.writeInt((int) logFile.getFilePointer());
			// A null name is stored as an empty string, and loadState reads an empty string back
			// as null.
			String name = documentName == null ? "" : documentName;
			stateFile.writeUTF(name);
			stateFile.writeBoolean(dirty);
			stateFile.seek(0);
			stateFile.writeInt(currentFile);
			stateFile.getFD().sync();
		}
	}

	public void setListener(WordJournal.Listener l)
	{
		listener = l;
	}

	@Override
	public void setCurrentRecord(PropertySet p)
	{
		currentRecord = p;
		writeObject(LOG_SET_RECORD, p);
	}

	public void setStatus(int status)
	{
		// Once in error, the status no longer changes.
		if (this.status != WordJournal.STATUS_ERROR)
		{
			this.status = status;
		}
	}

	/**
	 * Notes a story made for this journal or read back into it; the stories are kept in
	 * their fields by the code that makes them.
	 */
	void register(EditableStory story)
	{
		if (!stories.contains(story))
		{
			stories.add(story);
		}
	}

	void setFontTable(FontTable table)
	{
		pageCache = table;
	}


	void setSizeInternal(int size)
	{
		pageCache.setSize(size);
	}

	public void setLoader(DocumentLoader loader)
	{
		this.loader = loader;
	}

	void setObjects(ArrayList o)
	{
		objects = o;
	}

	void replaceObject(int setStyleId, PropertySet p)
	{
		objects.set(setStyleId, p);
	}

	@Override
	public void setDocumentName(String name) throws IOException
	{
		if (name != null)
		{
			// The name counts as changed only when it differs from the previous one; markClean()
			// clears the flag.
			dirty = dirty || !name.equals(documentName);
		}
		else
		{
			dirty = dirty || (documentName == null ? false : true);
		}
		documentName = name;
		writeState();
	}

	public void setDocumentNameRaw(String name)
	{
		this.documentName = name;
	}

	void setStyleSheet(StyleSheet store)
	{
		metaStore = store;
	}

	@Override
	public void clearTxnListener()
	{
		if (txnListener != null)
		{
			txnListener.clearTxnListener();
		}
		txnListener = null;
	}

	public boolean loadState() throws IOException
	{
		stateFile = storage.openExisting(STATE_NAME);
		if (stateFile != null)
		{
			stateFile.seek(0);
			int currentFile = stateFile.readInt();
			if (currentFile != 0 && currentFile != 1)
			{
				throw new IOException("Unexpected read!");
			}
			// Read the relevant state.
			int offset = 4 + currentFile * STATE_BLOCK_SIZE;
			stateFile.seek(offset);
			int stateVersion = stateFile.readInt();
			if (stateVersion != 0)
			{
				throw new AssertionError();
			}
			logIndex = stateFile.readInt();
			int logOffset = stateFile.readInt();
			String string = stateFile.readUTF();
			// An empty stored name stands for null; see writeState.
			documentName = (string == null || string.length() != 0) ? string : null;
			dirty = stateFile.readBoolean();
			String path = logFileName(logIndex);
			logFile = storage.openExisting(path);
			if (logFile != null)
			{
				if (replayLog(logOffset))
				{
					return true;
				}
				logFile.close();
				logFile = null;
				stateFile.close();
				stateFile = null;
			}
			else
			{
				stateFile.close();
				stateFile = null;
			}
		}
		return false;
	}

	/**
	 * Undoes the most recent transaction and logs the undo.
	 */
	@Override
	public void rollback()
	{
		if (canUndo())
		{
			clearTxnListener();
			awaitSnapshot();
			try
			{
				// The rollback is logged before the undo is applied, and the record carries the
				// version before it is decremented.
				writeRaw(LOG_ROLLBACK, null, 0);
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
			notifyBegin();
			stateRecord.undo();
			version--;
			notifyEnd();
			try
			{
				syncLog();
			}
			catch (IOException e)
			{
				setStatus(STATUS_ERROR);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Returns the name of the log file with the given index.
	 */
	private String logFileName(int index)
	{
		// Any nonzero index selects log1.
		return index != 0 ? LOG1_NAME : LOG0_NAME;
	}
}
