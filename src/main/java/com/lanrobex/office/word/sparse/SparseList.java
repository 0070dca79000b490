/*
 * Stores values under non-negative int keys on two levels. A Segments array pairs each Block with
 * the global last key of that block, and a block's keys are offsets from the previous segment's
 * key, so changing one segment key moves every later block with it. Lookups find a segment with
 * indexOfKey, turn the key into a block key with toLocal, search the block, and turn results back
 * with toGlobal. A put goes into the covering block, or into the last block for keys past the end,
 * and a block at SPLIT_THRESHOLD entries is split in two. modCount lets an open SparseIterator
 * detect structural changes.
 */
package com.lanrobex.office.word.sparse;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * A sparse list of serializable values stored under non-negative integer
 * keys. The entries are kept in blocks; a list of segments maps key ranges
 * to those blocks, and the keys in a block are relative to the last key of
 * the previous segment.
 */
public class SparseList implements PositionIndex, Externalizable {

	private static final long serialVersionUID = 5109354346102899578L;

	/**
	 * Bumped on removals, on puts below segments.lastKey() and on puts that split a block. Other
	 * appends at or beyond the last key leave open iterators valid.
	 */
	protected int modCount;

	protected Segments segments = new Segments();

	public SparseList() {

	}

	protected static final int MAX_BLOCK_SIZE = 512;
	
	/**
	 * Number of entries at which a full block is split on insertion.
	 */
	protected static final int SPLIT_THRESHOLD = 512;

	protected static final int CHUNK_SIZE = 64;

	/**
	 * Returns the key of the entry just before where index falls, or -1. Inside the covering block
	 * this is the entry before the lookup offset. When that offset is 0, or index lies past the
	 * last segment, the answer is the previous segment's key, which is the last key in that block.
	 */
	@Override
	public int previousIndexOf(final int index) {
		if (index >= 0) {
			final int resSeg = segments.indexOfKey(index);
			if (resSeg < segments.getSize()) {
				final Block resBlock = (Block) segments.valueAt(resSeg);
				if (resBlock == null) {
					return -1;
				}
				final int resBlockOffset = resBlock.indexOfKey(segments.toLocal(
						resSeg, index));
				if (resBlockOffset >= resBlock.getSize()) {
					return -1;
				} else if (resBlockOffset > 0) {
					return segments.toGlobal(resSeg,
							resBlock.keyAt(resBlockOffset - 1));
				}
			}
			if (resSeg > 0) {
				return ((Block) segments.valueAt(resSeg - 1)).getSize() > 0 ? segments
						.keyAt(resSeg - 1) : -1;
			}
		}
		return -1;
	}

	/**
	 * Unlike previousIndexOf, this returns the entry at the lookup offset itself, so a key equal
	 * to index is returned, and -1 means nothing lies at or after index.
	 */
	@Override
	public int nextIndexOf(final int index) {
		if (index >= 0) {
			final int resSeg = segments.indexOfKey(index);
			if (resSeg < segments.getSize()) {
				final Block resBlock = (Block) segments.valueAt(resSeg);
				if (resBlock == null) {
					return -1;
				}
				final int resBlockOffset = resBlock.indexOfKey(segments.toLocal(
						resSeg, index));
				if (resBlockOffset >= resBlock.getSize()) {
					return -1;
				} else {
					return segments.toGlobal(resSeg,
							resBlock.keyAt(resBlockOffset));
				}
			}
		}
		return -1;
	}

	/**
	 * Counts entries by taking the difference of their positions in the blocks, and returns -1 for
	 * a negative start or a reversed range.
	 */
	@Override
	public int countRange(final int index1, final int index2) {
		if (index1 < 0) {
			return -1;
		} else if (index2 < index1) {
			return -1;
		}

		final int resSeg1 = segments.indexOfKey(index1);
		int currentOrdinal = 0;
		if (resSeg1 < segments.getSize()) {
			final Block resBlock1 = (Block) segments.valueAt(resSeg1);
			if (resBlock1 == null) {
				return 0;
			}

			final int resSeg2 = segments.indexOfKey(index2);
			if (resSeg2 == resSeg1) {
				// Both indices are in the same segment
				currentOrdinal = resBlock1.indexOfKey(segments.toLocal(resSeg1,
						index2))
						- resBlock1.indexOfKey(segments.toLocal(resSeg1, index1));
			} else {
				// Counts the entries from index1's offset to the end of its block, then every
				// whole block between, then the offset of index2 in its own block. For block sizes
				// 10, 20 and 30, with index1 at offset 4 of the first block and index2 at offset 5
				// of the third, the count is 6 + 20 + 5 = 31. If index2 lies past the last
				// segment, the count runs to the end of the list.
				currentOrdinal = resBlock1.getSize()
						- resBlock1.indexOfKey(segments.toLocal(resSeg1, index1));
				for (int i = resSeg1 + 1; i < resSeg2; i++) {
					currentOrdinal += ((Block) segments.valueAt(i)).getSize();
				}
				if (resSeg2 < segments.getSize()) {
					final Block resBlock2 = (Block) segments.valueAt(resSeg2);
					if (resBlock2 == null) {
						return -1;
					}
					currentOrdinal += resBlock2.indexOfKey(segments.toLocal(
							resSeg2, index2));
				}
			}
		}
		return currentOrdinal;
	}

