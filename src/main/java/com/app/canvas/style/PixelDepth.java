/*
 * Holds one pixel depth value next to named constants for 1 through 16. The constructor stores
 * whatever int it is given without checking it against those constants, and getDepth returns it
 * unchanged.
 */
package com.app.canvas.style;

public class PixelDepth {
    public static final int DEPTH_1 = 1;
    public static final int DEPTH_2 = 2;
    public static final int DEPTH_3 = 3;
    public static final int DEPTH_4 = 4;
    public static final int DEPTH_5 = 5;
    public static final int DEPTH_6 = 6;
    public static final int DEPTH_7 = 7;
    public static final int DEPTH_8 = 8;
    public static final int DEPTH_9 = 9;
    public static final int DEPTH_10 = 10;
    public static final int DEPTH_11 = 11;
    public static final int DEPTH_12 = 12;
    public static final int DEPTH_13 = 13;
    public static final int DEPTH_14 = 14;
    public static final int DEPTH_15 = 15;
    public static final int DEPTH_16 = 16;
    private int depth;

    public PixelDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }
}
