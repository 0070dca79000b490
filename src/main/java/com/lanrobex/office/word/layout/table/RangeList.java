/*
 * Keeps a list of text ranges in start order and answers position queries against it: which range
 * holds or is nearest to an offset, what gap lies around an offset, and whether a span overlaps
 * any range. insertRange and markRange fold into one range any neighbours they come to overlap or
 * touch, while removeRange trims or splits ranges. Every lookup walks the list from the front and
 * stops early, so each edit has to keep the start order.
 */
package com.lanrobex.office.word.layout.table;

import com.lanrobex.office.word.view.util.TextRange;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class RangeList {
    /**
     * Ordered by start offset; the early exits in the walks below depend on that order. A linked
     * list keeps the inserts and removes done through the iterator cheap.
     */
    List<TextRange> ranges = new LinkedList<TextRange>();

    /**
     * Returns the range holding offset, or else the nearest range. Ranges starting at or before
     * offset are remembered, and at the first range starting after offset the two distances are
     * compared, with a tie going to the earlier range. For example, with a previous end of 10, a
     * next start of 20 and offset 15, 5 <= 5, so the earlier range wins. The result is null only
     * for an empty list, and past the last range the last range is returned.
     */
    public TextRange findRangeAt(int offset) {
        TextRange lastRange = null;
        for (TextRange range: ranges) {
            if (range.contains(offset))
                return range;
            if (offset >= range.getStartOffset()) {
                lastRange = range;
                continue;
            }
            if (lastRange != null && offset - lastRange.getEndOffset() <= range.getStartOffset() - offset)
                return lastRange;
            return range;
        }
        return lastRange;
    }

    /**
     * Maps an offset that lies outside every range to the last position before the next range, so
     * 15 with the next range starting at 20 gives 19. Integer.MAX_VALUE means no range follows,
     * which includes an empty list.
     */
    public int clampToRange(int offset) {
        for (TextRange range: ranges) {
            if (range.contains(offset))
                return offset;
            if (offset >= range.getStartOffset())
                continue;
            return range.getStartOffset() - 1;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Records that length characters were inserted at offset. The range there grows or a new range
     * is added, then the neighbours it now reaches are merged into it, and every later range is
     * shifted by length.
     */
    public void insertRange(int offset, int length) {
        ListIterator<TextRange> iterator = ranges.listIterator();
        // Stops with the iterator just past the first range ending after offset, or past the last
        // range if none does. Only an empty list leaves nothing behind the iterator, and the else
        // branch handles that case.
        while (iterator.hasNext()) {
            TextRange range = iterator.next();
            if (range.getEndOffset() <= offset)
                continue;
            break;
        }
        TextRange range;
        if (iterator.hasPrevious()) {
            range = iterator.previous();
            // Reachable only when every range ends before offset, so the new range goes after the
            // last one.
            if (offset > range.getEndOffset()) {
                iterator.next();
                iterator.add(new TextRange(offset, length));
                range = iterator.previous();
            } else if (offset >= range.getStartOffset()) {
                // The span passed runs from offset to the old end pushed out by length. For
                // example, end 10, offset 7 and length 3 give start 7 and length 6, reaching 13.
                range.extend(offset, range.getEndOffset() + length - offset);
            } else {
                // Offset lies before the found range, so the new range is inserted ahead of it,
                // and previous() then makes it current.
                iterator.add(new TextRange(offset, length));
                range = iterator.previous();
            }
            // Folds in any earlier ranges that reach the current range, then leaves the cursor
            // just before it.
            while (iterator.hasPrevious()) {
                TextRange previous = iterator.previous();
                if (previous.getEndOffset() >= range.getStartOffset()) {
                    range.extend(previous);
                    iterator.remove();
                    continue;
                }
                iterator.next();
                break;
            }
            iterator.next();
            // Later ranges are moved right by the inserted length before the overlap test, so a
            // shifted range that now touches the grown range is merged into it.
            while (iterator.hasNext()) {
                TextRange next = iterator.next();
                next.shift(length);
                if (next.getStartOffset() <= range.getEndOffset()) {
                    range.extend(next);
                    iterator.remove();
                    continue;
                }
                break;
            }
            // Everything past the first gap only needs shifting, because the order does not
            // change.
            while (iterator.hasNext())
                iterator.next().shift(length);
        } else {
            iterator.add(new TextRange(offset, length));
        }
    }

    /**
     * Works like insertRange but marks text that already exists, so nothing is shifted. The found
     * range is widened whenever the new span reaches its start.
     */
    public void markRange(int offset, int length) {
        ListIterator<TextRange> iterator = ranges.listIterator();
        while (iterator.hasNext()) {
            TextRange range = iterator.next();
            if (range.getEndOffset() <= offset)
                continue;
            break;
        }
        TextRange range;
        if (iterator.hasPrevious()) {
            range = iterator.previous();
            if (offset + length >= range.getStartOffset()) {
                range.extend(offset, length);
            } else {
                iterator.add(new TextRange(offset, length));
                range = iterator.previous();
            }
            while (iterator.hasPrevious()) {
                TextRange previous = iterator.previous();
                if (previous.getEndOffset() >= range.getStartOffset()) {
                    range.extend(previous);
                    iterator.remove();
                    continue;
                }
                iterator.next();
                break;
            }
            iterator.next();
            // Unlike the walk in insertRange, this walk does not stop at the first gap; it tests
            // every later range against the grown range's end.
            while (iterator.hasNext()) {
                TextRange next = iterator.next();
                if (next.getStartOffset() <= range.getEndOffset()) {
                    range.extend(next);
                    iterator.remove();
                }
            }
        } else {
            iterator.add(new TextRange(offset, length));
        }
    }

    /**
     * With a null gap this method only returns true. If offset lies inside a range, that range is
     * copied into gap and false is returned. Otherwise gap receives the free span around offset,
     * running from the end of the last range at or before it (0 if there is none) to the start of
     * the next range. For example, a range ending at 10, the next starting at 20 and offset 15
     * give start 10 and length 10.
     */
    public boolean fillGap(int offset, TextRange gap) {
        int start = 0;
        for (TextRange range: ranges) {
            if (!range.contains(offset) || gap == null) {
                if (offset >= range.getStartOffset()) {
                    start = range.getEndOffset();
                } else {
                    if (gap != null)
                        gap.set(start, range.getStartOffset() - start);
                    return true;
                }
            } else {
                gap.copyFrom(range);
                return false;
            }
        }
        // No range follows offset, so the gap is open-ended and its length is set to -1.
        if (gap != null)
            gap.set(start, -1);
        return true;
    }

    /**
     * True when no range overlaps the span from offset of the given length, where a range overlaps
     * if it starts before the span's end and ends after the span's start. The walk stops once a
     * range starts beyond the span's end, which relies on the start order.
     */
    public boolean isRangeFree(int offset, int length) {
        Iterator<TextRange> iterator = ranges.iterator();
        TextRange childRange;
        do {
            if (!iterator.hasNext())
                return true;
            childRange = iterator.next();
            if (childRange.getStartOffset() < offset + length)
                if (offset < childRange.getEndOffset())
                    return false;
        } while (offset + length >= childRange.getStartOffset());
        return true;
    }

    @Override
    public String toString() {
        List<TextRange> ranges = this.ranges;
        Iterator<TextRange> iterator = ranges.iterator();
        StringBuilder buffer = new StringBuilder();
        // Each range is listed with its index in the list, after the class name.
        buffer.append(getClass().getSimpleName());
        buffer.append(" childs[");
        int i = 0;
        while (iterator.hasNext()) {
            TextRange range = iterator.next();
            buffer.append(i++).append("-(").append(range).append(")");
        }
        return buffer.toString();
    }

    /**
     * Cuts the span out of the ranges without shifting the ranges after it. A range that only
     * touches the span is visited but keeps its extent.
     */
    public void removeRange(int offset, int length) {
        ListIterator<TextRange> iterator = ranges.listIterator();
        while (iterator.hasNext()) {
            TextRange range = iterator.next();
            if (offset + length < range.getStartOffset() || range.getEndOffset() < offset)
                continue;
            if (offset > range.getStartOffset()) {
                if (range.getEndOffset() <= offset + length) {
                    // The range straddles the span's start, so only its head is kept and the walk
                    // goes on, because later ranges may overlap the span too.
                    range.set(range.getStartOffset(), offset - range.getStartOffset());
                    continue;
                } else {
                    // The span lies wholly inside the range, so the range is split in two. For
                    // example, a range from 5 to 20 with offset 10 and length 3 becomes 5 to 10
                    // plus a new range at 13 of length 7.
                    int start = range.getStartOffset();
                    int newLength = range.getEndOffset() - (offset + length);
                    range.set(start, offset - start);
                    iterator.add(new TextRange(offset + length, newLength));
                }
            } else {
                if (range.getEndOffset() <= offset + length) {
                    // The range lies wholly inside the span and is dropped.
                    iterator.remove();
                    continue;
                }
                // The range straddles the span's end, so its tail is kept; no later range can
                // overlap the span, so the walk ends.
                range.set(offset + length, range.getEndOffset() - (offset + length));
            }
            break;
        }
    }
}
