/*
 * Draws a string at a logical point with the render state's font, colours, alignment and
 * background mode. It measures the text, turns the alignment flags into x and y offsets, then
 * draws either straight in device coordinates or, for a rotated font, through a temporary
 * transform. An opaque background box is filled before the text and extra lines after it, and the
 * painter's pen paint and transform are put back before returning.
 */
package com.app.canvas.style;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;

import com.talvetix.render.canvas.draw.Painter;

class TextOutOp extends DrawCommand {
    String text;
    int x;
    int y;

    public TextOutOp(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        float xOfs;
        float yOfs;
        // the text is drawn with a filled copy of the pen's paint, so the pen keeps its colour and style
        Paint pen = p.penPaint;
        p.penPaint = new TextPaint(pen);
        p.penPaint.setStyle(Paint.Style.FILL);
        FontStyle font = s.getFont();
        font.apply(p, s);
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        Paint paint = p.getPaint();
        float width = paint.measureText(this.text);
        float height = fontMetrics.bottom - fontMetrics.top;
        // The low three bits hold the horizontal alignment and the rest the vertical: 7 splits
        // into 7 and 0, 24 into 0 and 24.
        int alignHorizontal = s.getTextAlign() & 7;
        int alignVertical = s.getTextAlign() & 248;
        // The lowest bit asks for the current position to be updated
        if ((alignHorizontal & RenderState.TEXT_ALIGN_UPDATECP) != 0) {
            s.setCurrentPosition(this.x, this.y);
            // Dropping the flag leaves the plain alignment: 7 becomes 6, centred, and 3 becomes 2,
            // right.
            alignHorizontal--;
        }
        // Right alignment starts the text a full width left of x and centre half a width, so 100
        // pixels centred start at x - 50.
        switch (alignHorizontal) {
            case RenderState.TEXT_ALIGN_RIGHT /*2*/:
                xOfs = -width;
                break;
            case RenderState.TEXT_ALIGN_CENTER /*6*/:
                xOfs = (-width) / 2.0f;
                break;
            default:
                xOfs = 0.0f;
                break;
        }
        // Android's ascent is negative: the top of the text lies that far above the baseline.
        switch (alignVertical) {
            case RenderState.TEXT_ALIGN_TOP /*0*/:
                yOfs = -fontMetrics.ascent;
                break;
            case RenderState.DEFAULT_MAP_MODE /*8*/:
                // A value of 8 lifts the text by the descent so its lowest point sits on y; other
                // values, such as 24, keep y on the baseline.
                yOfs = -fontMetrics.descent;
                break;
            default:
                yOfs = 0.0f;
                break;
        }
        if (font.getAngle() == 0.0d) {
            if (s.getBkMode() == RenderState.OPAQUE) {
                p.setColor(s.getBkColor());
                // The box starts at the baseline plus the negative ascent and spans top to bottom
                // metric, so it covers the full line.
                p.fillRect(((float) s.toDeviceX(this.x)) + xOfs, ((float) s.toDeviceY(this.y)) + yOfs + fontMetrics.ascent, width, height);
            }
            p.setColor(s.getTextColor());
            p.drawText(this.text, ((float) s.toDeviceX(this.x)) + xOfs, ((float) s.toDeviceY(this.y)) + yOfs);
            if (font.isItalic() || font.isUnderlined()) {
                p.penPaint.setStrokeWidth((float) s.scaleY(font.getLineHeight()));
                if (font.isItalic()) {
                    float startX = ((float) s.toDeviceX(this.x)) + xOfs;
                    float startY = ((float) s.toDeviceY(this.y)) + yOfs;
                    float offset = fontMetrics.descent / 2.0f;
                    p.drawLine(startX, startY + offset, ((float) s.toDeviceX(this.x)) + xOfs + width, ((float) s.toDeviceY(this.y)) + yOfs + offset);
                }
                if (font.isUnderlined()) {
                    float startX = ((float) s.toDeviceX(this.x)) + xOfs;
                    float startY = ((float) s.toDeviceY(this.y)) + yOfs;
                    float offset = fontMetrics.ascent / 3.0f;
                    // Subtracting a third of the negative ascent moves the underline below the
                    // baseline.
                    p.drawLine(startX, startY - offset, ((float) s.toDeviceX(this.x)) + xOfs + width, ((float) s.toDeviceY(this.y)) + yOfs - offset);
                }
            }
            p.penPaint = pen;
            return;
        }
        // Rotated text is drawn at 0,0 and the matrix moves it into place; the old transform is
        // restored afterwards.
        Matrix oldT = p.getTransform();
        Matrix txForm = new Matrix();
        txForm.postTranslate((float) s.toDeviceX(this.x), (float) s.toDeviceY(this.y));
        txForm.postRotate((float) font.getAngle());
        txForm.postTranslate(xOfs, yOfs);
        txForm.preConcat(oldT);
        p.setTransform(txForm);
        if (s.getBkMode() == RenderState.OPAQUE) {
            p.setColor(s.getBkColor());
            p.fillRect(0.0f, fontMetrics.ascent, width, height);
        }
        p.setColor(s.getTextColor());
        p.drawText(this.text, 0.0f, 0.0f);
        if (font.isItalic() || font.isUnderlined()) {
            p.getPaint().setStrokeWidth((float) s.scaleY(font.getLineHeight()));
            if (font.isItalic()) {
                float offset = fontMetrics.descent / 2.0f;
                p.drawLine(0.0f, offset, width, offset);
            }
            if (font.isUnderlined()) {
                float offset = (-fontMetrics.ascent) / 3.0f;
                p.drawLine(0.0f, offset, width, offset);
            }
        }
        p.setTransform(oldT);
        p.penPaint = pen;
    }
}
