/*
 * Loads a plain text file into the loading session, one paragraph per line. loadContent opens the
 * file and looks up the "Plain Text" style, and only if that style exists does it detect the
 * charset and decode. decodeStream reads the file in 8 KiB byte chunks and decodes them.
 * processChar turns CR, LF and CRLF into paragraph ends and sends all other characters through
 * charBuffer to the main text writer. Each paragraph gets properties that hold the style under
 * property 0.
 */
package com.lanrobex.office.word.textimport;

import com.lanrobex.office.word.chars.ContentRange;
import com.lanrobex.office.word.chars.LoadListener;
import com.lanrobex.office.word.props.DefaultDocumentProperties;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.loader.LoadTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Loads a plain text file as a document with one paragraph per line.
 */
public class PlainTextReader extends LoadTask {

	protected transient RandomAccessFile file2;

	private String charset;

	private transient ContentRange writer;

	private transient CharBuffer charBuffer;

	/**
	 * Keeps the previous decoded character so that the LF of a CRLF pair does not start a second
	 * paragraph.
	 */
	private transient char lastChar;

	/**
	 * True right after a paragraph end. Any appended character clears it, and loadContent uses it
	 * to decide whether trailing text still needs a paragraph.
	 */
	private transient boolean paragraphEnded;

	private transient IntProperty charFormat;

	private static final long serialVersionUID = 1L;

	/**
	 * Used as the capacity of both the byte and the character buffers.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;

	public PlainTextReader(String charset) {
		this.charBuffer = CharBuffer.allocate(BUFFER_SIZE);
		this.charset = charset;
	}

	@Override
	protected boolean doLoad() throws Exception {
		return false;
	}

	@Override
	public int getFileType() {
		return 2;
	}

	@Override
	public void bindWithPassword(File file, LoadListener listener)
			throws Exception {
	}

	/**
	 * These bytes skip both decoding and processChar: each is cast straight to a char and
	 * buffered, so line breaks in them do not end paragraphs.
	 */
	protected void feedBytes(byte[] bytes) throws Exception {
		for (int i = 0; i < bytes.length; i++) {
			appendChar((char) bytes[i]);
		}
	}

	protected void appendChar(char c) throws Exception {
		charBuffer.put(c);
		paragraphEnded = false;
		// A full buffer is written out at once, so text is passed to the writer in chunks of at
		// most BUFFER_SIZE characters.
		if (charBuffer.position() == charBuffer.limit()) {
			flushBuffer();
		}
	}

	@Override
	public void releaseResources() throws Exception {
		file2.close();
		file2 = null;
		charBuffer = null;
		writer = null;
		super.releaseResources();
	}

	/**
	 * Consumes limit() characters, which relies on the buffer having just been flipped so that its
	 * position is 0.
	 */
	private void feedChars(CharBuffer buffer) throws Exception {
		int n = buffer.limit();
		for (int i = 0; i < n; i++) {
			processChar(buffer.get());
		}
	}

	// "\r", "\n" and "\r\n" each end a paragraph
	protected void processChar(char c) throws Exception {
		switch (c) {
		case '\r':
			newParagraph();
			break;
		case '\n':
			// An LF right after a CR is the second half of CRLF and is skipped, so "a\r\nb" makes
			// two paragraphs, not three.
			if (lastChar != '\r') {
				newParagraph();
			}
			break;
		default:
			appendChar(c);
			break;
		}
		lastChar = c;
	}

	@Override
	protected void loadContent() throws Exception {
		file2 = new RandomAccessFile(file, "r");
		session.startLoading();

		session.setDocumentProperties(new DefaultDocumentProperties());

		// findStyle gives -1 when the style is missing. In that case nothing is decoded and the
		// writer and session are not finished.
		int numOfRuns = session.findStyle("Plain Text");
		if(numOfRuns != -1){
			charFormat = IntProperty.of(numOfRuns);
			writer = session.getMainText();
			detectCharset();
			// Gives text after the last line break its own paragraph. Because paragraphEnded
			// starts false, an empty file yields one empty paragraph, while a file ending in a
			// newline gets no extra paragraph.
			if (!paragraphEnded)
				newParagraph();
			writer.flush();
			writer.finish();
			session.finish();
		}
	}

