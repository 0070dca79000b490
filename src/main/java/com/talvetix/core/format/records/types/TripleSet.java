/*
 * Groups three Triple values that are either passed in or read in sequence from one shared stream.
 * The no-argument constructor leaves all three null until setters or read fill them. getSize
 * relies on all three being present.
 */
package com.talvetix.core.format.records.types;

import com.privivik.ops.LittleEndianInputStream;

import java.io.IOException;

public class TripleSet {
    Triple first;
    Triple second;
    Triple third;

    public TripleSet() {
        first = null;
        second = null;
        third = null;
    }


    public TripleSet(LittleEndianInputStream input) throws IOException {
        read(input);
    }


    public TripleSet(Triple first, Triple second, Triple third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Triple getThird() {
        return this.third;
    }

    public Triple getSecond() {
        return second;
    }

    public Triple getFirst() {
        return first;
    }

    /**
     * Adds the three Triples' reported sizes, so with each reporting 6 the total is 18. It throws
     * NullPointerException while any Triple is still null, as after the no-argument constructor.
     */
    public short getSize() {
        return (short) (first.getSize()  + second.getSize() + third.getSize());
    }

    /**
     * Each new Triple reads its own three ints, so the set reads nine in a row: first gets the
     * stream's first three. A failure partway leaves the earlier fields replaced.
     */
    public void read(LittleEndianInputStream input) throws IOException {
        first = new Triple(input);
        second = new Triple(input);
        third= new Triple(input);
    }

    public void setThird(Triple third) {
        this.third = third;
    }

    public void setSecond(Triple second) {
        this.second = second;
    }

    public void setFirst(Triple first) {
        this.first = first;
    }
}
