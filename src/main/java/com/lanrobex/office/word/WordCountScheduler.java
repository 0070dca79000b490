/*
 * Recounts the words of a document on a background thread, feeding a shared WordCounter paragraph
 * by paragraph and notifying a listener as the count grows. nextRunTime holds the schedule: a
 * negative value means idle, otherwise it is the elapsed-realtime moment when a scan should begin.
 * Setting it during a scan makes the scan stop and start over. The counter object is both the lock
 * for this state and the monitor the worker waits on. start must be called before anything runs,
 * and stop ends the worker at its next check.
 */
package com.lanrobex.office.word;

import android.os.SystemClock;

import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.chars.DocumentData;
import com.lanrobex.office.word.props.ParagraphProperties;
import com.lanrobex.office.word.props.PropertyKeys;
import com.lanrobex.office.word.props.RunPropertyResolver;
import com.lanrobex.office.word.fields.NumberingFormatter;
import com.lanrobex.office.word.layout.box.Box;
import com.lanrobex.office.word.layout.box.BoxStyle;
import com.lanrobex.office.word.layout.box.ElementCursor;
import com.lanrobex.office.word.layout.box.LeafBox;
import com.lanrobex.office.word.layout.table.LayoutManager;

import java.util.List;

public class WordCountScheduler {
	private static final long IDLE_DELAY_MS = 10000;
	/**
	 * The number of characters counted between listener updates while a scan runs.
	 */
	private static final int IDLE_CHUNK_SIZE = 2000;

	public static interface Listener {
		public void onUpdate(WordCounter counter);
	}

	private final DocumentData document;
	private final LayoutManager source;
	private Listener listener;
	private final WordCounter counter = new WordCounter();
	private long nextRunTime;
	private Worker worker;

	public WordCountScheduler(DocumentData document, LayoutManager source) {
		super();
		this.document = document;
		this.source = source;
	}

	private class Worker implements Runnable {

