package com.app.canvas.style;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.talvetix.render.canvas.draw.Painter;

/**
 * Font selection: turns size, angle and colors from the state into the painter's text paint.
 */
public class FontStyle extends Style {
    /**
     * Bit field flags for italic and bold
     */
    public static final byte FONT_BOLD_FLAG = 0x0F;
    /**
     * Bit field flags for italic and bold
     */
    public static final byte FONT_ITALIC_FLAG = 0x10;
    /**
     * Bit field flags for italic and bold
     */
    public static final byte FONT_UNDERLINE_FLAG = 0x20;
    /**
     * Left alignment
     */
    public static final byte ALIGN_LEFT = 0;
    /**
     * Centered alignment
     */
    public static final byte ALIGN_CENTER = 1;
    /**
     * Right alignment
     */
    public static final byte ALIGN_RIGHT = 2;
    /**
     * Align to top of bounds
     */
    public static final byte VALIGN_TOP = 0;
    /**
     * Align in middle of bounds
     */
    public static final byte VALIGN_MIDDLE = 1;
    /**
     * Align to bottom of bounds
     */
    public static final byte VALIGN_BOTTOM = 2;
    /**
     * no line spacing
     */
    public static final byte SPACING_NONE = 0x00;
    /**
     * small line spacing
     */
    public static final byte SPACING_SMALL = 0x10;
    /**
     * medium line spacing
     */
    public static final byte SPACING_MEDIUM = 0x20;
    /**
     * large line spacing
     */
    public static final byte SPACING_LARGE = 0x30;
    /**
     * x-large line spacing
     */
    public static final byte SPACING_XLARGE = 0x40;
    /**
     * xx-large line spacing
     */
    public static final byte SPACING_XXLARGE = 0x50;
    /**
     * Named font weight values
     */
    public static final int WEIGHT_THIN = 100;
    /**
     * Named font weight values
     */
    public static final int WEIGHT_LIGHT = WEIGHT_THIN;
    /**
     * Named font weight values
     */
    public static final int WEIGHT_NORMAL = 400;
    /**
     * Named font weight values
     */
    public static final int WEIGHT_BOLD = 700;
    /**
     * Named font weight values
     */
    public static final int WEIGHT_BLACK = 900;
    /**
     * Default font family
     */
    public static final byte FAMILY_DEFAULT = 0;
    /**
     * Serif font family
     */
    public static final byte FAMILY_SERIF = 1;
    /**
     * Sans-serif font family
     */
    public static final byte FAMILY_SANS = 2;
    /**
     * Text drawn with a shadow
     */
    public static final byte STYLE_SHADOW = (byte) 0x80;
    /**
     * Auto size text height
     */
    public static final byte SIZE_AUTO = -1;
    /**
     * No text decoration
     */
    public static final byte DECOR_NONE = 0;
    /**
     * Text underlined
     */
    public static final byte DECOR_UNDERLINE = 1;
    /**
     * text struck-through
     */
    public static final byte DECOR_STRIKE = 2;
    /**
     * text overlined
     */
    public static final byte DECOR_OVERLINE = 3;
    /**
     * text blinking
     */
    public static final byte DECOR_BLINK = 4;
    /**
     * text all-caps
     */
    public static final byte DECOR_CAPS = 5;
    /**
     * text small-caps
     */
    public static final byte DECOR_SMALLCAPS = 6;
    /**
     * Start-anchor
     */
    public static final byte ANCHOR_START = 0;
    /**
     * MIddle anchor
     */
    public static final byte ANCHOR_MIDDLE = 1;
    /**
     * End anchor
     */
    public static final byte ANCHOR_END = 2;
    /**
     * String name of font
     */
    private String fontName;
    /**
     * Absolute size of font, 12 when none was given
     */
    private int height;
    /**
     * Size of font as given
     */
    private int sizeParam;
    /**
     * Style switch
     */
    private boolean bold;
    /**
     * Style switch
     */
    private boolean italic;
    /**
     * Style switch
     */
    private boolean underlined;
    /**
     * Font weight
     */
    private int weight;
    /**
     * All options as a byte
     */
    private int styleFlags;
    /**
     * The typeface instance
     */
    private Typeface typeface;
    /**
     * Rotation angle in radians
     */
    private double angle;
    /**
     * Cached background mode
     */
    private int cachedBkMode = 1;
    /**
     * Cached background color
     */
    private int cachedColor = Color.BLACK;
    /**
     * Cached foreground color
     */
    private int cachedTextColor = Color.BLACK;

