/*
 * A fixed palette of 17 highlight colors, indices 0 to 16, each with one shared instance and an
 * RGB int in a parallel table. Colors can be looked up by index or by RGB, and index 0 stands for
 * no highlight. The private constructor means the static instances are the only ones.
 */
package com.lanrobex.office.word.props;

public class HighlightColor extends IntProperty
{
	private static final long serialVersionUID = 7053639565347613459L;
	/**
	 * Each INDEX constant is the position of its color in both highlightRgb and HIGHLIGHTS.
	 */
	public static final int INDEX_NONE = 0;
	public static final int INDEX_BLACK = 1;
	public static final int INDEX_BLUE = 2;
	public static final int INDEX_CYAN = 3;
	public static final int INDEX_GREEN = 4;
	public static final int INDEX_MAGENTA = 5;
	public static final int INDEX_RED = 6;
	public static final int INDEX_YELLOW = 7;
	public static final int INDEX_WHITE = 8;
	public static final int INDEX_DARK_BLUE = 9;
	public static final int INDEX_DARK_CYAN = 10;
	public static final int INDEX_DARK_GREEN = 11;
	public static final int INDEX_DARK_MAGENTA = 12;
	public static final int INDEX_DARK_RED = 13;
	public static final int INDEX_DARK_YELLOW = 14;
	public static final int INDEX_DARK_GRAY = 15;
	public static final int INDEX_LIGHT_GRAY = 16;
	/**
	 * Entry i is the RGB int for index i, and entry 0 is 0 for none.
	 */
	private static final int[] highlightRgb;
	public static final HighlightColor HIGHLIGHT_NONE;
	public static final HighlightColor HIGHLIGHT_BLACK;
	public static final HighlightColor HIGHLIGHT_BLUE;
	public static final HighlightColor HIGHLIGHT_CYAN;
	public static final HighlightColor HIGHLIGHT_GREEN;
	public static final HighlightColor HIGHLIGHT_MAGENTA;
	public static final HighlightColor HIGHLIGHT_RED;
	public static final HighlightColor HIGHLIGHT_YELLOW;
	public static final HighlightColor HIGHLIGHT_WHITE;
	public static final HighlightColor HIGHLIGHT_DARK_BLUE;
	public static final HighlightColor HIGHLIGHT_DARK_CYAN;
	public static final HighlightColor HIGHLIGHT_DARK_GREEN;
	public static final HighlightColor HIGHLIGHT_DARK_MAGENTA;
	public static final HighlightColor HIGHLIGHT_DARK_RED;
	public static final HighlightColor HIGHLIGHT_DARK_YELLOW;
	public static final HighlightColor HIGHLIGHT_DARK_GRAY;
	public static final HighlightColor HIGHLIGHT_LIGHT_GRAY;
	/**
	 * Holds the shared instances in INDEX order, so HIGHLIGHTS[i] has index i.
	 */
	private static final HighlightColor[] HIGHLIGHTS;
    
    /**
     * Returns the shared instance typed as IntProperty, and throws AssertionError for indices
     * outside 0 to 16.
     */
    public static IntProperty of(final int index) {
        return ofIndex(index);
    }
    
    /**
     * An index of 17 or more gives 0, the same as index 0. A negative index throws
     * ArrayIndexOutOfBoundsException from the array access.
     */
    public static final int rgbAt(final int index) {
        return (index >= HighlightColor.highlightRgb.length) ? 0 : HighlightColor.highlightRgb[index];
    }
    
    /**
     * Index 0, a negative index or one of 17 or more gives ColorValue.AUTO. Any other index builds
     * a new ColorValue on each call.
     */
    public static final ColorValue colorAt(final int index) {
        return (index >= HighlightColor.highlightRgb.length || index <= 0) ? ColorValue.AUTO : new ColorValue(HighlightColor.highlightRgb[index]);
    }
    
    public static final HighlightColor ofIndex(final int index) {
        // This is an explicit throw, not an assert statement, so it fires even when assertions are
        // disabled.
        if (index < 0 || index >= HighlightColor.HIGHLIGHTS.length) {
            throw new AssertionError();
        }
        return HighlightColor.HIGHLIGHTS[index];
    }
    
    /**
     * Scans the table in order and returns the first match. An rgb of 0 matches index 0 and gives
     * HIGHLIGHT_NONE, and an unknown value gives null.
     */
    public static final HighlightColor ofRgb(final int rgb) {
        for (int i = 0; i < HighlightColor.highlightRgb.length; ++i) {
            if (rgb == HighlightColor.highlightRgb[i]) {
                return HighlightColor.HIGHLIGHTS[i];
            }
        }
        return null;
    }
    
