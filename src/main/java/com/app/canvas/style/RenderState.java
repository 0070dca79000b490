/*
 * Holds the drawing state that a sequence of commands reads and changes: colours, modes, the
 * selected pen, brush and font, a table of numbered style objects, the window and viewport
 * rectangles, the current position and a stack of saved states. Commands change it through
 * setters, and drawing commands turn logical coordinates into device pixels with toDeviceX and
 * toDeviceY, which use the map mode, window, viewport and dpi. saveState pushes a copy and
 * restoreState copies one back. The object table has to be allocated before addObject is called.
 */
package com.app.canvas.style;

import android.graphics.Point;
import android.graphics.Region;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;

import java.util.Stack;

public class RenderState {
    public static final int ALTERNATE = 1;
    public static final int BLACKNESS_ROP = 66;
    public static final int DEFAULT_BK_MODE = 2;
    public static final int DEFAULT_MAP_MODE = 8;
    public static final int DEFAULT_ORIGIN_FLAG = 0;
    public static final int DSTINVERT_ROP = 5570569;
    public static final int MERGEPAINT_ROP = 12255782;
    public static final int MM_ANISOTROPIC = 8;
    public static final int MM_HIENGLISH = 5;
    public static final int MM_HIMETRIC = 3;
    public static final int MM_ISOTROPIC = 7;
    public static final int MM_LOENGLISH = 4;
    public static final int MM_LOMETRIC = 2;
    public static final int MM_TEXT = 1;
    public static final int MM_TWIPS = 6;
    public static final int NOTSRCCOPY_ROP = 3342344;
    public static final int NOTSRCERASE_ROP = 1114278;
    public static final int OBJECT_SLOT_LIMIT = 15;
    public static final int OPAQUE = 2;
    public static final int PATCOPY_ROP = 15728673;
    public static final int PATINVERT_ROP = 5898313;
    public static final int PATPAINT_ROP = 16452105;
    public static final int SPARE_FLAG_A = 2;
    public static final int SPARE_FLAG_B = 4;
    public static final int SRCAND_ROP = 8913094;
    public static final int SRCCOPY_ROP = 13369376;
    public static final int SRCERASE_ROP = 4457256;
    public static final int SRCINVERT_ROP = 6684742;
    public static final int SRCPAINT_ROP = 15597702;
    public static final int TEXT_ALIGN_BASELINE = 24;
    public static final int TEXT_ALIGN_CENTER = 6;
    public static final int TEXT_ALIGN_LEFT = 0;
    public static final int TEXT_ALIGN_RIGHT = 2;
    public static final int TEXT_ALIGN_TOP = 0;
    public static final int TEXT_ALIGN_UPDATECP = 1;
    public static final int TRANSPARENT = 1;
    public static final int WHITENESS_ROP = 16711778;
    private FillStyle brush;
    private int bkColor;
    private int bkMode;
    private Region clipRegion;
    private int dpi;
    private FontStyle font;
    /**
     * Slots indexed by object number; a null slot is free for addObject to fill.
     */
    private Style[] objectTable;
    private int mapMode;
    /**
     * Saved RenderState copies, newest on top; each saved copy refers to this same stack.
     */
    private Stack stateStack;
    private StrokeStyle pen;
    private int polyFillMode;
    private int rasterOp;
    private int textAlign;
    private int textColor;
    /**
     * Device-side rectangle: x and y are the viewport origin, width and height its extent.
     */
    private RectShape viewport;
    private Point currentPosition;
    /**
     * Logical-side rectangle; scaleX and scaleY divide by its extents, which setWindowExt and
     * scaleWindow never set to zero.
     */
    private RectShape window;

