/*
 * Specializes IndexedList for EndIndexEntry records, routing each item read and write through
 * readEntry and writeEntry, which build or serialize one entry.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class EndIndexTable extends IndexedList {


    @Override
    protected int writeItem(CompoundOutputStream ofs, Object entry) throws IOException {
        // The cast throws ClassCastException if the list holds anything but EndIndexEntry.
        return writeEntry(ofs, (EndIndexEntry) entry);
    }

    @Override
    protected Object readItem(PoifsStream stream) throws IOException {
        return readEntry(stream);
    }

    public EndIndexTable() {
    }

    public EndIndexTable(PoifsStream inputStream, int size) throws IOException {
        super(inputStream, size);
    }

    protected synchronized EndIndexEntry readEntry(PoifsStream inputStream) throws IOException {
        return new EndIndexEntry(inputStream);
    }

    protected synchronized int writeEntry(CompoundOutputStream outputStream, EndIndexEntry entry) throws IOException {
        return entry.write(outputStream);
    }

    @Override
    public int getDataSize() {
        // Matches the four bytes EndIndexEntry.write returns: two for the end index, two for
        // flags.
        return 4;
    }

}