    private HighlightColor(final int index) {
        super(index);
    }
    
    @Override
    public boolean isEqual(final PropertyValue other) {
        return other instanceof HighlightColor && this.getValue() == ((HighlightColor)other).getValue();
    }
    
    public int getIndex() {
        return this.getValue();
    }
    
    public int getRgb() {
        // Index 0 has no color, so asking for it throws. Every other instance has an index in 1 to
        // 16, so the array read stays in range.
        if (this.getValue() == 0) {
            throw new AssertionError();
        }
        return HighlightColor.highlightRgb[this.getValue()];
    }
    
    @Override
    public String toString() {
        // The none case prints "Highlight(0/ none )". Otherwise the hex of a negative table entry
        // comes out as the full eight-digit two's complement form.
        if (this.getValue() <= 0) {
            return "Highlight(" + this.getValue() + "/ none )";
        }
        return "Highlight(" + this.getValue() + "/" + Integer.toHexString(this.getRgb()) + ")";
    }
    
    static {
        // The table and instances must exist before HIGHLIGHTS is built from them, and that
        // array's order must follow the INDEX constants.
        highlightRgb = new int[] { 0, -16777216, -16776961, -16711681, -16711936, -65281, -65536, -256, -1, -16777088, -16744320, -16744448, -8388480, -8388608, -8355840, -8355712, -4144960 };
        HIGHLIGHT_NONE = new HighlightColor(HighlightColor.INDEX_NONE);
        HIGHLIGHT_BLACK = new HighlightColor(HighlightColor.INDEX_BLACK);
        HIGHLIGHT_BLUE = new HighlightColor(HighlightColor.INDEX_BLUE);
        HIGHLIGHT_CYAN = new HighlightColor(HighlightColor.INDEX_CYAN);
        HIGHLIGHT_GREEN = new HighlightColor(HighlightColor.INDEX_GREEN);
        HIGHLIGHT_MAGENTA = new HighlightColor(HighlightColor.INDEX_MAGENTA);
        HIGHLIGHT_RED = new HighlightColor(HighlightColor.INDEX_RED);
        HIGHLIGHT_YELLOW = new HighlightColor(HighlightColor.INDEX_YELLOW);
        HIGHLIGHT_WHITE = new HighlightColor(HighlightColor.INDEX_WHITE);
        HIGHLIGHT_DARK_BLUE = new HighlightColor(HighlightColor.INDEX_DARK_BLUE);
        HIGHLIGHT_DARK_CYAN = new HighlightColor(HighlightColor.INDEX_DARK_CYAN);
        HIGHLIGHT_DARK_GREEN = new HighlightColor(HighlightColor.INDEX_DARK_GREEN);
        HIGHLIGHT_DARK_MAGENTA = new HighlightColor(HighlightColor.INDEX_DARK_MAGENTA);
        HIGHLIGHT_DARK_RED = new HighlightColor(HighlightColor.INDEX_DARK_RED);
        HIGHLIGHT_DARK_YELLOW = new HighlightColor(HighlightColor.INDEX_DARK_YELLOW);
        HIGHLIGHT_DARK_GRAY = new HighlightColor(HighlightColor.INDEX_DARK_GRAY);
        HIGHLIGHT_LIGHT_GRAY = new HighlightColor(HighlightColor.INDEX_LIGHT_GRAY);
        HIGHLIGHTS = new HighlightColor[] { HighlightColor.HIGHLIGHT_NONE, HighlightColor.HIGHLIGHT_BLACK, HighlightColor.HIGHLIGHT_BLUE, HighlightColor.HIGHLIGHT_CYAN, HighlightColor.HIGHLIGHT_GREEN, HighlightColor.HIGHLIGHT_MAGENTA, HighlightColor.HIGHLIGHT_RED, HighlightColor.HIGHLIGHT_YELLOW, HighlightColor.HIGHLIGHT_WHITE, HighlightColor.HIGHLIGHT_DARK_BLUE, HighlightColor.HIGHLIGHT_DARK_CYAN, HighlightColor.HIGHLIGHT_DARK_GREEN, HighlightColor.HIGHLIGHT_DARK_MAGENTA, HighlightColor.HIGHLIGHT_DARK_RED, HighlightColor.HIGHLIGHT_DARK_YELLOW, HighlightColor.HIGHLIGHT_DARK_GRAY, HighlightColor.HIGHLIGHT_LIGHT_GRAY };
    }
}