    public RenderState(int dpi) {
        this.stateStack = new Stack();
        this.bkMode = DEFAULT_BK_MODE;
        this.bkColor = -1;
        this.textAlign = TEXT_ALIGN_LEFT;
        this.textColor = -16777216;
        this.polyFillMode = ALTERNATE;
        // 13 is the raster op for which SetRopOp.applyRop also calls fillStyle.
        this.rasterOp = 13;
        this.pen = new StrokeStyle(StrokeStyle.STYLE_SOLID, 1, -16777216);
        this.brush = new FillStyle(-16777216);
        this.font = new FontStyle(12, 0, FontStyle.WEIGHT_NORMAL, false, false, false, (byte) 32, "SansSerif");
        this.currentPosition = new Point(0, 0);
        this.mapMode = DEFAULT_MAP_MODE;
        // Window and viewport start as 1x1, so scaling divides by a nonzero extent before any
        // extent is set.
        this.window = new RectShape(0, 0, 1, 1);
        this.viewport = new RectShape(0, 0, 1, 1);
        this.clipRegion = null;
        this.dpi = 72;
        // Callers with no DPI to give pass 0; the metric map modes then keep 72.
        if (dpi > 0) {
            this.dpi = dpi;
        }
    }

    /**
     * Scans from slot 0 for the first null slot, stores the object there and returns its index, so
     * freed slots are reused: with slots [A, null, B] the result is 1. On a full table the index
     * runs past the end and the ArrayIndexOutOfBoundsException reaches the caller; with no table a
     * NullPointerException does.
     */
    public int addObject(Style obj) {
        int i = 0;
        while (true) {
            try {
                if (this.objectTable[i] == null) {
                    break;
                }
                i += 1;
            } catch (ArrayIndexOutOfBoundsException ex) {
                throw ex;
            }
        }
        this.objectTable[i] = obj;
        return i;
    }

    /**
     * Indexes outside the table, or no table at all, are ignored.
     */
    public void removeObject(int i) {
        if (this.objectTable == null || i < 0 || i >= this.objectTable.length) {
            return;
        }
        this.objectTable[i] = null;
    }

    public int getBkColor() {
        return this.bkColor;
    }

    public int getBkMode() {
        return this.bkMode;
    }

    public Region getClipRegion() {
        return this.clipRegion;
    }

    public FillStyle getBrush() {
        return this.brush;
    }

    public FontStyle getFont() {
        return this.font;
    }

    public StrokeStyle getPen() {
        return this.pen;
    }

    public Point getCurrentPosition() {
        return this.currentPosition;
    }

    public Stack getStateStack() {
        return this.stateStack;
    }

    public Style[] getObjectTable() {
        return this.objectTable;
    }

    /**
     * Integer division truncates toward zero: viewport height 240 over window 480 turns 100 into
     * 50, and a window height of -480 turns it into -50.
     */
    public int scaleY(int y) {
        return (this.viewport.height * y) / this.window.height;
    }

    public int getMapMode() {
        return this.mapMode;
    }

    public int getPolyFillMode() {
        return this.polyFillMode;
    }

    public int getRasterOp() {
        return this.rasterOp;
    }

    public int getTextAlign() {
        return this.textAlign;
    }

    public int getTextColor() {
        return this.textColor;
    }

    /**
     * Returns a new RectShape built from the viewport rather than the field itself; getWindow does
     * the same.
     */
    public RectShape getViewport() {
        return new RectShape(this.viewport);
    }

    /**
     * Works like scaleY on the x axis: viewport 320 over window 640 turns 100 into 50.
     */
    public int scaleX(int x) {
        return (this.viewport.width * x) / this.window.width;
    }

    public RectShape getWindow() {
        return new RectShape(this.window);
    }

    /**
     * Metric modes multiply the distance from the window origin by dpi and divide by the mode's
     * fixed divisor: MM_LOENGLISH, dpi 96, window.x 0, viewport.x 10 and logical 150 give 10 +
     * 150*96/100 = 154. Isotropic and anisotropic both use the window-to-viewport ratio, and any
     * other mode only shifts by the two origins.
     */
    public int toDeviceX(int logicalX) {
        switch (this.mapMode) {
            case MM_LOMETRIC /*2*/:
                return this.viewport.x + (((logicalX - this.window.x) * this.dpi) / 254);
            case MM_HIMETRIC /*3*/:
                return this.viewport.x + (((logicalX - this.window.x) * this.dpi) / 2540);
            case MM_LOENGLISH /*4*/:
                return this.viewport.x + (((logicalX - this.window.x) * this.dpi) / 100);
            case MM_HIENGLISH /*5*/:
                return this.viewport.x + (((logicalX - this.window.x) * this.dpi) / 1000);
            case MM_TWIPS /*6*/:
                return this.viewport.x + (((logicalX - this.window.x) * this.dpi) / 1440);
            case MM_ISOTROPIC /*7*/:
                return this.viewport.x + scaleX(logicalX - this.window.x);
            case MM_ANISOTROPIC /*8*/:
                return this.viewport.x + scaleX(logicalX - this.window.x);
            default:
                return (this.viewport.x + logicalX) - this.window.x;
        }
    }

