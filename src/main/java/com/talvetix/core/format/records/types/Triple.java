/*
 * Holds three int values that can be given directly, changed through setters, or read one after
 * another from a LittleEndianInputStream.
 */
package com.talvetix.core.format.records.types;

import com.privivik.ops.LittleEndianInputStream;

import java.io.IOException;

public class Triple {
    int first;
    int second;
    int third;

    public Triple() {
        first = 0;
        second = 0;
        third = 0;
    }

    /**
     * Fills the fields straight from the stream through read, so the stream moves past the three
     * values.
     */
    public Triple(LittleEndianInputStream input) throws IOException {
        read(input);
    }

    public Triple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    public int getThird() {
        return this.third;
    }

    /**
     * Reads first, then second, then third, so the stream must hold them in that order. An
     * IOException partway leaves the earlier fields already replaced.
     */
    public void read(LittleEndianInputStream input) throws IOException {
        first = input.readInt();
        second = input.readInt();
        third = input.readInt();
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public short getSize() {
        return (short) 6;
    }

}