		@Override
		public void run() {
			// A worker exits as soon as start or stop replaces the worker field.
			while (this == worker) {
				if (nextRunTime < 0) {
					synchronized (counter) {
						try {
							if (nextRunTime < 0)
								counter.wait();
						} catch (InterruptedException e) {
						}
					}
					continue;
				}
				for (long now = SystemClock.elapsedRealtime(); now < nextRunTime; now = SystemClock
						.elapsedRealtime()) {
					synchronized (counter) {
						try {
							counter.wait(nextRunTime - now);
						} catch (InterruptedException e) {
						}
					}
					if (this != worker)
						return;
				}
				// Cleared before the scan, so a reset during the scan makes nextRunTime
				// non-negative again, and the checks below break off and restart.
				nextRunTime = -1;
				synchronized (counter) {
					counter.reset();
				}
				notifyListener();
				ParagraphProperties paragraph = new ParagraphProperties();
				int documentLength = document.length2();
				Document doc = document.getDocument();
				int idleChunk = IDLE_CHUNK_SIZE;
				for (int paragraphStart = 0; paragraphStart < documentLength;) {
					int paragraphLength = document.nextRunLength(
							paragraphStart, PropertyKeys.paragraphProperties);
					int runLength = document.nextRunLength(paragraphStart,
							PropertyKeys.sectionProperties);
					if (this != worker)
						return;
					if (nextRunTime >= 0)
						break;
					synchronized (counter) {
						counter.resetRunLength();
					}
					paragraph.ensureLoaded(doc, document, paragraphStart);
					RunPropertyResolver runProperties = paragraph
							.resolveCharacterProperties();
					if (runProperties != null) {
						// Account for number text:
						CharSequence fieldValue = readFieldValue(paragraph);
						int suffix = runProperties.getLevelSuffix();
						if (this == worker) {
							if (nextRunTime >= 0)
								break;
							synchronized (counter) {
								counter.addText(fieldValue, suffix);
							}
							// The numbering text can overshoot the budget, and the remainder
							// carries over. With 5 characters left and a 12-character label,
							// idleChunk becomes -7, then -7 % 2000 + 2000 = 1993.
							idleChunk -= fieldValue.length();
							if (idleChunk <= 0) {
								idleChunk %= IDLE_CHUNK_SIZE;
								idleChunk += IDLE_CHUNK_SIZE;
								notifyListener();
							}
						}
					}
					// The last character of the paragraph is counted by endParagraph.
					int paragraphEnd = paragraphStart + paragraphLength - 1;
					int chunkSize;
					for (; paragraphStart < paragraphEnd; paragraphStart += chunkSize) {
						// Chunks are capped at the remaining budget so that idleChunk lands
						// exactly on zero. With 1993 left and 5000 characters before the paragraph
						// end, the chunks are 1993, 2000 and 1007, with updates after the first
						// two.
						chunkSize = Math.min(paragraphEnd - paragraphStart,
								idleChunk);
						CharSequence chunk = document.textBetween(paragraphStart, chunkSize);
						if (nextRunTime >= 0)
							break;
						synchronized (counter) {
							counter.countText(chunk);
						}
						idleChunk -= chunkSize;
						if (idleChunk == 0) {
							notifyListener();
							idleChunk = IDLE_CHUNK_SIZE;
						}
					}
					if (this != worker)
						return;
					if (nextRunTime >= 0)
						break;
					synchronized (counter) {
						// When the section-property run from this paragraph's start is as long as
						// the paragraph run, pageCount is raised by one.
						if (runLength == paragraphLength) {
							counter.setPageCount(counter.getPageCount() + 1);
						}

						counter.endParagraph();
						// Steps over the paragraph's last character, which the inner loop left
						// uncounted, to the next paragraph's start.
						paragraphStart++;
					}
				}
				// finish runs only when the whole document was scanned without a new schedule or a
				// stop.
				if (this == worker && nextRunTime < 0) {
					synchronized (counter) {
						counter.finish();
					}
					notifyListener();
				}
			}
		}
		/**
		 * Reads the numbering text of the paragraph from the layout, or an
		 * empty string if there is none.
		 */
		private String readFieldValue(ParagraphProperties paragraph) {
			List<ElementCursor> logicalCursor = source.getCursorPath(paragraph.getFirstParagraph(), null);
			int levelCount = logicalCursor.size();
			if(levelCount > 0){
				ElementCursor cursor = logicalCursor.get(levelCount - 1);
				if(cursor.hasNext()){
					Box nextBox = cursor.currentBox();
					if(nextBox.getType() == 0){
						LeafBox leafBox = (LeafBox) nextBox;
						BoxStyle style = leafBox.getStyle();
						if(style != null){
							String value = NumberingFormatter.formatListText(document.getDocument(), style, paragraph);
							if (value != null)
								return value;
						}
					}
				}
			}
			return "";
		}
	}

	public WordCounter getCounter() {
		return counter;
	}

	private void notifyListener() {
		// The listener is read under the lock but called outside it. It receives the live counter,
		// which the worker keeps changing.
		Listener currentListener;
		synchronized (counter) {
			currentListener = listener;
		}
		if (currentListener != null)
			currentListener.onUpdate(counter);
	}

	/**
	 * Marks the current text of the document as not having been scanned yet.
	 * Without a listener the count starts after a delay, otherwise
	 * immediately.
	 */
	public void reset() {
		synchronized (counter) {
			scheduleDelay(listener == null ? IDLE_DELAY_MS : 0);
		}
	}

	private void scheduleDelay(long delay) {
		if (delay < 0)
			throw new AssertionError();
		synchronized (counter) {
			nextRunTime = SystemClock.elapsedRealtime() + delay;
			// Interrupt if waiting.
			counter.notifyAll();
		}
	}

	public void setListener(Listener listener) {
		synchronized (counter) {
			this.listener = listener;
			// A pending count starts right away.
			if (listener != null && nextRunTime >= 0)
				scheduleDelay(0);
		}
	}

	/**
	 * Starts the worker thread.
	 */
	public void start() {
		// The first scan is due at once. Calling start again installs a new worker, and the
		// previous one exits at its next check.
		synchronized (counter) {
			worker = new Worker();
			scheduleDelay(0);
		}
		new Thread(worker).start();
	}

	public void stop() {
		synchronized (counter) {
			worker = null;
			// Interrupt if waiting.
			counter.notifyAll();
		}
	}

}
