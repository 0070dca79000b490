/*
 * Tracks which values apply to which positions of a text, for runs of text and optionally for
 * single points. rangeMap stores one IdentityList bucket per run, keyed by the run's last
 * position, and pointMap, when present, keys a bucket of zero-length values by the position they
 * sit at. setRange and Span add values and split runs at the new edges, while removeValue drops
 * values and joins equal neighbours. insertGap, shiftRange, captureRange and Snapshot move or cut
 * keys as text is inserted or deleted. The iterators read buckets by position and fail fast once
 * any of these edits bumps modCount.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.undo.Command;
import com.lanrobex.office.util.FailFastIterator;
import com.lanrobex.office.word.props.FootnoteProps;
import com.lanrobex.office.word.sparse.PositionIndex;
import com.lanrobex.office.word.sparse.PositionIterator;
import com.lanrobex.office.word.sparse.SparseList;
import com.lanrobex.office.word.view.util.TextRange;
import com.lanrobex.collections.IntArray;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.NoSuchElementException;

public class IntervalMap implements Serializable {
	private static final long serialVersionUID = 616337074825428505L;

	public IntervalMap(boolean withPoints) {
		this(withPoints, true);
	}

	public IntervalMap(boolean withPoints, boolean coalesce) {
		if (withPoints)
			pointMap = new SparseList();
		rangeMap = new SparseList();
		this.coalesce = coalesce;
	}

	/**
	 * Shared empty bucket that stands for "no values" where rangeMap has no key; callers must copy
	 * it before adding to it.
	 */
	private static final IdentityList EMPTY_START = new IdentityList();

	/**
	 * Returns the shared list only while it is still empty, and null otherwise; emptyEnd does the
	 * same for its own list.
	 */
	private static IdentityList emptyStart() {
		return EMPTY_START.isEmpty() ? EMPTY_START : null;
	}

	private static final IdentityList EMPTY_END = new IdentityList();

	private static IdentityList emptyEnd() {
		return EMPTY_END.isEmpty() ? EMPTY_END : null;
	}

	/**
	 * Puts each list in values at the position with the same index in positions, so both lists
	 * must have equal sizes.
	 */
	private void copyValues(PositionIndex target, ArrayList values,
			IntArray positions) {
		for (int i = 0, size = values.size(); i < size; i++) {
			IdentityList value = (IdentityList) values.get(i);
			target.put(value, positions.get(i));
		}
	}

	/**
	 * Adds value to the point bucket at position, creating the bucket when no key exists there;
	 * nothing happens when points are disabled.
	 */
	private void setPoint(int position, Serializable value) {
		if (pointMap == null)
			return;
		if (pointMap.nextIndexOf(position) != position) {
			IdentityList value2 = new IdentityList();
			value2.add(value);
			pointMap.put(value2, position);
		} else
			((IdentityList) pointMap.getObject(position)).add(value);
	}

	/**
	 * Replays lists and positions that copyRange recorded, for example to put copied entries back
	 * during an undo or redo.
	 */
	public void assignLists(ArrayList pointValues, IntArray pointPositions,
			ArrayList rangeValues, IntArray rangePositions) {
		if (pointMap != null)
			copyValues(pointMap, pointValues, pointPositions);
		copyValues(rangeMap, rangeValues, rangePositions);
	}

	public void copyRange(IntervalMap source, int firstPos, int lastPos,
			int destPos) {
		copyRange(source, firstPos, lastPos, destPos, null, null, null, null);
	}

	/**
	 * Copies this map's point and range keys from the source span into this map at destPos; when
	 * the lists are non-null, each copied bucket and its new position are appended to them.
	 */
	public void copyRange(IntervalMap source, int firstPos, int lastPos,
			int destPos, ArrayList pointValues, IntArray pointPositions,
			ArrayList rangeValues, IntArray rangePositions) {
		if (pointMap != null)
			moveRange(source.pointMap, pointMap, firstPos, lastPos, destPos,
					pointValues, pointPositions);
		moveRange(source.rangeMap, rangeMap, firstPos, lastPos, destPos,
				rangeValues, rangePositions);
	}

	public Span createSpan(int start, int end, Serializable value,
			EditableStory listener) {
		Span span;
		span = new Span();
		span.start = start;
		span.end = end;
		span.value = value;
		span.listener = listener;
		span.apply();
		return span;
	}

	/**
	 * Yields the values ending at a position (those in the previous bucket but not in the bucket
	 * here), then the bucket here, then the point values. When the mask is the same object as the
	 * applied list, nothing can end here, so the mask is dropped.
	 */
	private class MergedIterator extends SegmentIterator implements ParagraphIterator {
		private IdentityList mask;

		@Override
		public Object next() {
			return nextValue();
		}

		/**
		 * If every mask value is also in the applied list, start stays at mask.size() and
		 * iteration begins with the applied list as SegmentIterator chose.
		 */
		public MergedIterator(IdentityList applyMask, IdentityList appliedList,
				IdentityList implicitList) {
			super(appliedList, implicitList);
			if (applyMask != appliedList) {
				mask = applyMask;
				int start = skipMismatch(0);
				if (start < mask.size()) {
					current = mask;
					index = start;
				}
			} else
				mask = null;
		}

		// Skips the mask values that are also contained in the first list.
		private int skipMismatch(int start) {
			if (mask != null) {
				int i = start;
				while (i < mask.size() && first.containsIdentity(mask.get(i)))
					i++;
				return i;
			}
			return -1;
		}

		@Override
		public boolean isTrailing() {
			checkValidity();
			if (index >= current.size())
				throw new NoSuchElementException();
			return current != first;
		}

		@Override
		public boolean isLeading() {
			checkValidity();
			if (index >= current.size())
				throw new NoSuchElementException();
			if (current != first)
				return current == second;
			Serializable currentValue = first.get(index);
			return mask != null && !mask.containsIdentity(currentValue);
		}

		@Override
		public Serializable nextValue() {
			Serializable result = super.nextValue();
			if (current == mask) {
				index = skipMismatch(index);
				if (index == mask.size()) {
					current = (first.isEmpty() ? second : first);
					index = 0;
				}
			}
			return result;
		}
	}

	/**
	 * Walks two lists as one sequence, a position's run bucket followed by its point bucket, with
	 * a cursor made of the current list and an index into it. Writes are not supported.
	 */
	private class SegmentIterator extends FailFastIterator implements RunIterator {
		protected IdentityList first;
		protected IdentityList second;
		protected IdentityList current;
		protected int index;

		@Override
		public Object next() {
			return nextValue();
		}

		@Override
		public Object previous() {
			return previousValue();
		}

		public SegmentIterator(IdentityList firstIter, IdentityList secondIter) {
			first = firstIter;
			second = secondIter;
			// Starting on the second list when the first is empty keeps hasNext from returning
			// false while point values remain.
			current = (!first.isEmpty() ? first : second);
		}

		@Override
		public void add(Object o) {
			addValue((Serializable) o);
		}

		public void addValue(Serializable s) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int currentModCount() {
			return modCount;
		}

		@Override
		public boolean hasNext() {
			checkValidity();
			return index < current.size();
		}

		@Override
		public boolean hasPrevious() {
			checkValidity();
			// At index 0 of the second list, stepping back is still possible when the first list
			// has values.
			return index > 0 || current == second && !first.isEmpty();
		}

		/**
		 * Tells whether the next value is a point value rather than a run value.
		 */
		@Override
		public boolean isSecond() {
			if (!hasNext())
				throw new NoSuchElementException();
			return current == second;
		}

		public Serializable nextValue() {
			checkValidity();
			if (index >= current.size())
				throw new NoSuchElementException();
			Serializable currentValue = current.get(index++);
			// Switching lists as soon as the first is used up keeps index < current.size() true
			// while any value remains, which hasNext relies on.
			if (current == first && index == first.size()) {
				current = second;
				index = 0;
			}
			return currentValue;
		}

		@Override
		public int nextIndex() {
			throw new UnsupportedOperationException();
		}

		public Serializable previousValue() {
			checkValidity();
			Serializable currentValue;
			if (index <= 0) {
				if (current != second || first.isEmpty())
					throw new NoSuchElementException();
				// Stepping back from the start of the second list lands on the last value of the
				// first list.
				current = first;
				index = current.size() - 1;
				currentValue = current.get(index);
			} else {
				currentValue = current.get(--index);
			}
			return currentValue;
		}

		@Override
		public int previousIndex() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void set(Object e) {
			setValue((Serializable) e);
		}

		public void setValue(Serializable s) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Adds value to every position in [start, end), or as a point value when start equals end.
	 * First splits the run holding start - 1 and the run holding end - 1 so that run edges fall at
	 * start and end. For example, with one run keyed at 9, setRange(3, 6, v) adds keys 2 and 5,
	 * and v then goes into the bucket keyed 5 only. Empty, reversed or negative spans are ignored,
	 * and so are points when points are disabled.
	 */
	void setRange(int start, int end, Serializable value) {
		if (start == end && pointMap == null)
			return;
		if (start > end)
			return;
		if (start < 0)
			return;
		modCount++;
		if (start == end) {
			setPoint(start, value);
			return;
		}
		if (start > 0) {
			int valueStart = start - 1;
			int valueEnd = endOf(valueStart);
			// The run holding start - 1 goes on past it, so a copy of its bucket is stored at
			// start - 1 and the old key keeps the right part.
			if (valueEnd >= start) {
				IdentityList saveList = bucketAt(start);
				rangeMap.put(saveList.copy(), valueStart);
			}
		}
		if (end > 0) {
			int valueStart = end - 1;
			int valueEnd = endOf(valueStart);
			if (valueEnd >= end) {
				IdentityList saveList = bucketAt(end);
				rangeMap.put(saveList.copy(), valueStart);
			}
			// Walks buckets from the one holding start up to the one keyed at end - 1, which
			// exists after the split above.
			PositionIterator iter = rangeMap.iteratorAt(start);
			while (iter.hasNext()) {
				valueStart = iter.nextPosition();
				IdentityList list = (IdentityList) iter.next();
				list.add(value);
				if (valueStart >= end - 1)
					break;
			}
		}
	}

	/**
	 * Adds value from start to the end of the text, but only when start lies in the last run, the
	 * one reaching Integer.MAX_VALUE - 1 or beyond. It splits at start and at Integer.MAX_VALUE -
	 * 1, so the value lands in a bucket keyed Integer.MAX_VALUE - 1.
	 */
	public void setTail(int start, Serializable value) {
		modCount++;
		if (start < 0 || start >= Integer.MAX_VALUE)
			return;
		int finalEnd = endOf(start);
		if (finalEnd < Integer.MAX_VALUE - 1)
			return;
		if (start > 0) {
			int valueStart = start - 1;
			int valueEnd = endOf(valueStart);
			if (valueEnd >= start) {
				IdentityList saveList = bucketAt(start);
				rangeMap.put(saveList.copy(), valueStart);
			}
		}
		finalEnd = endOf(Integer.MAX_VALUE - 1);
		if (finalEnd == Integer.MAX_VALUE) {
			IdentityList saveList = bucketAt(Integer.MAX_VALUE);
			rangeMap.put(saveList.copy(), Integer.MAX_VALUE - 1);
		}
		IdentityList list = (IdentityList) rangeMap.getObject(start);
		// The value is added only when start and Integer.MAX_VALUE - 1 share one bucket object,
		// that is, after the split they lie in the same run.
		if (list != rangeMap.getObject(Integer.MAX_VALUE - 1))
			return;
		list.add(value);
	}

	/**
	 * Copies each entry of map keyed in [firstPos, lastPos) to target at key + destPos - firstPos.
	 * For example, keys 4 and 7 with firstPos 3 and destPos 10 land at 11 and 14. The bucket
	 * objects are shared, not copied.
	 */
	private void moveRange(PositionIndex map, PositionIndex target,
			int firstPos, int lastPos, int destPos, ArrayList values,
			IntArray positions) {
		PositionIterator iter = map.iteratorAt(firstPos);
		while (iter.hasNext()) {
			int position = iter.nextPosition();
			if (position >= lastPos)
				break;
			IdentityList list = (IdentityList) iter.next();
			position = position + destPos - firstPos;
			target.put(list, position);
			if (values != null) {
				values.add(list);
				positions.add(position);
			}
		}
	}

	/**
	 * Records the point and range keys in [start, start + length) into a Snapshot and then deletes
	 * the span with shiftRange. With a snapshot passed in, the new span must end where the old one
	 * starts, as in repeated backward deletion; otherwise null is returned. Point entries come
	 * first, counted by appliedCount, and range entries follow, so restore can tell them apart. In
	 * each group the new entries go ahead of the old ones.
	 */
	public Snapshot captureRange(int start, int length, Snapshot snapshot) {
		ArrayList oldValues = null;
		IntArray oldPositions = null;
		int oldCount = 0;
		if (snapshot != null) {
			if (start + length != snapshot.start)
				return null;
			snapshot.start = start;
			snapshot.length += length;
			oldValues = snapshot.values;
			oldPositions = snapshot.positions;
			oldCount = snapshot.appliedCount;
			snapshot.values = new ArrayList();
			snapshot.positions = new IntArray();
		} else {
			snapshot = new Snapshot();
			snapshot.start = start;
			snapshot.length = length;
		}
		int end = start + length;
		if (pointMap != null) {
			snapshot.captureFrom(pointMap, start, end);
			if (oldValues != null) {
				for (int i = 0; i < oldCount; i++) {
					snapshot.values.add(oldValues.get(i));
					snapshot.positions.add(oldPositions.get(i));
				}
			} else if (pointMap.nextIndexOf(end) == end) {
				IdentityList pointList = (IdentityList) pointMap.getObject(end);
				snapshot.values.add(pointList.copy());
				snapshot.positions.add(end);
			}
			snapshot.appliedCount = snapshot.values.size();
		}
		snapshot.captureFrom(rangeMap, start, end);
		if (oldValues != null) {
			int size = oldValues.size();
			for (int i = oldCount; i < size; i++) {
				snapshot.values.add(oldValues.get(i));
				snapshot.positions.add(oldPositions.get(i));
			}
		}
		shiftRange(start, length);
		return snapshot;
	}

	// Removes the positions [start, start + offset) and joins the runs that become adjacent.
	void shiftRange(int start, int offset) {
		int end = start + offset;
		modCount++;
		boolean merge = true;
		if (start > 0) {
			int startEnd = endOf(start);
			// Only matters when the deleted span crosses a run edge; inside a single run, removing
			// keys is enough.
			if (startEnd < end) {
				int valueStart = start - 1;
				// start - 1 shares the run of start, so a key at start - 1 keeps the part before
				// the deletion. If the next run still reaches end, that run survives the deletion
				// and no merge check is needed.
				if (endOf(valueStart) == startEnd) {
					IdentityList list = bucketAt(startEnd);
					rangeMap.put(list, valueStart);
					if (endOf(startEnd + 1) >= end)
						merge = false;
				}
				if (merge) {
					// By here start - 1 must be a run end; anything else means the split above was
					// skipped.
					if (endOf(valueStart) != valueStart)
						throw new AssertionError();
					if (bucketAt(valueStart).equals(bucketAt(end)))
						rangeMap.clearRange(valueStart, start);
				}
			}
		}
		rangeMap.removeRange(start, end);
		if (pointMap != null) {
			IdentityList pointList;
			if (pointMap.nextIndexOf(start) != start)
				pointList = null;
			else
				pointList = (IdentityList) pointMap.getObject(start);
			pointMap.removeRange(start, end);
			if (pointList != null) {
				if (pointMap.nextIndexOf(start) == start) {
					IdentityList newPointList = (IdentityList) pointMap
							.getObject(start);
					for (int i = 0; i < pointList.size(); i++)
						newPointList.add(pointList.get(i));
				} else
					pointMap.put(pointList.copy(), start);
			}
		}
	}

	/**
	 * Span with apply and revert swapped: applying removes the value, and reverting adds it back.
	 */
	public class UndoSpan extends Span {
		private static final long serialVersionUID = -4218077754651141067L;

		protected UndoSpan() {
			super();
		}
		@Override
		public void apply() {
			super.revert();
		}
		@Override
		public void revert() {
			super.apply();
		}
	}

	/**
	 * Undoable command that adds value over [start, end), or as a point when they are equal, and
	 * removes it again on revert. The listener is told about the changed span, with length 1 for a
	 * point.
	 */
	public class Span extends Command {
		private static final long serialVersionUID = 932813837749344123L;
		protected EditableStory listener;
		protected int start, end;
		protected Serializable value;

		protected Span() {
		}

		@Override
		public void clear() {
			value = null;
		}

		protected void notifyListener() {
			if (listener != null)
				if (start != end)
					listener.notifyRangeChanged(start, end - start);
				else
					listener.notifyRangeChanged(start, 1);
		}

		@Override
		public void apply() {
			setRange(start, end, value);
			notifyListener();
		}

		@Override
		public void revert() {
			removeValue(start, end, value);
			notifyListener();
		}
	}

	/**
	 * Returns the first position of the segment holding position, where both run keys and point
	 * keys cut segments: a point position is its own segment, and otherwise the segment starts one
	 * past the nearest earlier key of either map.
	 */
	public int nextStart(int position) {
		if (pointMap == null) {
			int rangeStart = rangeMap.previousIndexOf(position);
			return rangeStart + 1;
		} else {
			if (pointMap.nextIndexOf(position) == position)
				return position;
			int pointStart = pointMap.previousIndexOf(position);
			int rangeStart = rangeMap.previousIndexOf(position);
			int max = Math.max(pointStart, rangeStart);
			return max + 1;
		}
	}

	public ItemIterator rangeAll() {
		return new RangeIterator(0, Integer.MAX_VALUE);
	}

	public ItemIterator rangeOf(int start, int end) {
		return new RangeIterator(start, end);
	}

	/**
	 * Steps through [start, end) one segment at a time, giving a MergedIterator per segment;
	 * invalid bounds give an iterator with no elements.
	 */
	private class RangeIterator extends FailFastIterator implements
			ItemIterator {
		private int currentStart;
		private final int end;

		public RangeIterator(int start, int end) {
			if (start >= 0) {
				if (end >= start) {
					this.currentStart = start;
					this.end = end;
					return;
				}
				else {
					currentStart = -1;
					this.end = -1;
				}
			} else {
				currentStart = -1;
				this.end = -1;
			}
		}
		@Override
		protected int currentModCount() {
			return modCount;
		}
		@Override
		public int nextPosition() {
			checkValidity();
			if (!hasNext())
				throw new NoSuchElementException();
			return currentStart;
		}
		@Override
		public boolean hasNext() {
			checkValidity();
			return currentStart < end;
		}
		
		public ParagraphIterator nextRange() {
			checkValidity();
			if (!hasNext())
				throw new NoSuchElementException();
			// The point list is used only when a point sits exactly at the current position; the
			// previous bucket serves as the mask so the merged iterator can report values ending
			// here.
			IdentityList appliedList = bucketAt(currentStart);
			IdentityList implicitList = pointMap != null
					&& pointMap.nextIndexOf(currentStart) == currentStart ? (IdentityList) pointMap
					.getObject(currentStart) : emptyEnd();
			IdentityList list;
			if (currentStart <= 0)
				list = emptyStart();
			else
				list = bucketAt(currentStart - 1);
			int length = lengthAt(currentStart);
			// A negative length means no key lies ahead, so the last segment takes in everything
			// up to end.
			if (length < 0)
				currentStart = end;
			else
				currentStart += length;
			return new MergedIterator(list, appliedList, implicitList);
		}
		@Override
		public Object next() {
			return nextRange();
		}
		@Override
		public void remove() {
			throw new UnsupportedOperationException();			
		}
	}

	/**
	 * Returns how many positions from index share the same run and point state, or -1 when no key
	 * lies at or after index. With a range key at 9 and a point at 7, index 5 gives min(7, 10) - 5
	 * = 2; a point at index itself gives 1.
	 */
	public int lengthAt(int index) {
		int length;
		if (pointMap == null) {
			int rangeEnd = rangeMap.nextIndexOf(index);
			if (rangeEnd < 0)
				length = -1;
			else
				length = rangeEnd - index + 1;
		} else {
			int pointEnd = pointMap.nextIndexOf(index);
			if (pointEnd == index)
				length = 1;
			else {
				int rangeEnd = rangeMap.nextIndexOf(index);
				if (rangeEnd >= 0) {
					length = rangeEnd + 1;
					length = pointEnd < 0 ? length - index : Math.min(pointEnd,
							length)
							- index;
				} else if (pointEnd < 0)
					length = -1;
				else
					length = pointEnd - index;
			}
		}
		return length;
	}

	/**
	 * Opens length positions at start. With coalesce set, the gap simply joins the run it falls
	 * into. Without it, when start is a run edge, the gap gets only the values both neighbours
	 * share: their intersection, or the left bucket extended over the gap when it is a subset of
	 * the right, or the right bucket when it is already a subset of the left. At start 0 the gap
	 * gets an empty bucket.
	 */
	public void insertGap(int start, int length) {
		modCount++;
		rangeMap.shiftValues(start, length);
		if (!coalesce) {
			if (start != 0) {
				int valueStart = start - 1;
				if (endOf(valueStart) < start) {
					IdentityList iter1 = bucketAt(valueStart);
					IdentityList iter2 = bucketAt(start);
					if (!iter1.containsAll(iter2)) {
						if (!iter2.containsAll(iter1))
							iter1 = iter1.intersect(iter2);
						else
							rangeMap.clearRange(valueStart, start);
						rangeMap.put(iter1, start + length - 1);
					}
				}
			} else if (!bucketAt(0).isEmpty())
				rangeMap.put(new IdentityList(), length - 1);
		}
		// Points are shifted from start + 1, so a point at start stays in front of the inserted
		// text.
		if (pointMap != null)
			pointMap.shiftValues(start + 1, length);
	}

	/**
	 * Missing keys read as the shared empty list, so callers never get null while that list is
	 * empty.
	 */
	private IdentityList bucketAt(int position) {
		IdentityList bucket = (IdentityList) rangeMap.getObject(position);
		if (bucket == null)
			bucket = emptyStart();
		return bucket;
	}

	public RunIterator iterateAt(int position) {
		return new SegmentIterator(bucketAt(position),
				pointMap != null && pointMap.nextIndexOf(position) == position ? (IdentityList) pointMap
						.getObject(position) : emptyEnd());
	}

	public boolean isEmpty() {
		return rangeMap.isEmpty() && (pointMap == null || pointMap.isEmpty());
	}

	/**
	 * Returns the last position of the run holding index, or Integer.MAX_VALUE when no key lies at
	 * or after it.
	 */
	private int endOf(int index) {
		int end = rangeMap.nextIndexOf(index);
		if (end < 0)
			end = Integer.MAX_VALUE;
		return end;
	}

	/**
	 * True when a point sits here, or when position starts a run and some value of the previous
	 * run is missing here, that is, a value ends at this position.
	 */
	public boolean coversPosition(int position) {
		if (pointMap != null && pointMap.nextIndexOf(position) == position)
			return true;
		if (position == 0)
			return false;
		int prevEnd = rangeMap.nextIndexOf(position - 1);
		if (prevEnd >= position)
			return false;
		MergedIterator iter = new MergedIterator(
				bucketAt(position - 1), bucketAt(position), emptyEnd());
		while (iter.hasNext()) {
			if (iter.isTrailing())
				return true;
			iter.nextValue();
		}
		return false;
	}

	public boolean hasContent(int position) {
		if (bucketAt(position).isEmpty()
				&& (pointMap == null || pointMap.nextIndexOf(position) != position))
			return false;
		else
			return true;
	}

	private boolean matchesRun(int start, int end, Serializable value) {
		TextRange bounds = new TextRange();
		fillRunBounds(value, start, bounds);
		return bounds.getStartOffset() == start && bounds.getEndOffset() == end;
	}
	/**
	 * Sets result to the maximal span of runs around index whose buckets all hold value by
	 * identity, walking keys forward for the end and backward for the start. When the run at index
	 * lacks value, result is left unchanged.
	 */
	public void fillRunBounds(Serializable value, int index, TextRange result) {
		int runEnd;
		PositionIterator iter = rangeMap.iteratorAt(index);
		if (iter.hasNext() && ((IdentityList) iter.next()).containsIdentity(value)) {
			while (iter.hasNext()) {
				if (!((IdentityList) iter.next()).containsIdentity(value)) {
					// Stepping back once undoes the read of the bucket without value; the second
					// previous after the loop lands on the last bucket with value.
					iter.previous();
					break;
				}
			}
			iter.previous();
			runEnd = iter.nextPosition();
		} else
			return;
		iter = rangeMap.iteratorAt(index);
		while (iter.hasPrevious()) {
			if (!((IdentityList) iter.previous()).containsIdentity(value)) {
				iter.next();
				break;
			}
		}
		// The first matching bucket's run starts one past the key before it.
		int runStart = rangeMap.previousIndexOf(iter.nextPosition()) + 1;
		result.set(runStart, runEnd - runStart + 1);
	}
	
	public static class Run implements Serializable {
		private static final long serialVersionUID = 3070219821302809956L;
		int start, end;
		Object value;
		public int getEnd() {
			return end;
		}
		@Override
		public boolean equals(Object obj) {
			// Runs compare equal when they hold the same value object, whatever their bounds.
			return ((Run)obj).value == value;
		}
		public Object getValue() {
			return value;
		}
		public int getStart() {
			return start;
		}
		@Override
		public String toString() {
			return "startPos: " + start + " endPos: " + end + " props: " + ((FootnoteProps)value).toString();
		}
	}
	/**
	 * Builds an UndoSpan for the run and applies it at once, which removes the run's value from
	 * its span.
	 */
	public UndoSpan toSpan(Run run, EditableStory listener) {
		UndoSpan span;
		span = new UndoSpan();
		span.start = run.start;
		span.end = run.end;
		span.value = (Serializable) run.value;
		span.listener = listener;
		span.apply();
		return span;
	}

	public static interface Predicate {
		public boolean matches(Object value);
	}

	/**
	 * Scans run buckets in position order and then points, returning the first matching value. For
	 * a range value the Run covers only the run where it was found, not every following run that
	 * also holds it; for a point the start and end are the same.
	 */
	public Run findFirst(Predicate predicate) {
		int start = 0;
		int end;
		PositionIterator iter = rangeMap.iteratorAt(start);
		while (iter.hasNext()) {
			end = iter.nextPosition() + 1;
			IdentityList list = (IdentityList) iter.next();
			for (int i = 0; i < list.size(); i++) {
				Serializable value = list.get(i);
				if (predicate.matches(value)) {
					Run result = new Run();
					result.value = value;
					result.start = start;
					result.end = end;
					return result;
				}
			}
			start = end;
		}
		if (pointMap != null) {
			iter = pointMap.iteratorAt(0);
			while (iter.hasNext()) {
				end = iter.nextPosition();
				IdentityList list = (IdentityList) iter.next();
				for (int i = 0; i < list.size(); i++) {
					Serializable value = list.get(i);
					if (predicate.matches(value)) {
						Run result = new Run();
						result.value = value;
						result.start = end;
						result.end = end;
						return result;
					}
				}
			}
		}
		return null;
	}

	public Run getRun(Serializable value, int index) {
		TextRange bounds = new TextRange();
		fillRunBounds(value, index, bounds);
		Run result = new Run();
		result.start = bounds.getStartOffset();
		result.end = bounds.getEndOffset();
		result.value = value;
		return result;
	}

	/**
	 * Builds one Run per value, from the start of the first run holding it to the end of the last,
	 * without checking for gaps between them. It returns null when a point value is already in the
	 * map, whether from ranges or from an earlier point. Values are keyed with HashMap, so equals
	 * and hashCode of the values decide what counts as one value.
	 */
	public Collection<Run> collectRuns() {
		HashMap<Object, Run> results = new HashMap<Object, Run>();
		int start = 0;
		int end;
		PositionIterator iter = rangeMap.iteratorAt(start);
		while (iter.hasNext()) {
			end = iter.nextPosition() + 1;
			IdentityList list = (IdentityList) iter.next();
			for (int i = 0; i < list.size(); i++) {
				Object value = list.get(i);
				Run result = results.get(value);
				if (result == null) {
					result = new Run();
					results.put(value, result);
					result.value = value;
					result.start = start;
				}
				result.end = end;
			}
			start = end;
		}
		if (pointMap != null) {
			iter = pointMap.iteratorAt(0);
			while (iter.hasNext()) {
				end = iter.nextPosition();
				IdentityList list = (IdentityList) iter.next();
				for (int i = 0; i < list.size(); i++) {
					Object value = list.get(i);
					if (results.get(value) != null)
						return null;
					Run result = new Run();
					results.put(value, result);
					result.value = value;
					result.start = end;
					result.end = end;
				}
			}
		}
		return results.values();
	}

	void removeValue(int start, int end, Serializable value) {
		if (start != end) {
			// Only removes a value whose run is exactly [start, end); a run that differs from that
			// span is left alone.
			if (!matchesRun(start, end, value))
				return;
			boolean reachedEnd = false;
			PositionIterator iter = rangeMap.iteratorAt(start);
			while (iter.hasNext()) {
				int valueStart = iter.nextPosition();
				IdentityList list = (IdentityList) iter.next();
				list.remove(value);
				if (valueStart >= end - 1) {
					reachedEnd = true;
					break;
				}
			}
			// After removal, the buckets across end and across start may now be equal, so their
			// keys are cleared to join the runs; the start check needs start - 1 to be a run end.
			if (reachedEnd) {
				int valueStart = end - 1;
				if (end > 0 && endOf(valueStart) == valueStart) {
					if (bucketAt(valueStart).equals(bucketAt(end)))
						rangeMap.clearRange(valueStart, end);
					if (start != 0 && endOf(start - 1) != start - 1)
						return;
					if (start > 0 && bucketAt(start - 1).equals(bucketAt(start)))
						rangeMap.clearRange(start - 1, start);
				}
				return;
			}
		}
		// A point value, or a range that ran past the stored runs
		if (pointMap == null)
			return;
		if (pointMap.nextIndexOf(start) != start)
			return;
		IdentityList pointList = (IdentityList) pointMap.getObject(start);
		// A point bucket with one value is cleared only if that value is identical to the given
		// one; larger buckets just drop the value.
		if (pointList.size() <= 1) {
			if (pointList.size() == 1) {
				if (pointList.get(0) != value)
					return;
				pointMap.clearRange(start, start + 1);
			}
		} else {
			pointList.remove(value);
		}
	}

	/**
	 * Turns value, held in the last run (the one keyed Integer.MAX_VALUE - 1), into a point at
	 * point, so it no longer covers point onwards. If point lies inside that run, the run is split
	 * so the value still covers the part before point, and no point is added. Any exception is
	 * caught and printed, so callers never see a failure.
	 */
	public void setValueAt(int point, Serializable value) {
		try {
		modCount++;
		if (point < 0)
			return;
		int valueEnd = endOf(point);
		if (valueEnd != Integer.MAX_VALUE - 1)
			return;
		IdentityList list = (IdentityList) rangeMap.getObject(point);
		if (!list.containsIdentity(value))
			return;
		if (point == 0) {
			setPoint(0, value);
			list.remove(value);
		}
		else {
			int previousEnd = rangeMap.nextIndexOf(point - 1);
			if (previousEnd >= point) {
				rangeMap.put(list.copy(), point - 1);
				list.remove(value);
			}
			else {
				list.remove(value);
				IdentityList prevList = (IdentityList) rangeMap.getObject(point - 1);
				// The value becomes a point only if it did not also cover the position before;
				// equal neighbouring buckets are then joined.
				if (!prevList.containsIdentity(value)) {
					setPoint(point, value);
					if (prevList.equals(list))
						rangeMap.clearRange(point - 1, point);
				}
			}
		}
		// An empty last run is dropped, so the text end no longer carries a key.
		if (list.isEmpty())
			rangeMap.clearRange(Integer.MAX_VALUE - 1, Integer.MAX_VALUE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zero-length values keyed by position; null when points are disabled.
	 */
	private PositionIndex pointMap;
	/**
	 * Run buckets keyed by each run's last position.
	 */
	private PositionIndex rangeMap;
	private boolean coalesce;
	/**
	 * Bumped by each edit so that open iterators fail fast.
	 */
	private int modCount;

	/**
	 * Holds the keys removed by captureRange so the deletion can be undone with restore and done
	 * again with reapply.
	 */
	public static class Snapshot implements Serializable {
		private static final long serialVersionUID = 3201168036614433341L;
		private int start;
		private int length;
		private IntArray positions = new IntArray();
		private ArrayList values = new ArrayList();
		private int appliedCount;

		private Snapshot() {
		}

		public void clear() {
			positions.clear();
			values.clear();
		}

		public void reapply(IntervalMap map) {
			map.shiftRange(start, length);
		}

		private void captureFrom(PositionIndex source, int start, int end) {
			PositionIterator iter = source.iteratorAt(start);
			while (iter.hasNext()) {
				int position = iter.nextPosition();
				if (position >= end)
					break;
				values.add(iter.next());
				positions.add(position);
			}
		}

		/**
		 * Removes the point that shiftRange merged at start, reopens the gap and puts the captured
		 * points back, then does the same for the range keys. A snapshot holding points cannot be
		 * restored into a map without points, so it returns at once.
		 */
		public void restore(IntervalMap map) {
			if (map.pointMap != null) {
				map.pointMap.clearRange(start, start + 1);
				map.pointMap.shiftValues(start, length);
				for (int i = 0; i < appliedCount; i++)
					map.pointMap.put(values.get(i), positions.get(i));
			} else if (appliedCount != 0)
				return;
			map.rangeMap.shiftValues(start, length);
			for (int i = appliedCount; i < values.size(); i++)
				map.rangeMap.put(values.get(i), positions.get(i));
			// Splits the run before start at start - 1 when it reaches past it, then joins it
			// again when its bucket equals the first restored one, so run edges match the state
			// before the capture.
			if (start > 0 && appliedCount < values.size()) {
				int previousRunEnd = map.rangeMap.nextIndexOf(start - 1);
				if (previousRunEnd >= start) {
					IdentityList saveList = map.bucketAt(start + length);
					map.rangeMap.put(saveList.copy(), start - 1);
				}
				if (((IdentityList) map.rangeMap.getObject(start - 1))
						.equals(values.get(appliedCount)))
					map.rangeMap.clearRange(start - 1, start);
			}
		}
	}
}
