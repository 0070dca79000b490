package com.privivik.ops;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Region;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.metafile.records.DecorationFactory;

import java.util.Stack;

/**
 * The EMF device context while a picture is played: the window (logical) and viewport (device)
 * origin and extent that map coordinates, the current position, the background, text, fill and
 * ROP2 attributes, the clip region, the SAVEDC stack, and the object table with the selected
 * brush, pen and font.
 */
public class RenderState {

    /**
     * Everything SAVEDC saves and RESTOREDC brings back.
     */
    private static class DeviceContext implements Cloneable {
        int windowX, windowY;
        int windowWidth = 1, windowHeight = 1;
        int viewportX, viewportY;
        int viewportWidth = 1, viewportHeight = 1;
        int mapMode = 1; // MM_TEXT
        int currentX, currentY;
        int bkMode = 2; // OPAQUE
        int bkColor = Color.WHITE;
        int textColor = Color.BLACK;
        int textAlign = 0; // TA_TOP | TA_LEFT
        int polyFillMode = 1; // ALTERNATE
        int rop2 = 13; // R2_COPYPEN
        int arcDirection = 1; // AD_COUNTERCLOCKWISE
        int stretchMode;
        Region clip;
        Brush brush = new Brush(Color.BLACK);
        PenRecord pen = new PenRecord(PenRecord.STYLE_SOLID, 1, Color.BLACK);
        TextStyle textStyle = new TextStyle(12, 0, 400, false, false, false, (byte) 32, "SansSerif");

