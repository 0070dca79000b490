/*
 * Keeps a growable pair of parallel arrays in which offsets holds the running end position of each
 * child node and nodes holds the children, with slot 0 as a sentinel of offset 0 and no node.
 * Appends work out each new offset from the one before it, so length is the last offset and
 * findIndex can map a character position to the slot of the node that holds it. Capacity grows and
 * shrinks in whole chunks, and subclasses supply the chunk size, the maximum slot count and the
 * array creation.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.PieceNode;
import com.lanrobex.util2.IntArrays;
import java.io.Serializable;

public abstract class TextNodeBase implements PieceNode, Serializable
{

	private static final long serialVersionUID = 2514352320551658240L;
	/**
	 * Each offsets[i] is the sum of the lengths of nodes 1..i, so with non-empty nodes the values
	 * rise strictly.
	 */
	int[] offsets;
	PieceNode[] nodes;
	/**
	 * Used slots including the sentinel, so this is at least 1.
	 */
	int size;

	public TextNodeBase() {
		// chunkSize and newArray are called from the constructor, so subclasses must answer them
		// before their own fields are set.
		offsets = new int[chunkSize()];
		nodes = newArray(chunkSize());
		offsets[0] = 0;
		nodes[0] = null;
		size = 1;
	}

	protected void append(PieceNode node) {
		ensureRoom();
		pushNode(node);
	}

	protected void pushNode(PieceNode node) {
		// Example: a previous offset of 10 and a node of length 4 give an offset of 14.
		offsets[size] = offsets[size - 1] + node.length();
		nodes[size] = node;
		size += 1;
	}

	protected int appendAll(PieceNode[] values) {
		return appendRange(values, 0, values.length);
	}

	protected int appendFrom(PieceNode[] values, int index) {
		return appendRange(values, index, values.length - index);
	}

	/**
	 * The count is cut to the room left under getMaxSize, and the return value tells the caller
	 * how many were taken. Example: max 8, size 6, count 5 appends 2 and returns 2.
	 */
	protected int appendRange(PieceNode[] values, int start, int count) {
		// only add what we can
		int nodesAppended = Math.min(remainingCapacity(), count);

		// Extend if necessary
		while (nodesAppended > freeSlots()) {
			grow();
		}
		for (int i = start; i < start + nodesAppended; i++) {
			PieceNode n = values[i];
			offsets[size] = offsets[size - 1] + n.length();
			nodes[size] = n;
			size += 1;
		}
		return nodesAppended;
	}

	public void validate() {
		if ((this.nodes[0] != null) || (this.offsets[0] != 0))
			return;
		int i = 1;
		while ((i < this.size) && (this.offsets[i] > this.offsets[(i - 1)]) && (this.nodes[i] != null)) {
			i++;
		}
		if (i != this.size) {
			if (i != this.nodes.length) {
				System.out.println("Invalid TextNodeBase");
			}
			return;
		}

		while ((i < this.nodes.length) && (this.offsets[i] == 0) && (this.nodes[i] == null)) {
			i++;
		}
		if (i != this.nodes.length) {
			System.out.println("Invalid TextNodeBase");
			return;
		}
	}

	/**
	 * Gives the unused chunks of the arrays back.
	 */
	public void compact() {
		int cs = chunkSize();
		// Rounds size up to whole chunks, for example chunk size 4 and size 5 give 8.
		int capacity = cs * ((size + cs - 1) / cs);
		if (capacity < offsets.length) {
			resize(capacity);
		}
	}

	private void resize(int newSize) {
		int[] newOffsets = new int[newSize];
		PieceNode[] newNodes = newArray(newSize);
		// Only used slots are copied, so the tail stays zero and null as validate expects.
		System.arraycopy(offsets, 0, newOffsets, 0, size);
		System.arraycopy(nodes, 0, newNodes, 0, size);

		offsets = newOffsets;
		nodes = newNodes;
	}

	protected PieceNode nodeAt(int index) {
		return nodes[findIndex(index)];
	}

	/**
	 * 
	 * Complexity: O(log(nodeCount))
	 */
	protected int findIndex(int index) {
		int nodeIdx = -1;
		// Positions below 0 or past length give -1.
		if ((index >= 0) && (index <= offsets[size - 1])) {
			nodeIdx = IntArrays.binarySearch(offsets, index, 0, size);
			if (offsets[nodeIdx] == index) {
				// an offset equal to the index is the end of that node, so the
				// index belongs to the next one
				nodeIdx++;
			}
		}
		return nodeIdx;
	}

	protected int freeSlots() {
		return offsets.length - size;
	}

	public int remainingCapacity() {
		return getMaxSize() - size;
	}

	protected PieceNode getNode(int i) {
		return nodes[i];
	}

	@Override
	public int length() {
		return offsets[size - 1];
	}

	protected void grow() {
		resize(offsets.length + chunkSize());
	}

	protected void ensureRoom() {
		if (size == offsets.length)
			grow();
	}

	protected void ensureCapacity(int capacity) {
		// Requests above getMaxSize, or not above the current size, are ignored. Example: chunk
		// size 4 and capacity 6 resize to 8.
		if ((capacity <= getMaxSize()) && (size < capacity)) {
			int cs = chunkSize();
			// Extend enough to fit full chunks
			resize(cs * ((capacity + cs - 1) / cs));
		}
	}

	/**
	 * Keeps offsets cumulative after a node before slot i changes length.
	 */
	protected void shiftOffsets(int i, int byteCount) {
		while (i < size) {
			offsets[i] += byteCount;
			i++;
		}
	}

	public boolean isFull() {
		return size == getMaxSize();
	}

	protected abstract int getMaxSize();

	protected void removeLast() {
		// The sentinel in slot 0 is never removed.
		if (size > 1) {
			size--;
			offsets[size] = 0;
			nodes[size] = null;
		}
	}

	/**
	 * 
	 * Complexity: O(n)
	 */
	protected void removeRange(int src, int len, int shift) {
		// Nothing moves when src is negative or fewer than len slots lie before it.
		if ((src < 0) || (src - len < 0)) {
			return;
		}
		// Copy range to correct place
		while (src < size) {
			nodes[src - len] = nodes[src];
			if (offsets[src] - shift >= 0) {
				offsets[(src - len)] = (offsets[src] - shift);
				++src;
			}
		}
		// Now set the new portion at the end to blank; makes it easier to
		// identify where
		// old stuff starts
		for (int i = size - len; i < size; i++) {
			nodes[i] = null;
			offsets[i] = 0;
		}
	}

	/**
	 * 
	 * Complexity: O(n)
	 */
	protected void makeGap(int pieceIdx, int requiredSlots, int byteCount) {
		if (freeSlots() >= requiredSlots) {
			// Copies from the end so no entry is overwritten before it moves. Example: size 4,
			// pieceIdx 2, one slot: 3 goes to 4, 2 goes to 3, leaving slot 2 for the new node.
			for (int i = size - 1, empty = i + requiredSlots; i >= pieceIdx; i--, empty--) {
				// Shift entries right, starting from the end
				offsets[empty] = offsets[i] + byteCount;
				nodes[empty] = nodes[i];
			}
		}
	}

	protected abstract int chunkSize();

	protected abstract PieceNode[] newArray(int newSize);

}