	private void newParagraph() throws Exception {
		// Pending characters must be written before the paragraph mark, or they would fall into
		// the next paragraph.
		flushBuffer();
		writer.appendText("\n");
		writer.endRun();
		DefaultDocumentProperties props = new DefaultDocumentProperties();
		props.putProperty(0, charFormat);
		writer.setParagraphProperties(props);
		writer.endParagraph();
		paragraphEnded = true;
	}

	protected void flushBuffer() throws Exception {
		// flip switches charBuffer to reading and clear switches it back to writing. An empty
		// buffer is not passed to the writer.
		charBuffer.flip();
		if (charBuffer.limit() > 0) {
			writer.appendText(charBuffer);
		}
		charBuffer.clear();
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * Picks the charset from a byte order mark, if there is one, and skips
	 * the mark; otherwise reads from the start of the file.
	 */
	private void detectCharset() throws Exception {
		// Recognises the byte order marks FF FE, FE FF and EF BB BF. After a match the file
		// pointer is already past the mark, so decoding starts after it. A partial match such as
		// EF BB 00 falls through to seek(0).
		if (file2.length() >= 2) {
			int b1 = file2.read();
			int b2 = file2.read();
			if (b1 == 0xff && b2 == 0xfe) {
				charset = "UTF-16LE";
				decodeStream();
				return;
			}
			if (b1 == 0xfe && b2 == 0xff) {
				charset = "UTF-16BE";
				decodeStream();
				return;
			}
			if (file2.length() >= 3 && b1 == 0xef && b2 == 0xbb) {
				int b3 = file2.read();
				if (b3 == 0xbf) {
					charset = "UTF-8";
					decodeStream();
					return;
				}
			}
		}
		file2.seek(0);
		decodeStream();
	}

	/**
	 * Decodes the file from the current position, a buffer at a time.
	 */
	private void decodeStream() throws Exception {
		// A null or empty charset defaults to GBK.
		if (charset == null || charset.length() == 0) {
			charset = "GBK";
		}
		Charset cs = Charset.forName(charset);
		CharsetDecoder decoder = cs.newDecoder();
		decoder = cs.newDecoder();
		// Bad or unmappable bytes become replacement characters instead of stopping the import.
		decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		decoder.onMalformedInput(CodingErrorAction.REPLACE);

		CharBuffer cBuffer = CharBuffer.allocate(BUFFER_SIZE);
		ByteBuffer fileData = ByteBuffer.allocateDirect(BUFFER_SIZE);
		FileChannel fc = file2.getChannel();
		try {
			decoder.reset();
			// Decoding with endOfInput false leaves an incomplete multi-byte sequence in fileData,
			// and compact moves it to the front so the next read completes it. Progress is in
			// thousandths: a pointer of 4096 in an 8192-byte file reports 500.
			while (fc.read(fileData) != -1) {
				fileData.flip();
				decoder.decode(fileData, cBuffer, false);
				cBuffer.flip();
				feedChars(cBuffer);
				cBuffer.clear();
				fileData.compact();
				onProgress((int) (file2.getFilePointer() * 1000 / file2.length()));
			}
			// The last pass tells the decoder the input has ended and flushes its internal state,
			// so trailing bytes are written out too.
			fileData.flip();
			decoder.decode(fileData, cBuffer, true);
			decoder.flush(cBuffer);
			cBuffer.flip();
			feedChars(cBuffer);
			cBuffer.clear();
		} catch (Exception ex) {
			Charset defCharset = Charset.defaultCharset();
			// Before rethrowing, it decodes what is left and writes pending characters, so the
			// text read so far reaches the document.
			fileData.flip();
			decoder.decode(fileData, cBuffer, true);
			decoder.flush(cBuffer);
			cBuffer.flip();
			feedChars(cBuffer);
			flushBuffer();
			fc.close();
			throw ex;
		} finally {
			fc.close();
		}
	}
}
