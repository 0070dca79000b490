/*
 * Mutable width and height pair; the copy constructor copies both values.
 */
package com.privivik.ops;

public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(Size size) {
        width = size.width;
        height = size.height;
    }

    public Size(int w, int h) {
        width = w;
        height = h;
    }
}
