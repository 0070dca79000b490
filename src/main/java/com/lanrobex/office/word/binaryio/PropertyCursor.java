package com.lanrobex.office.word.binaryio;

import com.lanrobex.office.word.sprm.Descriptor;
import com.lanrobex.office.word.sprm.FormatPageSector;
import com.lanrobex.office.word.sprm.IndexPairTable;
import com.lanrobex.office.word.sprm.ParaRun;
import com.lanrobex.office.word.sprm.PlexTable;

import java.io.IOException;

/**
 * Walks the formatted runs of a document along its piece table, loading the
 * formatted disk pages (FKPs) that hold the properties as needed.
 */
public class PropertyCursor {

	/**
	 * The FKP is loaded lazily from stream as the position moves across piece and page boundaries.
	 */
	protected int currentPosition; // fc of current character
	protected PoifsStream stream;
	protected PlexTable fib; // piece descriptors and their positions
	protected IndexPairTable plcIndex; // indexes of FKPs (or pages)

	// current FKP:
	protected FormatPageSector fkpReader;

	protected int blockIndex; // index into the piece table
	protected int blockStart;
	protected int blockEnd;
	protected int fkpIndex;
	protected boolean exhausted;
	

	public PropertyCursor(PoifsStream stream, PlexTable fib,
			IndexPairTable plcIndex, ConversionSink sink, PoifsStream data) {
		this.stream = stream;
		this.fib = fib;
		this.plcIndex = plcIndex;
		this.fkpReader = new FormatPageSector(sink,data);
	}

	/**
	 * read the current run ;
	 * @return
	 * @throws IOException
	 */
	public ParaRun currentNode() throws IOException {
		// Valid only while a page covers the position; exhausted is set when getIndex finds none.
		if (exhausted) {
			throw new AssertionError();
		}
		return fkpReader.readCurrent();
	}
	
	public void setTarget(PropertyStack stack) throws IOException{
		if(exhausted){
			throw new AssertionError();
		}
		fkpReader.writeCurrent(stack);
	}

	/**
	 * A result of -1 means no page covers fc; the cursor is marked exhausted and the loaded page
	 * is kept. A sector is reloaded only when the page offset changes.
	 */
	private void advanceToIndex(int fc) throws IOException {
		fkpIndex = plcIndex.getIndex(fc);
		if (fkpIndex == -1) {
			exhausted = true;
			return;
		}
		exhausted = false;
		int newFcFkp = plcIndex.endPositions.get(fkpIndex);
		if (fkpReader.index != newFcFkp) {
			fkpReader.loadSector(stream, newFcFkp);
			// A loaded page must be followed by another boundary position in the index.
			if (fkpIndex >= plcIndex.startPositions.size() - 1) {
				throw new AssertionError();
			}
		}
		fkpReader.seek(fc);
	}

	public void next() throws IOException {
		// check if current block has come to an end
		if (currentPosition == blockEnd) {
			advanceBlock();
		}
		// Keeps crossing pieces until the next run boundary lies inside the current piece.
		// advanceBlock aborts when none remain.
		while (blockIndex + 1 <= fib.entries.length) {
			if (fkpReader.getLastPosition() <= currentPosition) {
				// we are at the end of the fkp
				fkpIndex = fkpIndex + 1;
				
				if (fkpIndex >= plcIndex.endPositions.size()) {
					throw new AssertionError();
				}
				fkpReader.loadSector(stream, plcIndex.endPositions.get(fkpIndex));
				// A following page must start exactly where the previous one ended.
				if (fkpReader.getFirstPosition() != currentPosition) {
					throw new AssertionError();
				}
			}
			int pos = fkpReader.getCurrentPosition();
			if (pos <= blockEnd) {
				fkpReader.seek(pos);
				currentPosition = pos;
				return;
			}
			// we need to advance to the next block
			advanceBlock();
		}
	}

	private void advanceBlock() throws IOException {
		while (blockIndex + 1 < fib.entries.length) {
			blockIndex++;
			Descriptor descriptor = fib.entries[blockIndex];
			// Compressed pieces use a factor of 2. For example, a 10-character piece with value
			// 1024 gives blockEnd 1044, or 1034 uncompressed.
			int multiplier = !descriptor.isCompressed() ? 1 : 2;
			int length = fib.offsets[blockIndex + 1]
					- fib.offsets[blockIndex];
			blockStart = descriptor.getValue();
			blockEnd = blockStart + length * multiplier;
			advanceToIndex(blockStart);
			currentPosition = blockStart;
			// Pieces with no covering page are skipped; the first piece that has one is kept.
			if (!exhausted || blockIndex + 1 > fib.entries.length) {
				return;
			}
		}
		throw new ConversionAbortException();
	}

	public void seek(int fc) throws IOException {
		blockIndex = fib.findIndex(fc);
		if (blockIndex > fib.entries.length) {
			throw new ConversionAbortException();
		}
		Descriptor descriptor = fib.entries[blockIndex];
		int multiplier = !descriptor.isCompressed() ? 1 : 2;
		int length = fib.offsets[blockIndex + 1]
				- fib.offsets[blockIndex];
		// For example, fc 105 in a piece starting at 100 with value 4000 gives 4005 uncompressed,
		// or 4010 compressed.
		int offset = fc - fib.offsets[blockIndex];
		currentPosition = descriptor.getValue()
				+ (offset * multiplier);
		blockStart = descriptor.getValue();
		blockEnd = blockStart + length * multiplier;
		advanceToIndex(currentPosition);
		if(!exhausted)
			fkpReader.seek(currentPosition);
	}
}
