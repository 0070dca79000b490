/*
 * Writes a document stream in 512-byte blocks, interleaving text blocks with pages of property
 * records. Characters collect in a text sector whose block is reserved when its first character
 * arrives and written back in place once full; property records collect in a table page
 * (writeTable), a list page (writeList) and a data buffer (writeBookmark), each appended at the
 * block-aligned end when the next record will not fit. Every flush records its boundary and block
 * number in an index, and every append checks that the stream end equals streamOffset. initialize
 * must run before any write, since it creates the buffers, and finish flushes the remainder.
 */
package com.lanrobex.office.word.binaryio;

import android.util.SparseIntArray;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.sprm.ChainSector;
import com.lanrobex.office.word.sprm.TextSector;
import com.lanrobex.office.word.sprm.GroupSector;
import com.lanrobex.office.word.sprm.IndexPairTable;
import com.lanrobex.office.word.sprm.ListTable;
import com.lanrobex.office.word.sprm.ChpxFkpWriter;
import com.lanrobex.office.word.sprm.PlexWriter;
import com.lanrobex.office.word.sprm.PropertyTable;
import com.lanrobex.office.word.sprm.SprmBuffer;
import com.lanrobex.office.word.sprm.SprmEncoder;
import com.lanrobex.office.word.sprm.SprmWriter;
import com.lanrobex.office.word.sprm.CharacterSprmWriter;
import com.lanrobex.office.word.sprm.TripleRecord;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.styles.StyleSheet;
import com.lanrobex.util2.ByteArrayBuilder;

import java.io.IOException;

public class WordStreamWriter {

	static final int BLOCK_SIZE = 512;
	static final boolean DEBUG = false;
	IndexPairTable listIndex, tableIndex;
	GroupSector listBuffer;
	SprmBuffer dataBuffer;
	ChpxFkpWriter tableBuffer;
	SprmEncoder charRangeMap;

	SprmWriter textEncoder;
	TextSector buffer;
	TripleRecord fibRecord;
	ChainSector endRecord;

	CharacterSprmWriter pieceWriter;

	/**
	 * Total characters written; stored with each text block and used as the key for data-buffer
	 * records.
	 */
	int charCount;
	/**
	 * Block-aligned end of everything written or reserved in output; each append first checks that
	 * the stream end matches it.
	 */
	int streamOffset;
	/**
	 * Text position where the previous list or table entry ended, so each new entry covers the
	 * range from there to the current position.
	 */
	int lastListPos, lastTablePos;

	byte[] zeroBlock = new byte[BLOCK_SIZE];
	/**
	 * True when the next character must start a new text block.
	 */
	boolean newBlock = true;

	CompoundOutputStream output;
	CompoundOutputStream writerStream;

	PropertyTable fcMapper;
	PlexWriter blockIndex;

	public WordStreamWriter(CompoundOutputStream out1,
			CompoundOutputStream out2,
			SparseIntArray charPositions, StyleSheet styleSheet,
			ListTable listTable) {
		output = out1;
		writerStream = out2;
		textEncoder = new SprmWriter(charPositions, styleSheet, listTable,
				writerStream);
		pieceWriter = new CharacterSprmWriter(charPositions);
		charRangeMap = new SprmEncoder();
		fcMapper = new PropertyTable();
		blockIndex = new PlexWriter();
	}

	/**
	 * On the first character of a block, reserves the block at the stream end by advancing
	 * streamOffset, so pages flushed meanwhile land after it; e.g. right after initialize the
	 * block sits at 2048, streamOffset becomes 2560, and a table page flushed next goes to 2560 as
	 * block 5.
	 */
	public void writeChar(char ch) throws IOException {
		if (newBlock) {
			output.seek(BinaryReader.SeekOrigin.end, 0);
			int pos = (int) output.position();
			if (pos != streamOffset)
				throw new AssertionError();
			if (pos % BLOCK_SIZE != 0)
				throw new AssertionError();
			buffer.reset(pos);
			streamOffset += BLOCK_SIZE;
		}
		buffer.append(ch);
		charCount++;
		newBlock = false;
		// The full block is written back at its reserved offset; padding first covers the case
		// where nothing has been written past it yet.
		if (buffer.isFull()) {
			padToOffset(buffer.getOffset());
			output.seek(BinaryReader.SeekOrigin.begin, buffer.getOffset());
			output.write(buffer.data);
			blockIndex.append(charCount, buffer.getOffset());
			newBlock = true;
		}
	}

