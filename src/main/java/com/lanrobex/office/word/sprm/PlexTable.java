package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.binaryio.ConversionAbortException;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.util.Arrays;

public class PlexTable {

    public Descriptor[] entries;
    public int[] offsets;

    public PlexTable() {}

    public PlexTable(PoifsStream inputStream) throws IOException {
        int lcb = inputStream.getInt();
        int n = (lcb - 4) / 12;
        if (n <= 0) {
            throw new ConversionAbortException();
        }
        entries = new Descriptor[n];
        offsets = new int[n + 1];
        for (int i = 0; i < n + 1; i++) {
            offsets[i] = inputStream.getInt();
        }
        for (int i = 0; i < n; i++) {
            entries[i] = new Descriptor(inputStream);
        }
    }

    /**
     * Returns the index of the exact match of cp in the offsets, or else the
     * index just before its insertion point.
     *
     * @param cp the cp
     * @return the int
     */
    public int findIndex(int cp) {
        int result = Arrays.binarySearch(offsets, cp);
        if (result < 0) {
            return -result - 2;
        }
        return result;
    }

}
