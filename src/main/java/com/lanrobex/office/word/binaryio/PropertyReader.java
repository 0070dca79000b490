package com.lanrobex.office.word.binaryio;

import com.lanrobex.office.word.sprm.Descriptor;
import com.lanrobex.office.word.sprm.IndexPairTable;
import com.lanrobex.office.word.sprm.ChpxFkp;
import com.lanrobex.office.word.sprm.ParagraphProperties;
import com.lanrobex.office.word.sprm.PlexTable;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.styles.CharacterStyle;

import java.io.IOException;

/**
 * Walks the character runs of a document along its piece table, loading the
 * formatted disk pages (FKPs) that hold the character properties as needed.
 */
public class PropertyReader {

	protected int currentPosition; // fc of current character
	protected PoifsStream stream;
	protected PlexTable fib; // piece descriptors and their positions
	protected IndexPairTable plcIndex; // indexes of FKPs (or pages)
	DefaultValues pendingChunk;

	// current FKP:
	protected ChpxFkp fkpReader;

	protected int blockIndex; // index into the piece table
	protected int blockStart;
	protected int blockEnd;
	protected int fkpIndex;
	protected boolean exhausted;

	public PropertyReader(PoifsStream stream, PlexTable fib,
			IndexPairTable plcIndex, ConversionSink sink) {
		this.stream = stream;
		this.fib = fib;
		this.plcIndex = plcIndex;
		fkpReader = new ChpxFkp(sink);
	}

	/**
	 * Requires a loaded page; calling after the index ran out throws AssertionError.
	 */
	public ParagraphProperties getRecord(CharacterStyle style) throws IOException {
		if (exhausted) {
			throw new AssertionError();
		}
		return fkpReader.getRun(style);
	}

	/**
	 * Same lookup as PropertyCursor: -1 marks exhaustion, and the sector is reread only when the
	 * page offset differs.
	 */
	private void loadFkpIndex(int fc) throws IOException {
		fkpIndex = plcIndex.getIndex(fc);
		if (fkpIndex == -1) {
			exhausted = true;
			return;
		}
		exhausted = false;
		int newFcFkp = plcIndex.endPositions.get(fkpIndex);
		if (fkpReader.index != newFcFkp) {
			fkpReader.loadSector(stream, newFcFkp);
			if (fkpIndex >= plcIndex.startPositions.size() - 1) {
				throw new AssertionError();
			}
		}
		fkpReader.seekFc(fc);
	}

	private void advanceBlock() throws IOException {
		while (blockIndex + 1 < fib.entries.length) {
			blockIndex++;
			Descriptor descriptor = fib.entries[blockIndex];
			int multiplier = !descriptor.isCompressed() ? 1 : 2;
			int length = fib.offsets[blockIndex + 1]
					- fib.offsets[blockIndex];
			blockStart = descriptor.getValue();
			blockEnd = blockStart + length * multiplier;
			loadFkpIndex(blockStart);
			currentPosition = blockStart;
			if (!exhausted || blockIndex + 1 > fib.entries.length) {
				return;
			}
		}
		throw new ConversionAbortException();
	}

	public void next() throws IOException {
		// check if current block has come to an end
		if (currentPosition == blockEnd) {
			advanceBlock();
		}
		if (blockIndex + 1 > fib.entries.length) {
			// document is read fully;
			return;
		}
		// Crossing a page boundary loads the next page, which must begin at currentPosition.
		if (fkpReader.getLastFc() <= currentPosition) {
			// we are at the end of the fkp
			fkpIndex = fkpIndex + 1;
			if (fkpIndex >= plcIndex.endPositions.size()) {
				throw new AssertionError();
			}
			fkpReader.loadSector(stream, plcIndex.endPositions.get(fkpIndex));
			if (fkpReader.getStartFc() != currentPosition) {
				throw new AssertionError();
			}
		}
		int fc = fkpReader.getCurrentFc();
		// Clamping to blockEnd makes the next call see currentPosition == blockEnd and move to the
		// following piece, while the page stays at the run's end.
		if (fc > blockEnd) {
			// the run ends beyond this block, stop at the block end
			fkpReader.seekFc(fc);
			currentPosition = blockEnd;
		} else {
			fkpReader.seekFc(fc);
			currentPosition = fc;
		}
	}

	public void seek(int fc) throws IOException {
		blockIndex = fib.findIndex(fc);
		if (blockIndex > fib.entries.length) {
			throw new ConversionAbortException();
		}
		Descriptor descriptor = fib.entries[blockIndex];
		// For example, a 10-character compressed piece with value 2048 spans 2048 to 2068.
		int multiplier = !descriptor.isCompressed() ? 1 : 2;
		int length = fib.offsets[blockIndex + 1]
				- fib.offsets[blockIndex];
		int offset = fc - fib.offsets[blockIndex];
		currentPosition = descriptor.getValue()
				+ (offset * multiplier);
		blockStart = descriptor.getValue();
		blockEnd = blockStart + length * multiplier;
		loadFkpIndex(currentPosition);
		fkpReader.seekFc(currentPosition);
	}
}
