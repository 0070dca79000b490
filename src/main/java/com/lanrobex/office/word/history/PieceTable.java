package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.PieceNode;

import java.io.DataOutputStream;

/**
 * PieceTable holds pieces together with an array called offsets which
 * stores the cumulative end position of each piece.
 */
public class PieceTable extends TextNodeBase {
	/**
	 * Slot 0 is a sentinel with offset 0 and a null node, and real pieces use slots 1 to size-1.
	 * Pieces of length 3 and 5 give offsets [0, 3, 8].
	 */
	private static final long serialVersionUID = -3297025517406294565L;
	public static final int HALF_PIECES = 256;
	public static final int MAX_PIECES = HALF_PIECES*2;

	public static final int BLOCK_SIZE_SMALL = 64; 

	public PieceTable() {
	}
	
	private PieceTable(PieceTable parent, int start, int end) {
		// Copies parent slots start to end-1 behind a fresh sentinel and rebases the offsets.
		// Parent offsets [0,3,8,10] with start 2 and end 4 become [0,5,7].
		if (start >= 1 && end <= parent.size) {
			int len = end - start;

			this.size = len + 1;
			this.offsets = new int[size];
			this.nodes = new TextPiece[size];

			offsets[0] = 0;
			((TextPiece[]) nodes)[0] = null;

			System.arraycopy(parent.offsets, start, offsets, 1, len);
			int offset = parent.offsets[start-1];
			if (offset > 0) {
				for (int index = 1; index < size; index++) {
					offsets[index] -= offset; 
				}
			}
			System.arraycopy(parent.nodes, start, nodes, 1, len);
		}
	}

	protected TextPiece[] newPieces(int length) {
		return new TextPiece[length];
	}

	@Override
	public void validate() {
		super.validate();
		
		for (int index = 1; index < size; index++) {
			TextPiece v = (TextPiece) nodes[index];
			v.validate();
		}
	}

	/**
	 * Removes count characters starting at index, splitting the pieces at
	 * both ends of the range where needed.
	 * 
	 * @param index
	 * @param count
	 */
	public void deleteRange(int index, int count) {
		// Ranges that are empty, negative or run past the end are ignored without error.
		if (index < 0 || count <= 0 || index >= length()) return;

		int end = index + count;

		if (end > length()) return;

		int seg1a = findIndex(index);

		int seg1b = offsets[seg1a - 1];

		TextPiece p1b = null;
		// p1b keeps the part of the first piece before index. p2a keeps the part of the last piece
		// after end.
		if (index > seg1b) {
			TextPiece p1a = (TextPiece) nodes[seg1a];
			p1b = new TextPiece(p1a, 0, index - seg1b);
		}

		int seg2b;
		// When end reaches the total length the last piece is taken directly. Otherwise the search
		// finds the piece holding the last deleted character.
		if (end >= offsets[size - 1]) {
			// Find last real index
			seg2b = size - 1;
		} else {
			seg2b = findIndex(end - 1);
		}

		TextPiece p2a = null;
		if (end < offsets[seg2b]) {
			TextPiece p2b = (TextPiece) nodes[seg2b];
			p2a = new TextPiece(p2b, end - offsets[seg2b - 1]);
		}

		// If both cuts fall in one piece, that piece becomes two and size grows by one. Deleting 4
		// characters at 3 from one 10-character piece leaves the first 3 and the last 3.
		if (seg1a == seg2b && p1b != null && p2a != null) {
			makeGap(seg1a, 1, -count);
			nodes[seg1a] = p1b;
			offsets[seg1a] = index;
			nodes[seg1a + 1] = p2a;
			size++;
		} else {
			int length = seg2b - seg1a + 1;
			if (p1b != null) {
				offsets[seg1a] = index;
				nodes[seg1a] = p1b;
				seg1a += 1;
				length -= 1;
			}

			if (p2a != null) {
				offsets[seg1a] = index + p2a.length();
				nodes[seg1a] = p2a;
				length -= 1;
			}

			removeRange(seg2b + 1, length, count);
			size -= length;
		}
	}

	/**
	 * Extends the last offset by the given length
	 * @param pos
	 */
	public void extendLast(int pos) {
		offsets[size-1] = offsets[size-1] + pos;
	}
	
	public void insertPiece(TextPiece piece, int index) {
		// Index must be at least 1 because slot 0 is the sentinel. The insert is skipped when no
		// capacity remains.
		if (1 <= remainingCapacity() && index <= size) {
			if (1 > freeSlots()) {
				grow();
			}
	
			int distance = piece.length();
			makeGap(index, 1, distance);
			
			offsets[index] = offsets[index - 1] + piece.length();
			((TextPiece[]) nodes)[index] = piece;
			size += 1;
		}
	}

