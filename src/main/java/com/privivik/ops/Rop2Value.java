/*
 * Wraps one ROP2 mix code, so that it can be handed to GraphicsContext.applyRop2. The constants
 * name the codes 1 to 16.
 */
package com.privivik.ops;

public class Rop2Value {
    public static final int R2_BLACK = 1;
    public static final int R2_NOTMERGEPEN = 2;
    public static final int R2_MASKNOTPEN = 3;
    public static final int R2_NOTCOPYPEN = 4;
    public static final int R2_MASKPENNOT = 5;
    public static final int R2_NOT = 6;
    public static final int R2_XORPEN = 7;
    public static final int R2_NOTMASKPEN = 8;
    public static final int R2_MASKPEN = 9;
    public static final int R2_NOTXORPEN = 10;
    public static final int R2_NOP = 11;
    public static final int R2_MERGENOTPEN = 12;
    public static final int R2_COPYPEN = 13;
    public static final int R2_MERGEPENNOT = 14;
    public static final int R2_MERGEPEN = 15;
    public static final int R2_WHITE = 16;
    /**
     * Fixed at construction and read back by getValue. It is not checked against the constants, so
     * any int is kept.
     */
    private int value;

    public Rop2Value(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