	@Override
	public Object getObject(final int key) {
		return getSerializable(key);
	}

	/**
	 * Returns null for a negative key or a key past the last segment; otherwise the covering block
	 * does the lookup with the local key.
	 */
	public Serializable getSerializable(final int key) {
		if (key >= 0) {
			final int i = segments.indexOfKey(key);
			if (i >= segments.getSize()) {
				return null;
			}
			return (((Block) segments.valueAt(i))
					.get(segments.toLocal(i, key)));
		} else {
			return null;
		}
	}

	@Override
	public void put(final Object object, final int key) {
		putSerializable((Serializable) object, key);
	}

	public void putSerializable(final Serializable serializable,
			final int key) {
		// Null values are never stored, so a null from getSerializable can only mean that no value
		// is present.
		if (serializable == null) {
			return;
		} else if (key >= 0) {
			if (key < segments.lastKey()) {
				modCount++;
			}

			// insertAt does not report a split, so a change in the segment count is how the split
			// case is detected.
			final int oldSegmentCount = segments.getSize();
			segments.insertAt(serializable, key);
			if (segments.getSize() != oldSegmentCount) {
				modCount++;
			}
		}
	}

	/**
	 * Removes the values in a key range without moving the following keys.
	 */
	@Override
	public void clearRange(final int key, final int distance) {
		// The second argument is passed on as the end key of the range, so it must be at least
		// key.
		if (key >= 0 && distance >= key) {
			modCount++;

			segments.removeRange(key, distance, false);
		}
	}

	/**
	 * Removes the values in a key range and moves the following keys down.
	 */
	@Override
	public void removeRange(final int fromKey, final int toKey) {
		if (fromKey >= 0 && toKey >= fromKey) {
			modCount++;

			segments.removeRange(fromKey, toKey, true);
		}
	}

	@Override
	public void shiftValues(final int key, final int distance) {
		// Moves every entry from the lookup offset on up by distance. The covering block raises
		// its local keys from that offset, and the segment keys are raised from resSeg on; later
		// blocks move with them because their local keys are offsets from those segment keys. With
		// keys 5 and 10 in one block, shiftValues(8, 3) leaves 5 and turns 10 into 13.
		if (key < 0 || distance < 0) {
			return;
		}

		final int resSeg = segments.indexOfKey(key);
		if (resSeg < segments.getSize()) {
			final Block resBlock = (Block) segments.valueAt(resSeg);
			if (resBlock == null) {
				return;
			}

			final int resBlockOffset = resBlock.indexOfKey(segments.toLocal(resSeg,
					key));
			if (resBlockOffset >= resBlock.getSize()) {
				return;
			}

			resBlock.shiftKeysUp(resBlockOffset, distance);
			segments.shiftKeysUp(resSeg, distance);
		}
	}

	/**
	 * Looks only at segment 0, so the list counts as empty whenever the first block holds no
	 * entries.
	 */
	@Override
	public boolean isEmpty() {
		return ((Block) segments.valueAt(0)).getSize() == 0;
	}

	@Override
	public void readExternal(final ObjectInput input) throws IOException,
			ClassNotFoundException {
		// Reads the layout that writeExternal writes: the segment count, then for each segment its
		// key, its block size and that many key and value pairs. The new Segments replaces the
		// current ones only after the whole read succeeds.
		final int segmentCount = input.readInt();
		final Segments newSegments = new Segments(segmentCount);
		for (int i = 0; i < segmentCount; i++) {
			final int segmentKey = input.readInt();
			final int blockSize = input.readInt();
			final Block block = new Block(blockSize);
			for (int j = 0; j < blockSize; j++) {
				block.append(input.readInt(), (Serializable) input.readObject());
			}
			newSegments.append(segmentKey, block);
		}
		segments = newSegments;
	}

