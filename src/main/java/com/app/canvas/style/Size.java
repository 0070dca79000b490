/*
 * Mutable width-and-height pair; the copy constructor makes a separate object whose fields change
 * independently.
 */
package com.app.canvas.style;

public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(Size size) {
        width = size.width;
        height = size.height;
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