	/**
	 * This and the other piece, char and range writers differ only in which builder makes the
	 * bytes; each record goes through writeTable.
	 */
	public void writePieceEntry(PropertySet properties) throws IOException {
		ByteArrayBuilder arr = pieceWriter.buildFromProps(properties);
		writeTable(arr);
	}

	public void writePiece(DefaultValues block, int reference)
			throws IOException {
		ByteArrayBuilder arr = pieceWriter.buildWithIndex(block, reference);
		writeTable(arr);
	}

	public void writeCharEntry(PropertySet properties, int reference)
			throws IOException {
		ByteArrayBuilder arr = pieceWriter.buildWithValue(properties, reference);
		writeTable(arr);
	}

	public void updateEnd() {
		endRecord.add(buffer.getOffset2());
	}

	public void writeFormat(PropertySet properties, int tableIndex)
			throws IOException {
		ByteArrayBuilder arr = textEncoder.toBytesWithDepth(properties,
				tableIndex);
		writeList(arr);
	}

	/**
	 * Unlike the table and list pages, data records are keyed by charCount, and a full buffer is
	 * written without finish and registered in fcMapper at its stream offset.
	 */
	public void writeBookmark(PropertySet properties) throws IOException {
		ByteArrayBuilder arr = charRangeMap.serialize(properties);
		if (!dataBuffer.canFit(arr.getLength())) {
			padToOffset(streamOffset);
			output.seek(BinaryReader.SeekOrigin.end, 0);
			if (output.position() != streamOffset) {
				throw new AssertionError();
			}
			output.write(dataBuffer.data);
			dataBuffer.appendTo(fcMapper, streamOffset);
			streamOffset = (int) output.position();
			dataBuffer.reset();
		}
		dataBuffer.addSprm(charCount, arr);
	}

	public void writeRangePair(PropertySet current, PropertySet last)
			throws IOException {
		ByteArrayBuilder arr = pieceWriter.buildWithParent(current, last);
		writeTable(arr);
	}

	public void writeRangeDefault(PropertySet properties) throws IOException {
		writeFlag(properties, false);
	}

	public void writeFlag(PropertySet properties, boolean flag)
			throws IOException {
		ByteArrayBuilder arr = pieceWriter.buildWithFlag(properties, flag);
		writeTable(arr);
	}

	/**
	 * write the data to the ListStream and updates the ListIndex needed
	 * 
	 * @throws IOException
	 */
	protected void writeList(ByteArrayBuilder arr) throws IOException {
		int len = arr.getLength();
		int recSize = GroupSector.getCapacity();
		// A full page is finished and appended, and the index gets the position after its last
		// entry paired with its block number, before the buffer is cleared for the new record.
		if (!listBuffer.canFit(arr.getLength())) {
			padToOffset(streamOffset);
			output.seek(BinaryReader.SeekOrigin.end, 0);
			if (output.position() != streamOffset) {
				throw new AssertionError();
			}
			listBuffer.finish();
			output.write(listBuffer.data);
			listIndex
					.append(listBuffer.getPosition(listBuffer.getCount()), streamOffset / BLOCK_SIZE);
			streamOffset = (int) output.position();
			listBuffer.reset();
		}
		listBuffer.add(lastListPos, buffer.getOffset2(), arr);
		lastListPos = buffer.getOffset2();
	}

	protected void writeTable(ByteArrayBuilder arr) throws IOException {
		if (!tableBuffer.canFit(arr.getLength())) {
			padToOffset(streamOffset);
			output.seek(BinaryReader.SeekOrigin.end, 0);
			if (output.position() != streamOffset) {
				throw new AssertionError();
			}
			tableBuffer.finish();
			output.write(tableBuffer.data);
			tableIndex
					.append(tableBuffer.getFcAt(tableBuffer.getCount()), streamOffset / BLOCK_SIZE);
			streamOffset = (int) output.position();
			tableBuffer.reset();
		}
		tableBuffer.addEntry(lastTablePos, buffer.getOffset2(), arr);
		lastTablePos = buffer.getOffset2();
	}

