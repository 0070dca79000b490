/*
 * Applies a raster code over a rectangle. Some codes paint the scaled area black, white or the pen
 * colour inside a temporary clip, and one does nothing. The rest fill the area with the pen paint
 * under a temporary rop2 state.
 */
package com.privivik.ops;

import android.graphics.Color;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

public class RasterOpRecord extends RectRecord {
    int rop;

    public RasterOpRecord(int x, int y, int cx, int cy, int rop) {
        // The extent is inclusive: x 10 and cx 5 give right 16.
        super(x, y, x + cx + 1, y + cy + 1);
        this.rop = rop;
    }

    @Override
    public void apply(GraphicsContext ctx, RenderState state) {

        RectShape rect = getRect(state);

        switch (rop) {
            case 0x000042: {
                ctx.canvas.save();
                ctx.canvas.clipRect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
                ctx.canvas.drawColor(Color.BLACK);
                ctx.canvas.restore();
                break;
            }
            case 0xFF0062: {
                ctx.canvas.save();
                ctx.canvas.clipRect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
                ctx.canvas.drawColor(Color.WHITE);
                ctx.canvas.restore();
                break;
            }
            case 0xF00021: {
                // The state's element is rendered before the pen colour is read below.
                Element element = state.getElement();
                element.render(ctx, state);

                ctx.canvas.save();
                ctx.canvas.clipRect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
                ctx.canvas.drawColor(ctx.penPaint.getColor());
                ctx.canvas.restore();
                break;
            }
            case 0xFB0A09: {
                break;
            }

            default: {
                // The old rop2 state is put back after the fill, so codes without a case here fill
                // with whatever rop2 was already set.
                Rop2Value oldState = ctx.getRop2();
                switch (rop) {
                    case 0x550009:
                        ctx.applyRop2(new Rop2Value(6));
                        break;
                    case 0x5A0049:
                        Element element = state.getElement();
                        element.render(ctx, state);
                        ctx.applyRop2(new Rop2Value(7));
                        break;
                }
                // fillRect leaves the pen paint in fill style.
                ctx.fillRect(rect.x, rect.y, rect.width, rect.height);
                ctx.applyRop2(oldState);
            }
        }
    }

}
