/*
 * Copies a source rectangle of a decoded bitmap into a destination rectangle mapped to device
 * pixels, with the raster op deciding how. Ops that ignore the source go to the FillRectCommand
 * parent; SRCCOPY draws the bitmap directly; the remaining source ops swap in a blend mode for the
 * one draw and then put the old one back. The bitmap is decoded in the constructor with fixed
 * colours, or, for a transparent pattern, at the first apply from the current text and background
 * colours.
 */
package com.app.canvas.style;

import android.graphics.Bitmap;

import com.talvetix.render.canvas.draw.Painter;

class StretchDibOp extends FillRectCommand {
    Bitmap bitmap;
    int srcBottom;
    int destBottom;
    int destRight;
    int destX;
    int destY;
    BitmapDecoder pattern;
    int rasterOp;
    int srcRight;
    int srcX;
    int srcY;
    boolean ownsBitmap;
    int objectIndex;

    public StretchDibOp(int objectIndex, int srcX, int srcY, int destX, int destY, int width, int height, int rasterOp, BitmapDecoder pattern) {
        // Source and destination get the same width and height, so nothing is stretched.
        this(objectIndex, srcX, srcY, width, height, destX, destY, width, height, rasterOp, pattern);
        this.ownsBitmap = true;
    }

    public StretchDibOp(int objectIndex, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int destWidth, int destHeight, int rasterOp, BitmapDecoder pattern) {
        super(destX, destY, destWidth, destHeight, rasterOp);
        this.objectIndex = objectIndex;
        this.srcX = srcX;
        this.srcY = srcY;
        // Both rectangles are kept as edges: srcX 10 with width 50 gives srcRight 60.
        this.srcRight = srcX + srcWidth;
        this.srcBottom = srcY + srcHeight;
        this.destX = destX;
        this.destY = destY;
        this.destRight = this.destX + destWidth;
        this.destBottom = this.destY + destHeight;
        this.rasterOp = rasterOp;
        this.pattern = pattern;
        if (pattern.isTransparent()) {
            this.bitmap = null;
        } else {
            this.bitmap = pattern.toBitmap(-16777216, -1);
        }
        this.ownsBitmap = false;
    }

    @Override
    public void apply(Painter painter, RenderState rs) {
        if (this.bitmap == null) {
            // Built once and kept, so later applies reuse the colours current at the first one.
            this.bitmap = this.pattern.toBitmap(rs.getTextColor(), rs.getBkColor());
        }
        // Each corner is mapped separately and passed on unordered, so a flipped axis reaches
        // drawBitmap as it is.
        int deviceDestX1 = rs.toDeviceX(this.destX);
        int deviceDestY1 = rs.toDeviceY(this.destY);
        int deviceDestX2 = rs.toDeviceX(this.destRight);
        int deviceDestY2 = rs.toDeviceY(this.destBottom);
        switch (this.rasterOp) {
            case RenderState.BLACKNESS_ROP /*66*/:
            case RenderState.DSTINVERT_ROP /*5570569*/:
            case RenderState.PATINVERT_ROP /*5898313*/:
            case RenderState.PATCOPY_ROP /*15728673*/:
            case RenderState.PATPAINT_ROP /*16452105*/:
            case RenderState.WHITENESS_ROP /*16711778*/:
                super.apply(painter, rs);
                break;
            case RenderState.SRCCOPY_ROP /*13369376*/:
                painter.drawBitmap(this.bitmap, deviceDestX1, deviceDestY1, deviceDestX2, deviceDestY2, this.srcX, this.srcY, this.srcRight, this.srcBottom);
                break;
            default:
                // The current blend mode is saved and put back after the draw, so the op's mode
                // does not carry into later commands.
                PixelDepth prop = painter.getBlendMode();
                switch (this.rasterOp) {
                    case RenderState.NOTSRCERASE_ROP /*1114278*/:
                        painter.setBlendMode(new PixelDepth(2));
                        break;
                    case RenderState.NOTSRCCOPY_ROP /*3342344*/:
                        painter.setBlendMode(new PixelDepth(6));
                        break;
                    case RenderState.SRCERASE_ROP /*4457256*/:
                        painter.setBlendMode(new PixelDepth(5));
                        break;
                    case RenderState.SRCINVERT_ROP /*6684742*/:
                        painter.setBlendMode(new PixelDepth(7));
                        break;
                    case RenderState.SRCAND_ROP /*8913094*/:
                        painter.setBlendMode(new PixelDepth(9));
                        break;
                    case RenderState.MERGEPAINT_ROP /*12255782*/:
                        painter.setBlendMode(new PixelDepth(12));
                        break;
                    case RenderState.SRCPAINT_ROP /*15597702*/:
                        painter.setBlendMode(new PixelDepth(15));
                        break;
                }
                // An op missing from the inner switch draws with the painter's existing blend
                // mode.
                painter.drawBitmap(this.bitmap, deviceDestX1, deviceDestY1, deviceDestX2, deviceDestY2, this.srcX, this.srcY, this.srcRight, this.srcBottom);
                painter.setBlendMode(prop);
                break;
        }
    }
}