    /**
     * Same cases as toDeviceX, but the metric modes subtract: MM_TWIPS, dpi 72, window.y 0,
     * viewport.y 500 and logical 1440 give 500 - 1440*72/1440 = 428.
     */
    public int toDeviceY(int logicalY) {
        // The metric modes have y going up; a window extent's sign turns its axis over.
        int newY = 0;
        switch (this.mapMode) {
            case MM_LOMETRIC /*2*/:
                newY = this.viewport.y - (((logicalY - this.window.y) * this.dpi) / 254);
                break;
            case MM_HIMETRIC /*3*/:
                newY = this.viewport.y - (((logicalY - this.window.y) * this.dpi) / 2540);
                break;
            case MM_LOENGLISH /*4*/:
                newY = this.viewport.y - (((logicalY - this.window.y) * this.dpi) / 100);
                break;
            case MM_HIENGLISH /*5*/:
                newY = this.viewport.y - (((logicalY - this.window.y) * this.dpi) / 1000);
                break;
            case MM_TWIPS /*6*/:
                newY = this.viewport.y - (((logicalY - this.window.y) * this.dpi) / 1440);
                break;
            case MM_ISOTROPIC /*7*/:
                newY = this.viewport.y + scaleY(logicalY - this.window.y);
                break;
            case MM_ANISOTROPIC /*8*/:
                newY = this.viewport.y + scaleY(logicalY - this.window.y);
                break;
            default:
                newY = (this.viewport.y + logicalY) - this.window.y;
                break;
        }
        return newY;
    }

    public void setCurrentPosition(int x, int y) {
        this.currentPosition = new Point(x, y);
    }

    /**
     * Moves the viewport origin in place by (x, y); offsetWindow does the same for the window.
     */
    public void offsetViewport(int x, int y) {
        RectShape rectShape = this.viewport;
        rectShape.x += x;
        rectShape = this.viewport;
        rectShape.y += y;
    }

    public void offsetWindow(int x, int y) {
        RectShape rectShape = this.window;
        rectShape.x += x;
        rectShape = this.window;
        rectShape.y += y;
    }

    /**
     * For a negative i, pops up to -i saved states, stopping early if the stack empties, and
     * copies back the last one popped: after three saves, -2 restores the second newest and leaves
     * one on the stack. Zero or a positive i changes nothing.
     */
    public void restoreState(int i) {
        RenderState rs = null;
        for (int n = i; n < 0 && !this.stateStack.isEmpty(); n += 1) {
            rs = (RenderState) this.stateStack.pop();
        }
        if (rs != null) {
            copyFrom(rs);
        }
    }

    /**
     * The copy gets this dpi and then every field through copyFrom, so it shares this stack,
     * object table, pen, brush, font and clip region.
     */
    public void saveState() {
        RenderState rs = new RenderState(this.dpi);
        this.stateStack.push(rs);
        rs.copyFrom(this);
    }

    /**
     * Multiplies before dividing, so 300 with 2/3 gives 200; a zero denominator leaves that axis
     * alone, and unlike scaleWindow a zero result is stored.
     */
    public void scaleViewport(int xNum, int xDen, int yNum, int yDen) {
        RectShape rectShape = this.viewport;
        if (xDen != 0) {
            rectShape.width = (rectShape.width * xNum) / xDen;
        }
        rectShape = this.viewport;
        if (yDen != 0) {
            rectShape.height = (rectShape.height * yNum) / yDen;
        }
    }

