/*
 * Stacks property sets tagged with non-decreasing version positions and presents the layers up to
 * topIndex as one PropertySet. Lookups scan from topIndex downward so newer layers win, while copy
 * and applyTo replay the layers oldest first. updateTopIndex chooses which version is visible, and
 * clear(version) discards the layers from that version onward, which RunIndex does when it is
 * cleared.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.props.PropertyCollection;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.PropertyValue;
import com.lanrobex.util2.IntArrays;

/**
 * Property set wrapper with an associated index, for use with
 * {@link com.lanrobex.office.word.history.RunIndex}
 * <p/>
 *
 */
public class IndexedPropertyList extends PropertySet {

    private static final long serialVersionUID = 4857380947329078040L;

    PropertySet[] runs;

    int[] positions;

    int size;

    int topIndex;

    public IndexedPropertyList(PropertySet valueCollection, int firstIndex) {
        runs = new PropertySet[1];
        positions = new int[1];
        this.runs[0] = valueCollection;
        this.positions[0] = firstIndex;
        size = 1;
        topIndex = 0;

    }

    public void add(PropertySet prop, int position) {
        // Positions must stay non-decreasing for the binary searches, so a set older than the last
        // one is silently dropped; an equal position is accepted.
        if (size != 0 && positions[size - 1] > position) {
            return;
        }
        ensureCapacity(size + 1);
        runs[size] = prop;
        positions[size] = position;
        ++size;
    }

    public void clear(int version) {
        // Everything from the index the search returns for version onward is nulled and dropped,
        // so those layers can be collected.
        int idx = IntArrays.binarySearch(positions, version, 0, size);
        for (int i = idx; i < size; ++i) {
            runs[i] = null;
        }
        size = idx;
    }

    @Override
    public PropertySet copy() {
        try {
            PropertyCollection p = new PropertyCollection();
            if (size > 0) {
                for (int i = 0; i <= topIndex; ++i) {
                    runs[i].applyTo(p);
                }
            }
            return p;
        } catch (Exception e) {
            throw new IllegalStateException("Failed to copy properties", e);
        }
    }

    @Override
    public void applyTo(PropertyCollection target) {
        for (int i = 0; i <= topIndex; ++i) {
            runs[i].applyTo(target);
        }
    }

    private void ensureCapacity(int newCapacity) {
        // Grows to exactly the requested length, so each append past capacity copies both arrays
        // again.
        if (positions.length < newCapacity) {
            final int[] newPositions = new int[newCapacity];
            final PropertySet[] newRuns = new PropertySet[newCapacity];
            System.arraycopy(positions, 0, newPositions, 0, size);
            System.arraycopy(runs, 0, newRuns, 0, size);
            positions = newPositions;
            runs = newRuns;
        }
    }

    @Override
    public PropertyValue getRawProperty(int key) {
        if (size == 0) {
            return null;
        }
        // Returns the first hit scanning down from the visible top, so a key set in a newer layer
        // shadows older ones; a topIndex of -1 yields null.
        for (int i = topIndex; i >= 0; --i) {
            final PropertyValue p = runs[i].getRawProperty(key);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        if (size == 0) {
            return true;
        }
        for (int i = topIndex; i >= 0; --i) {
            if (!runs[i].isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the top index to the last run whose position does not exceed the given version.
     */
    void updateTopIndex(int version) {
        int idx = IntArrays.binarySearch(positions, version, 0, size);
        // If the search lands past the end or on a later position, this steps back to the last
        // position not above version, then skips forward over equal positions so every layer with
        // that exact version is visible. For example, with positions [0, 3, 3, 7] and the search
        // giving the insertion point, version 5 yields 2, version 3 yields 2, and version -1
        // yields -1, which hides every layer.
        if (idx == size || positions[idx] > version) {
            idx--;
        }
        while (idx < size - 1 && positions[idx + 1] == version) {
            ++idx;
        }
        topIndex = idx;
    }

    @Override
    public String toString() {
        return this.copy().toString();
    }
}
