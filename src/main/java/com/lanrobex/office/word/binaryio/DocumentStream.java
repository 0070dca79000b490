/*
 * Reads document text one character at a time through a piece table. charPosition is the logical
 * character index, pieceIndex is the piece that holds it, and currentFc is the file offset of the
 * next buffered character. Characters come from a TextSector loaded from the PoifsStream in
 * 512-byte sectors. When the sector runs out, getChar either loads the piece's next sector or
 * moves to the next piece. A PropertyCursor tracks the paragraph runs and a PropertyReader the
 * character runs; the hasMore checks compare currentFc with their positions. setPosition moves the
 * piece, the buffer and both run trackers to the same character.
 */
package com.lanrobex.office.word.binaryio;

import com.lanrobex.office.word.sprm.TextSector;
import com.lanrobex.office.word.sprm.Descriptor;
import com.lanrobex.office.word.sprm.IndexPairTable;
import com.lanrobex.office.word.sprm.ParaRun;
import com.lanrobex.office.word.sprm.ParagraphProperties;
import com.lanrobex.office.word.sprm.PlexTable;
import com.lanrobex.office.word.styles.CharacterStyle;

import java.io.IOException;

public class DocumentStream {

	protected PoifsStream stream;
	protected TextSector buffer;
	protected PlexTable table;
	int charPosition; // current character position
	int pieceIndex; // current piece index
	protected int currentFc; // file offset of the next buffered character
	PropertyCursor paraRuns;
	PropertyReader charRuns;
	
	public DocumentStream(PoifsStream stream, ConversionSink sink, PlexTable pieceTable, IndexPairTable charTable, IndexPairTable paraTable, PoifsStream dataStream) {
		this.stream = stream;
		buffer = new TextSector();
		paraRuns = new PropertyCursor(stream, pieceTable, paraTable, sink, dataStream);		
		charRuns = new PropertyReader(stream, pieceTable, charTable,  sink);
		this.table = pieceTable;
	}

	public char getChar() throws IOException {
		if (buffer.atEnd()) {
			// Reaching the next piece's start offset means this piece is used up. Otherwise the
			// piece goes on in the following sector, and the buffer length is capped at the
			// characters left in the piece.
			if(charPosition >= table.offsets[pieceIndex + 1]){
				advancePiece();
			}else{
				buffer.loadPlain(stream, buffer.index + 1);
				buffer.setLength(table.offsets[pieceIndex + 1] - charPosition);
			}
		}
		char ret = buffer.getChar();
		// currentFc takes the buffer's next file offset, so hasMoreInParagraph and hasMoreInRun
		// compare against the following character.
		currentFc = buffer.next();
		charPosition++;
		return ret;
	}

	public ParaRun getParaRun() throws IOException {
		return paraRuns.currentNode();
	}

	public ParagraphProperties getRunProperties(CharacterStyle style)
			throws IOException {
		return charRuns.getRecord(style);
	}

	public void setTableState(PropertyStack stack) throws IOException {
		paraRuns.setTarget(stack);
	}

	public boolean hasMoreInParagraph() {
		return currentFc != paraRuns.currentPosition;
	}

	public boolean hasMoreInRun() {
		return currentFc != charRuns.currentPosition;
	}

	protected void advancePiece() throws IOException {
		pieceIndex++;
		loadPiece();
	}

	protected void loadPiece() throws IOException {
		// A pieceIndex equal to entries.length is just past the last piece and loads nothing; a
		// larger one aborts the conversion.
		if (pieceIndex != table.entries.length) {
			if (pieceIndex > table.entries.length)
				throw new ConversionAbortException();
			Descriptor entry = table.entries[pieceIndex];
			currentFc = entry.getValue();
			// The sector is the file offset divided by 512 (fc 1300 gives sector 2); the buffer is
			// reloaded only when that sector is not already held.
			int index = currentFc / 512;
			if (buffer.index != index)
				buffer.load(stream, index, entry.isCompressed());
			// The range length is the piece's character count, taken from the gap between its
			// offset and the next one.
			buffer.setRange(currentFc, table.offsets[pieceIndex + 1] - table.offsets[pieceIndex]);
		}
	}

	public void startParagraph() throws IOException {
		paraRuns.next();
	}

	/**
	 * Steps the character run only once reading has reached its current position.
	 */
	public void startRun() throws IOException {
		if (currentFc == charRuns.currentPosition)
			charRuns.next();
	}

	public void setPosition(int offset) throws IOException {
		charPosition = offset;
		pieceIndex = table.findIndex(offset);
		// findIndex results outside the piece list abort the conversion rather than indexing out
		// of bounds.
		if (pieceIndex < 0 || pieceIndex >= table.entries.length) {
			throw new ConversionAbortException();
		}
		Descriptor entry = table.entries[pieceIndex];
		// Pieces flagged compressed take 2 bytes per character and the others 1. For example,
		// character 10 in a compressed piece that starts at character 4 with value 1000 gives fc =
		// 1000 + 6*2 = 1012.
		int size = !entry.isCompressed() ? 1 : 2;
		int offsetInPiece = offset - table.offsets[pieceIndex];
		currentFc = entry.getValue() + offsetInPiece * size;
		int index = currentFc / 512;
		if (buffer.index != index)
			buffer.load(stream, index, entry.isCompressed());

		// Only the characters from offset to the end of the piece are left in range.
		buffer.setRange(currentFc, table.offsets[pieceIndex + 1] - offset);

		// Both run trackers are moved to the same character so the hasMore checks line up with the
		// new currentFc.
		charRuns.seek(offset);
		paraRuns.seek(offset);
	}
}