    /**
     * A zero result is skipped so the window extent stays nonzero: width 1 with 1/2 gives 0, and 1
     * is kept.
     */
    public void scaleWindow(int xNum, int xDen, int yNum, int yDen) {
        int trial;
        if (xDen != 0) {
            trial = (this.window.width * xNum) / xDen;
            if (trial != 0) {
                this.window.width = trial;
            }
        }
        if (yDen != 0) {
            trial = (this.window.height * yNum) / yDen;
            if (trial != 0) {
                this.window.height = trial;
            }
        }
    }

    /**
     * A bad index or missing table prints a message and applies nothing; an empty slot is skipped;
     * otherwise the stored style applies itself to the painter and this state.
     */
    public void selectObject(int i, Painter p) {
        if (this.objectTable == null || i < 0 || i >= this.objectTable.length) {
            System.out.println("Error in SelectObject: " + i);
            return;
        }
        Style obj = this.objectTable[i];
        if (obj != null) {
            obj.apply(p, this);
        }
    }

    public void setBkColor(int bkColor) {
        this.bkColor = bkColor;
    }

    public void setBkMode(int bkMode) {
        this.bkMode = bkMode;
    }

    public void setClipRegion(Region c) {
        this.clipRegion = c;
    }

    public void setBrush(FillStyle fs) {
        this.brush = fs;
    }

    public void setFont(FontStyle fs) {
        this.font = fs;
    }

    public void setPen(StrokeStyle ps) {
        this.pen = ps;
    }

    public void setStateStack(Stack stateStack) {
        this.stateStack = stateStack;
    }

    /**
     * Replaces the table, dropping any stored objects; a negative size gives an empty table.
     */
    public void allocObjectTable(int size) {
        this.objectTable = new Style[Math.max(0, size)];
    }

    public void setObjectTable(Style[] objectTable) {
        this.objectTable = objectTable;
    }

    public void setMapMode(int mapMode) {
        this.mapMode = mapMode;
    }

    public void setPolyFillMode(int polyFillMode) {
        this.polyFillMode = polyFillMode;
    }

    public void setRasterOp(int rasterOp) {
        this.rasterOp = rasterOp;
    }

    /**
     * The stack, object table, pen, brush, font and clip region are shared by reference, while
     * position, window and viewport values go into this object's own Point and rectangles.
     */
    public void copyFrom(RenderState src) {
        setStateStack(src.getStateStack());
        setObjectTable(src.getObjectTable());
        setBkMode(src.getBkMode());
        setBkColor(src.getBkColor());
        setTextColor(src.getTextColor());
        setPolyFillMode(src.getPolyFillMode());
        setRasterOp(src.getRasterOp());
        setTextAlign(src.getTextAlign());
        setPen(src.getPen());
        setBrush(src.getBrush());
        setFont(src.getFont());
        Point tmpPosition = src.getCurrentPosition();
        setCurrentPosition(tmpPosition.x, tmpPosition.y);
        setMapMode(src.getMapMode());
        RectShape tmpWindow = src.getWindow();
        setWindowOrigin(tmpWindow.x, tmpWindow.y);
        setWindowExt(tmpWindow.width, tmpWindow.height);
        RectShape tmpViewport = src.getViewport();
        setViewportOrigin(tmpViewport.x, tmpViewport.y);
        // Set after the window extent because setWindowExt overwrites the viewport extent.
        setViewportExt(tmpViewport.width, tmpViewport.height);
        setClipRegion(src.getClipRegion());
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setViewportExt(int cx, int cy) {
        this.viewport.width = cx;
        this.viewport.height = cy;
    }

    public void setViewportOrigin(int x, int y) {
        this.viewport.x = x;
        this.viewport.y = y;
    }

    /**
     * Gives the viewport the same extent as the window, so the mapping is 1:1 until setViewportExt
     * is called afterwards. A zero argument leaves that axis of both unchanged.
     */
    public void setWindowExt(int cx, int cy) {
        if (cx != 0) {
            this.window.width = cx;
            this.viewport.width = cx;
        }
        if (cy != 0) {
            this.window.height = cy;
            this.viewport.height = cy;
        }
    }

    public void setWindowOrigin(int x, int y) {
        this.window.x = x;
        this.window.y = y;
    }
}
