/*
 * Keeps parallel integer lists of start and end positions, read and written as all starts then all
 * ends. The start list holds one more value than the end list, so consecutive starts bound each
 * entry's range, which getIndex searches linearly.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.collections.IntArray;
import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.ConversionAbortException;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

/**
 * Lists of start indexes and end indexes.
 */
public class IndexPairTable {

    public IntArray startPositions;
    public IntArray endPositions;

    /**
     * Seeds one leading start so each later append keeps starts one longer than ends.
     */
    public IndexPairTable(int pos) {
        startPositions = new IntArray();
        endPositions = new IntArray();
        startPositions.add(pos);
    }

    /**
     * Read this table.
     *
     * @param size the length in byte of this table.
     */
    public IndexPairTable(PoifsStream inputStream, int size) throws IOException {
        // Size covers n+1 starts and n ends at four bytes each, so size = 8n + 4; for example size
        // 28 gives n = 3, four starts and three ends.
        int n = (size - 4) / 8;
        if (n < 0) {
            throw new ConversionAbortException();
        }
        this.startPositions = new IntArray(n + 1);
        this.endPositions = new IntArray(n);

        for (int i = 0; i < n + 1; i++) {
            startPositions.add(inputStream.getInt());
        }
        for (int i = 0; i < n; i++) {
            endPositions.add(inputStream.getInt());
        }
    }

    public void append(int startPos, int endPos) {
        startPositions.add(startPos);
        endPositions.add(endPos);
    }

    /**
     * Find the index of the entry which range contains the given position,
     * <code>-1</code> if none.
     */
    public int getIndex(int position) {
        // Stops before the last start because entry i spans from start i up to but excluding start
        // i+1.
        for (int index = 0; index < startPositions.size() - 1; index++) {
            if (startPositions.get(index) <= position && position < startPositions.get(index + 1)) {
                return index;
            }
        }
        return -1;
    }

    public int write(CompoundOutputStream outputStream) throws IOException {
        int i;
        for (i = 0; i < startPositions.size(); i++) {
            outputStream.writeInt(startPositions.get(i));
        }
        for (i = 0; i < endPositions.size(); i++) {
            outputStream.writeInt(endPositions.get(i));
        }
        return 4 * (startPositions.size() + endPositions.size());
    }

}