        DeviceContext copy() {
            try {
                return (DeviceContext) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private DeviceContext dc = new DeviceContext();
    private final Stack<DeviceContext> savedStates = new Stack<DeviceContext>();
    private Element[] objects = new Element[0];
    private Element stockObject;
    private boolean canvasSaved;
    private boolean fullExtent;

    /**
     * @param maxWidth the caller's size hint; SetWindowExtOp and SetViewportExtOp fit every picture
     *                 into 960x1440
     */
    public RenderState(int maxWidth) {
    }

    // --- window and viewport -------------------------------------------------------------

    /**
     * Logical size of the picture: the window extent (header bounds, EMR_SETWINDOWEXTEX).
     */
    public void setWindowExt(int width, int height) {
        if (width != 0) {
            dc.windowWidth = width;
        }
        if (height != 0) {
            dc.windowHeight = height;
        }
    }

    /**
     * Device size the window extent is drawn into: the viewport extent (fitted header bounds,
     * EMR_SETVIEWPORTEXTEX).
     */
    public void setViewportExt(int width, int height) {
        dc.viewportWidth = width;
        dc.viewportHeight = height;
    }

    /**
     * Viewport origin (EMR_SETVIEWPORTORGEX).
     */
    public void setViewportOrigin(int x, int y) {
        dc.viewportX = x;
        dc.viewportY = y;
    }

    public Point getViewportOrigin() {
        return new Point(dc.viewportX, dc.viewportY);
    }

    /**
     * Window origin (header left and top, EMR_SETWINDOWORGEX).
     */
    public void setWindowOrigin(int x, int y) {
        dc.windowX = x;
        dc.windowY = y;
    }

    public Point getWindowOrigin() {
        return new Point(dc.windowX, dc.windowY);
    }

    /**
     * Map mode (EMR_SETMAPMODE). The window and viewport extents set by the header and the
     * records give the mapping in every mode.
     */
    public void setMapMode(int mapMode) {
        dc.mapMode = mapMode;
    }

    /**
     * EMR_SCALEVIEWPORTEXTEX: the viewport extent times xNum / xDenom and yNum / yDenom.
     */
    public void scaleViewportExt(int xNum, int xDenom, int yNum, int yDenom) {
        if (xDenom != 0) {
            dc.viewportWidth = dc.viewportWidth * xNum / xDenom;
        }
        if (yDenom != 0) {
            dc.viewportHeight = dc.viewportHeight * yNum / yDenom;
        }
    }

    /**
     * EMR_SCALEWINDOWEXTEX: the window extent times xNum / xDenom and yNum / yDenom; a result of
     * zero is not taken.
     */
    public void scaleWindowExt(int xNum, int xDenom, int yNum, int yDenom) {
        if (xDenom != 0 && dc.windowWidth * xNum / xDenom != 0) {
            dc.windowWidth = dc.windowWidth * xNum / xDenom;
        }
        if (yDenom != 0 && dc.windowHeight * yNum / yDenom != 0) {
            dc.windowHeight = dc.windowHeight * yNum / yDenom;
        }
    }

    // --- logical to device ---------------------------------------------------------------

    /**
     * Logical x position to device x.
     */
    public int scaleX(int x) {
        return dc.viewportX + (int) ((long) (x - dc.windowX) * dc.viewportWidth / dc.windowWidth);
    }

    /**
     * Logical y position to device y.
     */
    public int scaleY(int y) {
        return dc.viewportY + (int) ((long) (y - dc.windowY) * dc.viewportHeight / dc.windowHeight);
    }

    public int mapX(int x) {
        return scaleX(x);
    }

    public int mapY(int y) {
        return scaleY(y);
    }

    public int transformX(int x) {
        return scaleX(x);
    }

    public int transformY(int y) {
        return scaleY(y);
    }

    /**
     * Logical horizontal length to device pixels.
     */
    public int mapWidth(int width) {
        return (int) ((long) width * dc.viewportWidth / dc.windowWidth);
    }

    /**
     * Logical vertical length to device pixels.
     */
    public int mapHeight(int height) {
        return (int) ((long) height * dc.viewportHeight / dc.windowHeight);
    }

    /**
     * Pen width in device pixels.
     */
    public int scaleLength(int length) {
        return Math.abs(mapWidth(length));
    }

    // --- current position (the callers store it already mapped) --------------------------

    public void setCurrentPoint(int x, int y) {
        dc.currentX = x;
        dc.currentY = y;
    }

    public Point getCurrentPoint() {
        return new Point(dc.currentX, dc.currentY);
    }

    public void setCurrentPosition(int x, int y) {
        setCurrentPoint(x, y);
    }

    public Point getCurrentPosition() {
        return getCurrentPoint();
    }

    public void moveTo(int x, int y) {
        setCurrentPoint(x, y);
    }

    // --- attributes ------------------------------------------------------------------------

    /**
     * Background mode (EMR_SETBKMODE): 1 transparent, 2 opaque.
     */
    public void setBkMode(int bkMode) {
        dc.bkMode = bkMode;
    }

    public int getBkMode() {
        return dc.bkMode;
    }

    public int getBackgroundMode() {
        return dc.bkMode;
    }

    /**
     * Background colour (EMR_SETBKCOLOR).
     */
    public void setBkColor(int bkColor) {
        dc.bkColor = bkColor;
    }

    public int getBkColor() {
        return dc.bkColor;
    }

    public int getBackgroundColor() {
        return dc.bkColor;
    }

    public void setTextColor(int textColor) {
        dc.textColor = textColor;
    }

    public int getTextColor() {
        return dc.textColor;
    }

    public int getForegroundColor() {
        return dc.textColor;
    }

    /**
     * Text alignment (EMR_SETTEXTALIGN).
     */
    public void setTextAlign(int textAlign) {
        dc.textAlign = textAlign;
    }

    public int getTextAlign() {
        return dc.textAlign;
    }

    /**
     * Polygon fill mode (EMR_SETPOLYFILLMODE): 1 alternate, 2 winding.
     */
    public void setPolyFillMode(int polyFillMode) {
        dc.polyFillMode = polyFillMode;
    }

    public int getPolyFillMode() {
        return dc.polyFillMode;
    }

    public int getFillMode() {
        return dc.polyFillMode;
    }

    /**
     * Foreground mix mode (EMR_SETROP2).
     */
    public void setRop2(int rop2) {
        dc.rop2 = rop2;
    }

    public int getRop2() {
        return dc.rop2;
    }

    /**
     * Arc direction (EMR_SETARCDIRECTION): 1 counter-clockwise, 2 clockwise.
     */
    public void setArcDirection(int arcDirection) {
        dc.arcDirection = arcDirection;
    }

    public int getArcDirection() {
        return dc.arcDirection;
    }

    public void setStretchMode(int stretchMode) {
        dc.stretchMode = stretchMode;
    }

    public boolean isFullExtent() {
        return fullExtent;
    }

    /**
     * Whether the canvas holds a save made for a world transform.
     */
    public void setCanvasSaved(boolean canvasSaved) {
        this.canvasSaved = canvasSaved;
    }

    // --- clipping --------------------------------------------------------------------------

    public void setClipRegion(Region clip) {
        dc.clip = clip;
    }

    public Region getClipRegion() {
        return dc.clip;
    }

    public void setClip(Region clip) {
        dc.clip = clip;
    }

    public Region getClip() {
        return dc.clip;
    }

    // --- SAVEDC / RESTOREDC ---------------------------------------------------------------

    public void saveState() {
        savedStates.push(dc.copy());
    }

    /**
     * Goes back -relative saved states (EMR_RESTOREDC takes a negative number).
     */
    public void restoreState(int relative) {
        for (int n = relative; n < 0 && !savedStates.isEmpty(); n++) {
            dc = savedStates.pop();
        }
    }

    // --- object table ----------------------------------------------------------------------

    /**
     * Object table size (nHandles of the header; slot 0 stands for the picture itself).
     */
    public void setCount(int count) {
        objects = new Element[Math.max(0, count)];
    }

    /**
     * A new object (a create record) takes the slot of the table its record names.
     */
    public void createObject(int index, Element object) {
        if (index >= 0 && index < objects.length) {
            objects[index] = object;
        }
    }

    /**
     * An object being selected (one in the table, the current brush or font, or a stock object)
     * becomes the current brush or font.
     */
    public void selectObject(Element object) {
        if (object == dc.brush || object == dc.textStyle || object == stockObject || indexOf(object) >= 0) {
            if (object instanceof Brush) {
                dc.brush = (Brush) object;
            } else if (object instanceof TextStyle) {
                dc.textStyle = (TextStyle) object;
            }
        }
    }

    /**
     * EMR_SELECTOBJECT: renders the object at the index into the context; indexes from
     * 0x80000000 up are stock objects.
     */
    public void selectObject(int index, GraphicsContext context) {
        Element object = null;
        if (index < 0) {
            object = stockObject = DecorationFactory.create(index);
        } else if (index < objects.length) {
            object = objects[index];
        }
        if (object != null) {
            object.render(context, this);
        }
    }

    /**
     * Selects the brush of a region record (EMR_FRAMERGN).
     */
    public void selectColor(int index, GraphicsContext context) {
        selectObject(index, context);
    }

    /**
     * Selects the brush of a region record (EMR_FILLRGN).
     */
    public void applyRop(int index, GraphicsContext context) {
        selectObject(index, context);
    }

    /**
     * EMR_DELETEOBJECT: frees the slot.
     */
    public void deleteObject(int index) {
        if (index >= 0 && index < objects.length) {
            objects[index] = null;
        }
    }

    public void selectPen(PenRecord pen) {
        dc.pen = pen;
    }

    public Brush getBrush() {
        return dc.brush;
    }

    public Element getElement() {
        return dc.brush;
    }

    public TextStyle getTextStyle() {
        return dc.textStyle;
    }

    private int indexOf(Element object) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == object) {
                return i;
            }
        }
        return -1;
    }
}