    /**
     * Constructs the font
     */
    public FontStyle(int sizeParam, int angle, int weight,
                     boolean bold, boolean italic,
                     boolean underline, byte flags, String name) {
        this.sizeParam = sizeParam;
        // Zero means a default of 12; negative sizes use their magnitude, so -16 gives 16, while
        // sizeParam keeps the sign.
        this.height = Math.abs(sizeParam == 0 ? 12 : sizeParam);
        this.weight = weight;
        this.styleFlags = flags;
        this.fontName = name;
        name = this.fontName.trim();
        // The bold and italic flags are passed to the typeface as its style.
        this.typeface = Typeface.create(name, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0));
        boolean created = typeface != null;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underline;
        if (!created) {
            name.toLowerCase().indexOf("courier");
            name.toLowerCase().indexOf("arial");
            if (name.toLowerCase().indexOf("times") == -1) {
                name.toLowerCase().indexOf("roman");
            }
            name.toLowerCase().indexOf("symbol");
        }
        // The angle is in tenths of a degree and is negated, so 900 becomes -π/2 radians.
        angle = -angle;
        this.angle = (angle / 1800.0) * Math.PI;
    }

    public void applyPaint(Painter gc, RenderState target) {
        // The painter's paint must be a TextPaint, or the cast throws.
        TextPaint textPaint = (TextPaint) gc.getPaint();
        // The background color is reset only when the background mode, background color or text
        // color changed since the previous call, or the paint holds another background color.
        // The text color is left to TextOutOp, so a font
        // selected over a pen keeps the pen's color.
        boolean rebuild = target.getBkMode() != cachedBkMode
                || target.getBkColor() != cachedColor
                || target.getTextColor() != cachedTextColor
                || textPaint.bgColor != (target.getBkMode() == 2 ? target.getBkColor() : Color.BLACK);
        if (rebuild) {
            this.cachedBkMode = target.getBkMode();
            this.cachedColor = target.getBkColor();
            this.cachedTextColor = target.getTextColor();
            // Background mode 2 uses the state's background color; every other mode uses black.
            if (cachedBkMode == 2) {
                textPaint.bgColor = cachedColor;
            } else {
                textPaint.bgColor = Color.BLACK;
            }
        }
        // The text size is set on every call, scaled vertically and made positive.
        Float sz = new Float(Math.abs(target.scaleY(height)));
        textPaint.setTextSize(sz);
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public int getHeight() {
        return height;
    }

    public int getLineHeight() {
        // Integer division: a height of 30 gives 30/14 = 2, plus 1 = 3.
        return (height / 14) + 1;
    }

    public double getAngle() {
        return this.angle;
    }

    public double getAngleValue() {
        return angle;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isItalic() {
        return this.italic;
    }

    @Override
    public void apply(Painter painter, RenderState state) {
        applyPaint(painter, state);
        Paint.FontMetrics metrics = painter.getPaint().getFontMetrics();

        // The constructor always makes height positive, so this is skipped only after setHeight
        // with 0 or less.
        if (height > 0) {
            Paint p = painter.getPaint();
            float size = p.getTextSize();
            float uh = metrics.bottom - metrics.top;
            float lh = metrics.ascent + metrics.descent;
            // Ascent is negative, so the ratio is negative and setTextSize ignores it: the size
            // stays the font's height.
            size = size * uh / lh;
            p.setTextSize(size);
        }
        // The typeface is set after the size has been computed.
        painter.getPaint().setTypeface(typeface);
        // Makes this the state's current font.
        state.setFont(this);
    }

    public void setFontName(String symbolString) {
        this.fontName = symbolString;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setUnderlined(boolean underline) {
        this.underlined = underline;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setItalic(boolean italicize) {
        this.italic = italicize;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
