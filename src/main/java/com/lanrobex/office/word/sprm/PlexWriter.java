/*
 * Collects positions with Descriptor values and writes them as a byte 2, a byte count, then n+1
 * positions and n descriptors; the initial position 0 keeps positions one longer than entries.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.collections.IntArray;
import com.lanrobex.compound.CompoundOutputStream;

import java.io.IOException;
import java.util.ArrayList;

public class PlexWriter {

    public IntArray positions;
    public ArrayList entries;

    public PlexWriter() {
        positions = new IntArray();
        entries = new ArrayList();
        positions.add(0);
    }

    public void append(int position, int value) {
        positions.add(position);
        Descriptor e = new Descriptor(value, true);
        entries.add(e);
    }

    public int write(CompoundOutputStream outputStream) throws IOException {
        // Append n+1 32-bit integers --> n entries
        int len = entries.size();
        outputStream.writeByte((byte) 2);

        int i;

        // lcb
        int lcb = 4 * (len + 1) + Descriptor.getSize() * len;
        outputStream.writeInt(lcb);
        for (i = 0; i < len + 1; i++) {
            outputStream.writeInt(positions.get(i));
        }
        for (i = 0; i < len; i++) {
            ((Descriptor) entries.get(i)).writeTo(outputStream);
        }
        return 5 + lcb;
    }

}
