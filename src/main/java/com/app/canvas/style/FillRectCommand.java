/*
 * Fills a rectangle given as origin plus size according to a raster-operation code. Depending on
 * the code it paints black, white or the brush color, or fills through painter.fillRect under a
 * swapped blend mode. Whenever the blend mode is swapped, the previous mode is put back
 * afterwards.
 */
package com.app.canvas.style;

import android.graphics.Color;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;

class FillRectCommand extends RectOp {

    /**
     * Raster operation code matched against the RenderState *_ROP constants in apply. Any other
     * value takes the default branch.
     */
    int rop;

    public FillRectCommand(int x, int y, int w, int h, int rop) {
        // Width and height become an exclusive corner: x=10 and w=5 give a right edge of 15.
        super(x, y, w + x, h + y);
        this.rop = rop;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        // The switch below uses the converted rectangle's x, y, width and height; right and bottom
        // are x + width and y + height.
        RectShape bounds = getBounds(target);
        PixelDepth saved;
        switch (rop) {
            case RenderState.BLACKNESS_ROP:
                // drawColor covers the whole clip, so the clip is narrowed to the rectangle first.
                // Save and restore keep that narrower clip from outliving this fill.
                painter.canvas.save();
                painter.canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
                painter.canvas.drawColor(Color.BLACK);
                painter.canvas.restore();
                break;
            case RenderState.WHITENESS_ROP:
                painter.canvas.save();
                painter.canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
                painter.canvas.drawColor(Color.WHITE);
                painter.canvas.restore();
                break;
            // PATPAINT leaves the canvas and blend mode untouched.
            case RenderState.PATPAINT_ROP:
                break;
            case RenderState.DSTINVERT_ROP:
                // result = (NOT destination) ;
                saved = painter.getBlendMode();
                painter.setBlendMode(new PixelDepth(6));
                painter.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                painter.setBlendMode(saved);
                break;
            case RenderState.PATCOPY_ROP:
                // Applies the current brush, which FillStyle puts in brushPaint, before its color is
                // used for the fill.
                target.getBrush().apply(painter, target);
                painter.canvas.save();
                painter.canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
                // drawColor uses only the color, so a shader on a hatched or bitmap brush is not
                // drawn by this fill.
                painter.canvas.drawColor(painter.brushPaint.getColor());
                painter.canvas.restore();
                break;
            case RenderState.PATINVERT_ROP:
                // result = (result XOR pattern) ;
                saved = painter.getBlendMode();
                target.getBrush().apply(painter, target);
                painter.setBlendMode(new PixelDepth(7));
                painter.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                painter.setBlendMode(saved);
                break;
            default:
                saved = painter.getBlendMode();
                // Any other code fills with the current blend mode. Saving and restoring around
                // the fill leaves that mode as it was.
                painter.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                painter.setBlendMode(saved);
                break;
        }
    }

}