	@Override
	public void writeExternal(final ObjectOutput output) throws IOException {
		final int segmentCount = segments.getSize();
		output.writeInt(segmentCount);
		for (int i = 0; i < segmentCount; i++) {
			output.writeInt(segments.keyAt(i));
			final Block block = (Block) segments.valueAt(i);
			final int blockSize = block.getSize();
			output.writeInt(blockSize);
			for (int j = 0; j < blockSize; j++) {
				output.writeInt(block.keyAt(j));
				output.writeObject(block.valueAt(j));
			}
		}
	}

	/**
	 * A read-only cursor kept as a segment index and an offset into that segment's block. Every
	 * read checks that modCount still equals the value captured when the iterator was created.
	 */
	protected class SparseIterator implements PositionIterator {

		private int segIndex;

		private int offsetInSegment;

		private int expectedModCount = modCount;

		/**
		 * If beforePosition lies past the last segment, the offset stays 0 and hasNext is false
		 * from the start.
		 */
		public SparseIterator(final int beforePosition) {
			segIndex = segments.indexOfKey(beforePosition);
			if (segIndex < segments.getSize()) {
				offsetInSegment = ((Block) segments.valueAt(segIndex))
						.indexOfKey(segments.toLocal(segIndex, beforePosition));
			}
		}

		protected final void checkValidity() {
			if (expectedModCount != modCount) {
				throw new ConcurrentModificationException();
			}
		}

		@Override
		public int nextPosition() {
			checkValidity();
			if (segIndex >= segments.getSize()) {
				throw new NoSuchElementException();
			} else {
				final int position = ((Block) segments.valueAt(segIndex)).keyAt(offsetInSegment);
				return segments.toGlobal(segIndex, position);
			}
		}

		/**
		 * Returns the current value and then advances, moving to offset 0 of the next segment when
		 * the block is used up.
		 */
		public Serializable nextSerializable() {
			checkValidity();
			
			if (segIndex >= segments.getSize()) {
				throw new NoSuchElementException();
			} else {
				final Block currentSegValues = (Block) segments.valueAt(segIndex);
				final Serializable temp = currentSegValues
						.valueAt(offsetInSegment);
				if (++offsetInSegment == currentSegValues.getSize()) {
					segIndex++;
					offsetInSegment = 0;
				}
				return temp;
			}
		}

		@Override
		public Object next() {
			return nextSerializable();
		}

		@Override
		public boolean hasNext() {
			checkValidity();
			
			return (segIndex < segments.getSize());
		}

