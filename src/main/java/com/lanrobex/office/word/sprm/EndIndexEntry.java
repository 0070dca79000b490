/*
 * Models a four-byte record, an unsigned 16-bit end index then 16-bit flags, read from a stream or
 * built from an index and written in that layout.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class EndIndexEntry {


    int endIndex;
    short flags;


    public EndIndexEntry(int endIndex) {
        this.endIndex = endIndex;
    }

    public EndIndexEntry(PoifsStream inputStream) throws IOException {
        endIndex = inputStream.getUnsignedShort();
        flags = inputStream.getShort();
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int write(CompoundOutputStream outputStream) throws IOException {
        outputStream.writeUnsignedShort(endIndex);
        // The flags slot is always written as zero.
        outputStream.writeUnsignedShort(0);
        return 4;
    }

}
