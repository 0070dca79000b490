package com.privivik.ops;

import android.graphics.Bitmap;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

/**
 * A DIB stretched from a source rectangle into a destination rectangle through a raster operation
 * (EMR_STRETCHBLT, EMR_STRETCHDIBITS with a ROP other than SRCCOPY). ROPs that
 * do not read the source fill the rectangle as RasterOpRecord does.
 */
public class BitmapRasterOp extends RasterOpRecord {
    int srcX;
    int srcY;
    int srcWidth;
    int srcHeight;
    int width;
    int height;
    ImageTile image;

    public BitmapRasterOp(int index, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int width, int height, int rop, ImageTile image) {
        super(dstX, dstY, width, height, rop);
        this.srcX = srcX;
        this.srcY = srcY;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.width = width;
        this.height = height;
        this.image = image;
    }

    @Override
    public void apply(GraphicsContext ctx, RenderState state) {
        switch (rop) {
            case 0x000042: // BLACKNESS
            case 0x550009: // DSTINVERT
            case 0x5A0049: // PATINVERT
            case 0xF00021: // PATCOPY
            case 0xFB0A09: // PATPAINT
            case 0xFF0062: // WHITENESS
                super.apply(ctx, state);
                return;
        }
        // a record without a bitmap has nothing to copy
        if (image == null) {
            return;
        }
        Bitmap bitmap = image.renderBitmap(state.getTextColor(), state.getBkColor());
        RectShape dest = RectRecord.makeRect(left, top, left + width, top + height, state);
        Rop2Value saved = ctx.getRop2();
        switch (rop) {
            case 0x330008: // NOTSRCCOPY
                ctx.applyRop2(new Rop2Value(4));
                break;
            case 0x660046: // SRCINVERT
                ctx.applyRop2(new Rop2Value(7));
                break;
            case 0x8800C6: // SRCAND
                ctx.applyRop2(new Rop2Value(9));
                break;
            case 0xEE0086: // SRCPAINT
                ctx.applyRop2(new Rop2Value(15));
                break;
        }
        ctx.drawBitmap(bitmap, dest.x, dest.y, dest.x + dest.width, dest.y + dest.height,
                srcX, srcY, srcX + srcWidth, srcY + srcHeight);
        ctx.applyRop2(saved);
    }
}