		@Override
		public int nextIndex() {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean hasPrevious() {
			checkValidity();

			// && binds tighter than ||, so a non-zero offset alone is enough; otherwise both a
			// later segment and a non-empty first block are required.
			return offsetInSegment > 0 || segIndex > 0
					&& ((Block) segments.valueAt(0)).getSize() > 0;
		}

		public Serializable previousSerializable() {
			checkValidity();

			final Serializable temp;
			// Within a block it steps back one offset. At offset 0 it moves to the previous
			// segment and lands on that block's last entry.
			if (offsetInSegment > 0) {
				temp = ((Block) segments.valueAt(segIndex))
						.valueAt(--offsetInSegment);
			} else if (segIndex > 0) {
				final Block currentSegValues = (Block) segments.valueAt(--segIndex);
				if (currentSegValues.getSize() > 0) {
					temp = currentSegValues.valueAt(offsetInSegment = currentSegValues
							.getSize() - 1);
				} else {
					temp = currentSegValues;
				}
			} else {
				throw new NoSuchElementException();
			}
			return temp;
		}

		@Override
		public Object previous() {
			return previousSerializable();
		}

		@Override
		public int previousIndex() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		/**
		 * add and set route here and to replaceValue, and both throw, so the iterator cannot
		 * change the list.
		 */
		public void insertValue(final Serializable object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void add(final Object object) {
			insertValue((Serializable) object);
		}

		public void replaceValue(final Serializable object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void set(final Object object) {
			replaceValue((Serializable) object);
		}
	}

	@Override
	public PositionIterator iteratorAt(final int posistion) {
		// A negative position gives null rather than an iterator.
		if (posistion >= 0) {
			return new SparseIterator(posistion);
		} else {
			return null;
		}
	}

	/**
	 * Top level of the list: maps key ranges to blocks. The key of each
	 * segment is the last key stored in its block.
	 */
	protected static class Segments extends SparseObjectArray {

		private static final long serialVersionUID = -4198727218589353036L;

		/**
		 * Starts with one empty placeholder segment keyed Integer.MIN_VALUE. The first put clamps
		 * to this segment and raises its key to the key being put. Because lastKey() is MIN_VALUE
		 * at that point, the first put does not bump modCount.
		 */
		public Segments() {
			final Block segment = new Block();

			keys[0] = Integer.MIN_VALUE;
			values[0] = segment;
			size = 1;
		}

		/**
		 * Adds no placeholder segment, because readExternal appends every segment itself.
		 */
		protected Segments(final int capacity) {
			super(capacity);
		}

		@Override
		protected int idealCapacity() {
			return CHUNK_SIZE;
		}

		/**
		 * removeRangeCount is the distance in keys, not the number of entries removed, so shifting
		 * closes the whole key gap.
		 */
		public void removeRange(
				final int fromIndex,final int toIndex, final boolean shift) {
			if (fromIndex > toIndex) {
				return;
			}

			final int removeRangeCount = toIndex - fromIndex;
			int resultSeg1 = indexOfKey(fromIndex);
			int resultSeg2 = indexOfKey(toIndex);

			// When both ends fall in one segment, only that block loses entries, and with shift
			// the later keys of that block and the segment keys from there on move down.
			if (resultSeg1 == resultSeg2) {
				if (resultSeg1 >= size) {
					return;
				}
				
				final Block segValues = (Block) valueAt(resultSeg1);
				final int offset1 = segValues.indexOfKey(toLocal(resultSeg1,
						fromIndex));
				final int offset2 = segValues.indexOfKey(toLocal(resultSeg1,
						toIndex));

				if (offset2 >= segValues.getSize()) {
					return;
				}
				if (offset1 > offset2) {
					return;
				}
				segValues.removeRange(offset1, offset2);
				if (shift) {
					segValues.shiftKeysDown(offset1, removeRangeCount);
					shiftKeysDown(resultSeg1, removeRangeCount);
				}
				return;
			} else if (resultSeg1 >= resultSeg2) {
				return;
			}

			int position1, position2;
			if (resultSeg1 >= size) {
				return;
			}
			
			Block segValues = (Block) valueAt(resultSeg1);
			position1 = segValues.indexOfKey(toLocal(resultSeg1,
					fromIndex));
			if (position1 >= segValues.getSize()) {
				return;
			}

			if (position1 > 0) {
				// Keep the head of the first segment
				segValues.removeRange(position1, segValues.getSize());
				// The segment key must follow the block's new last entry. Advancing resultSeg1
				// keeps this segment out of the segments removed below.
				keys[resultSeg1] = toGlobal(resultSeg1, segValues.lastKey());
				resultSeg1 += 1;
			}

			if (resultSeg2 >= size) {
				// When the range starts at the first entry of segment 0 and runs past the end,
				// block 0 is emptied and reset to the MIN_VALUE placeholder rather than deleted.
				if (resultSeg1 == 0) {
					segValues.removeRange(0, segValues.getSize());
					keys[0] = Integer.MIN_VALUE;
					resultSeg1 += 1;
				}
			} else {
				// Keep the tail of the last segment, rebased onto the first removed segment
				segValues = (Block) valueAt(resultSeg2);
				position2 = segValues.indexOfKey(toLocal(resultSeg2, toIndex));
				// After removal, this block takes resultSeg1's place, so its base changes from the
				// key before resultSeg2 to the key before resultSeg1. With bases 300 and 100,
				// shift2Down is 200, and local key 20 (global 320) becomes 220 and stays at 320.
				// With shift and a key distance of 50 it becomes 170, which is global 270.
				final int shift2Down = toGlobal(resultSeg2, 0) - toGlobal(resultSeg1, 0);
				if (position2 >= segValues.getSize()) {
					return;
				}
				segValues.removeRange(0, position2);
				if (!shift) {
					segValues.shiftKeysUp(0, shift2Down);
				} else {
					segValues.shiftKeys(0, shift2Down - removeRangeCount);
				}
			}

			// Drops whole segments from resultSeg1 up to, but not including, resultSeg2 with the
			// inherited two-argument removeRange. This moves the trimmed last block down to index
			// resultSeg1.
			removeRange(resultSeg1, resultSeg2);

			if (shift) {
				shiftKeysDown(resultSeg1, removeRangeCount);
			}

			if (resultSeg1 == size) {
				return;
			} else if (toGlobal(resultSeg1, ((Block) valueAt(resultSeg1)).lastKey()) == keys[resultSeg1])
				return;
		}

		/**
		 * Segment 0 holds global keys. For any later segment, the previous segment's key is the
		 * base: with keys[0] = 100, local key 30 in segment 1 is global 130.
		 */
		public int toGlobal(final int segNo, final int key) {
			return segNo > 0 ? keys[segNo - 1] + key : key;
		}

		public int toLocal(final int segNo, final int key) {
			return segNo > 0 ? key - keys[segNo - 1] : key;
		}

		public void insertAt(final Serializable object, final int key) {
			if (size > 0) {

				int segNo = indexOfKey(key);

				// A key past the last segment goes into the last block, which then gets a new last
				// key below.
				if (segNo == size) {
					segNo -= 1;
				}
				final Block segment = (Block) valueAt(segNo);
				final int localKey = toLocal(segNo, key);
				// A key already present is overwritten in place, so a full block is split only
				// when a new entry would be added.
				if (segment.getSize() >= SparseList.SPLIT_THRESHOLD && !segment.hasKey(localKey)) {
					// Segment is FULL, so split it.
					final Block newSegment = new Block();
					final int newSegNo = segNo + 1;
					insertGap(newSegNo, 1);
					try {
						segment.splitInsert(localKey, object, newSegment);
					} catch (final RuntimeException e) {
						// Repair Segments
						insertGap(newSegNo + 1, -1);
						throw e;
					}
					values[newSegNo] = newSegment;
					// keys[segNo] must be updated before keys[newSegNo], because
					// toGlobal(newSegNo, ...) uses keys[segNo] as its base. The new block's keys
					// are offsets from the split block's new last key.
					keys[segNo] = toGlobal(segNo, segment.lastKey());
					keys[newSegNo] = toGlobal(newSegNo, newSegment.lastKey());
				} else {
					segment.put(localKey, object);
					// Only the last segment can need this, because a key past its segment key
					// reaches insertAt only through the clamp above.
					if (key > (keys[segNo])) {
						keys[segNo] = key;
					}
				}
			}
		}
	}

	/**
	 * Second level of the list: the keys and values of one segment.
	 */
	protected static class Block extends SparseObjectArray {

		private static final long serialVersionUID = -3406592172252283699L;

		public Block() {
		}

		protected Block(final int capacity) {
			super(capacity);
		}

		@Override
		protected int idealCapacity() {
			return SparseList.MAX_BLOCK_SIZE;
		}

		/**
		 * Moves the upper half of this block into newSegment and inserts the
		 * value into whichever half its key belongs to.
		 */
		public void splitInsert(final int key, final Serializable object, final Block newSegment) {
			if (size > 1) {
				final int resInsert = indexOfKey(key);
				// For a full block of 512 entries, resMid is 256 and splitSize is 256. The upper
				// half is rebased by subtracting keys[255], the last local key that stays in this
				// block.
				final int resMid = size >> 1;
				final int oldLen = size;
				final int splitSize = oldLen - resMid;
				final int resMid_lastKey = keys[resMid - 1];

				// The new key falls in the lower half. The upper half moves out unchanged and the
				// key is inserted here, so this block's last key stays the same.
				if (resInsert < resMid) {
					newSegment.insertGap(0, splitSize);
					for (int i = 0; i < splitSize; i++) {
						newSegment.keys[i] = keys[resMid + i] - resMid_lastKey;
					}
					System.arraycopy(values, resMid,
							newSegment.values, 0, splitSize);
					
					removeRange(resMid, oldLen);

					insertGap(resInsert, 1);
					keys[resInsert] = key;
					values[resInsert] = object;
				} else {
					// The new key falls in the upper half. The new block gets splitSize + 1 slots:
					// moveSize entries below the key, the key itself, then the rest. For example,
					// resInsert 300 gives 44 entries before it.
					final int moveSize = resInsert - resMid;
					newSegment.insertGap(0, splitSize+1);
					for (int i = 0; i < moveSize; i++) {
						newSegment.keys[i] = keys[resMid + i] - resMid_lastKey;
					}
					System.arraycopy(values, resMid,
							newSegment.values, 0, moveSize);

					newSegment.keys[moveSize] = key - resMid_lastKey;
					newSegment.values[moveSize] = object;

					for (int i = moveSize; i < splitSize; i++) {
						newSegment.keys[i + 1] = keys[resMid + i] - resMid_lastKey;
					}
					System.arraycopy(values, resInsert,
							newSegment.values, moveSize + 1, oldLen - resInsert);
					
					removeRange(resMid, oldLen);
				}
			}
		}
	}

}