	public void writeParagraph(PropertySet properties, int index,
			TextBuffer let) throws IOException {
		ByteArrayBuilder buffer = textEncoder.toBytesWithTable(properties,
				index, let);
		writeList(buffer);
	}

	public void writeSection(PropertySet properties, int index,
			TextBuffer let) throws IOException {
		ByteArrayBuilder buffer = textEncoder.toBytesWithTableLevels(
				properties, index, let);
		writeList(buffer);
	}

	/**
	 * Order matters: the partial text block is written first, then table and list pages, then the
	 * end record, whose block number is stored in fibRecord as the length, and the data buffer
	 * last.
	 */
	public void finish() throws IOException {
		if (!newBlock) {
			padToOffset(buffer.getOffset());
			output.seek(BinaryReader.SeekOrigin.begin, buffer.getOffset());
			output.write(buffer.data);
			blockIndex.append(charCount, buffer.getOffset());
			newBlock = true;
		}

		if (!tableBuffer.isEmpty()) {
			padToOffset(streamOffset);
			output.seek(BinaryReader.SeekOrigin.end, 0);
			if (output.position() != streamOffset) {
				throw new AssertionError();
			}
			tableBuffer.finish();
			output.write(tableBuffer.data);
			tableIndex
					.append(tableBuffer.getFcAt(tableBuffer.getCount()), streamOffset / BLOCK_SIZE);
			streamOffset = (int) output.position();
		}

		if (!listBuffer.isEmpty()) {
			padToOffset(streamOffset);
			output.seek(BinaryReader.SeekOrigin.end, 0);
			if (output.position() != streamOffset) {
				throw new AssertionError();
			}
			listBuffer.finish();
			output.write(listBuffer.data);
			listIndex
					.append(listBuffer.getPosition(listBuffer.getCount()), streamOffset / BLOCK_SIZE);
			streamOffset = (int) output.position();
		}

		// Adds the final text position to the end record before it is written.
		updateEnd();

		padToOffset(streamOffset);
		output.seek(BinaryReader.SeekOrigin.end, 0);

		fibRecord.setOffset(buffer.getOffset2());
		// Computed before the end record is appended, so the length counts the blocks before it.
		fibRecord.setLength(streamOffset / BLOCK_SIZE);
		if (output.position() != streamOffset) {
			throw new AssertionError();
		}

		endRecord.finish();
		output.write(endRecord.data);
		streamOffset = (int) output.position();

		if (!dataBuffer.isEmpty()) {
			padToOffset(streamOffset);
			output.seek(BinaryReader.SeekOrigin.end, 0);
			if (output.position() != streamOffset) {
				throw new AssertionError();
			}
			output.write(dataBuffer.data);
			dataBuffer.appendTo(fcMapper, streamOffset);
			streamOffset = (int) output.position();
		}
	}

	public int getCharCount() {
		return charCount;
	}

	// appends zero bytes until the output reaches the given length
	private void padToOffset(int limit) throws IOException {
		long curOffset = output.getLength();
		while ((int) curOffset < limit) {
			output.write(zeroBlock, 0, Math.min(BLOCK_SIZE, limit - (int)curOffset));
			curOffset = output.getLength();
		}
	}

	/**
	 * Reserves the first four blocks as zeros, so text and pages start at 2048; the indexes, end
	 * record and last entry positions all begin at that offset.
	 */
	public void initialize() throws IOException {
		padToOffset(2048);
		output.seek(BinaryReader.SeekOrigin.begin, 2048);
		int pos = (int) output.position();
		int blockCount = pos / BLOCK_SIZE;
		buffer = new TextSector(blockCount, true);
		streamOffset = pos;
		tableBuffer = new ChpxFkpWriter();
		listBuffer = new GroupSector();
		dataBuffer = new SprmBuffer();
		endRecord = new ChainSector();
		endRecord.add(pos);
		fibRecord = new TripleRecord(pos);
		tableIndex = new IndexPairTable(pos);
		listIndex = new IndexPairTable(pos);
		lastTablePos = pos;
		lastListPos = pos;
		charCount = 0;
	}
}