	public void insertPieces(int index2, int count, TextPiece[] pieces) {
		if (pieces.length + 1 <= remainingCapacity()) {

			int proposed = pieces.length;
			int end = offsets[size - 1];
			// Inserting at the very end appends the pieces, with no split needed.
			if (index2 == end) {
				while (freeSlots() < proposed) {
					grow();
				}
				for (int index = 0; index < pieces.length; index++) {
					this.pushNode(pieces[index]);
				}
			} else {
				int seg1a = this.findIndex(index2);
				int seg1b = this.offsets[seg1a - 1];

				TextPiece first = null;
				// The piece at index2 is split around the insert point. proposed counts every slot
				// needed, and the gap holds one fewer because the split piece's own slot is
				// reused.
				if (index2 > seg1b) {
					first = new TextPiece(((TextPiece[]) nodes)[seg1a],
									  0, index2 - seg1b);
					proposed += 1;
				}

				TextPiece last = null;
				if (index2 < this.offsets[seg1a]) {
					last = new TextPiece(((TextPiece[]) nodes)[seg1a],
									 index2 - seg1b);

					proposed += 1;
				}

				while ((freeSlots() < proposed-1)) {
					grow();
				}

				int jumpTo = seg1a + 1;
				int add = proposed - 1;
				makeGap(jumpTo, add, count);

				if (first != null) {
					this.offsets[seg1a] = index2;
					nodes[seg1a] = first;

					seg1a++;
				}

				for (TextPiece v : pieces) {
					this.offsets[seg1a] = this.offsets[seg1a - 1]
							+ v.length();
					nodes[seg1a] = v;

					seg1a++;
				}

				if (last != null) {
					this.offsets[seg1a] = this.offsets[seg1a - 1]
							+ last.length();
					nodes[seg1a] = last;
				}

				size += proposed - 1;
			}
		}
	}

	/**
	 * @return the number of slots left before half of the maximum is used,
	 * or 0 if half or more are used
	 */
	public int spaceBeforeHalf() {
		// Worked example: with 200 pieces this returns 56.
		return size < HALF_PIECES ? HALF_PIECES - size : 0;
	}

	/**
	 * @return true when exactly half of the maximum number of pieces is used
	 */
	public boolean isFull2() {
		return this.size == HALF_PIECES;
	}

	/**
	 * @return the two halves when the table is at its maximum size, else null
	 */
	public PieceTable[] split() {
		PieceTable[] value;
		// Only a table at MAX_PIECES splits. With size 512 and half 256, the first half gets slots
		// 1 to 255 and the second gets slots 256 to 511.
		if (size == MAX_PIECES) {
			value = new PieceTable[2];

			int half = size / 2;
			value[0] = new PieceTable(this, 1, half);
			value[1] = new PieceTable(this, half, size);
		} else {
			value = null;
		}

		return value;
	}

	/**
	 * @param position
	 * @return the pieces between 0 and position (not inclusive) with a
	 * split out to match the exact boundary
	 */
	public PieceTable head(int position) {
		PieceTable value;

		// Position 0 gives null. Otherwise the piece holding position-1 is cut to end exactly at
		// position. With offsets [0,3,8], head(5) gives the first piece whole plus the first 2
		// characters of the second.
		if (position != 0) {
			value = new PieceTable();
			
			int index = this.findIndex(position - 1);

			// Not doing an insert out so setup some capacity
			value.ensureCapacity(index+1);
			
			for (int seg = 1; seg < index; seg++) {
				value.pushNode(((TextPiece[]) nodes)[seg]);
			}
			value.pushNode(new TextPiece(((TextPiece[]) nodes)[index], 0, position
					- offsets[index - 1]));

		} else {
			value = null;
		}

		return value;
	}

	/**
	 * @param position
	 * @return the pieces from position to the end with a split out to
	 * match the exact boundary, or null at the end
	 */
	public PieceTable tail(int position) {
		PieceTable value;
		// With offsets [0,3,8], tail(5) starts with the last 3 characters of the second piece.
		if (position != length()) {
			value = new PieceTable();
			int index = this.findIndex(position);

			// Not doing an insert out so setup some capacity
			value.ensureCapacity((size - index) + 1);

			value.pushNode(new TextPiece(((TextPiece[]) nodes)[index], position
					- offsets[index - 1], offsets[index] - position));

			for (++index; index < size; index++) {
				value.pushNode(((TextPiece[]) nodes)[index]);
			}
		} else {
			value = null;
		}
		return value;
	}

	/**
	 * Debugging output only
	 * @param parent
	 * @param pad
	 * @throws Exception
	 */
	public void dump(DataOutputStream parent, String pad)
			throws Exception {
		parent.writeChars(pad + "Length : " + size + "\r\n");

		parent.writeChars(pad + "Ends :");
		for (int i = 0; i < size; i++) {
			String level = String.valueOf(offsets[i]);
			parent.writeChars(" " + level);
		}
		parent.writeChars("\r\n");

		parent.writeChars(pad + "Pieces :\r\n");
		for (int i = 0; i < size; i++) {
			TextPiece v = (TextPiece) nodes[i];

			parent.writeChars(pad + "Piece" + i + " : " + "\r\n");
			if (v != null) {
				v.dump(parent, pad + "\t");
			} else {
				parent.writeChars(pad + "\t" + "null" + "\r\n");
			}
		}
	}

	@Override
	protected PieceNode[] newArray(int capacity) {
		return newPieces(capacity);
	}

	@Override
	protected int getMaxSize() {
		return MAX_PIECES;
	}

	@Override
	protected int chunkSize() {
		return BLOCK_SIZE_SMALL;
	}
}
