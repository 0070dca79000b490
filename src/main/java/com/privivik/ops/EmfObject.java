/*
 * Owns the records of a metafile being loaded. EmfLoader, started from the constructor, feeds
 * DrawOps to playRecord, which stores each one and draws it at once into the object's own context.
 * draw can replay the growing list into another context until loading ends. The loading flag, draw
 * counts, record list access and three text logs are guarded by the object's monitor, so the
 * loader and readers can share them.
 */
package com.privivik.ops;

import android.graphics.Bitmap;
import android.util.Log;
import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmfObject {
    public static final String SIZE_LOADED_KEY = "sizeLoaded";
    public static final String HAS_LOADED_KEY = "hasLoaded";
    public static final String LOAD_FINISHED_KEY = "loadFinished";
    private int scaleBase;
    private int offsetY;
    private int offsetX;
    private boolean loading;
    private RectShape bounds;
    private boolean done;
    private int maxWidth;
    private int drawCount;
    public GraphicsContext canvasState;
    public RenderState renderState;
    private StringBuffer unusedLog;
    private StringBuffer infoLog;
    private StringBuffer warningLog;
    private StringBuffer commentLog;
    LittleEndianInputStream stream;
    private List records;

    public EmfObject(InputStream stream, GraphicsContext context, RenderState state) {
        this(stream, true, context, state);
    }

    public EmfObject(InputStream rawStream, boolean useImmediateLoad, GraphicsContext context,
                     RenderState renderState) {
        this.canvasState = context;
        this.renderState = renderState;
        unusedLog = new StringBuffer("");
        infoLog = new StringBuffer("");
        warningLog = new StringBuffer("");
        commentLog = new StringBuffer("");
        stream = new LittleEndianInputStream(rawStream);
        records = new ArrayList();
        // Loading starts inside the constructor, and 250 is passed to EmfLoader as its taskAmount.
        startLoading(250, useImmediateLoad);
    }

    public synchronized void playRecord(DrawOp op) {
        // Records keep their arrival order, and draw replays them by index in that same order.
        records.add(op);
        op.apply(canvasState, renderState);
    }

    public synchronized void appendComment(String comment) {
        commentLog.append(comment).append("\n");
    }

    public synchronized void appendInfo(String info) {
        infoLog.append(info).append("\n");
    }

    public synchronized void appendWarning(String warning) {
        warningLog.append(warning).append("\n");
    }

    /**
     * Replays records into context in arrival order, polling for new ones until isLoading is
     * false, then calls settings.drawFinished. drawIndex carries over between passes, so each
     * record is applied at most once per call. An interrupt during the wait returns early with the
     * interrupt flag restored and no drawFinished. Any exception is logged and also skips
     * drawFinished.
     */
    public void draw(GraphicsContext context, RenderState state, DecodeSettings settings, int startIndex) {
        boolean isLoading = true;
        int delay = 1000;

        try {
            int drawIndex = 0;
            while (isLoading) {
                //记录在加载过程中不断增加，逐个回放新记录
                int limit = records.size();
                while (drawIndex < limit) {
                    DrawOp record = getRecord(drawIndex);
                    record.apply(context, state);
                    drawIndex++;
                }

                synchronized (this) {
                    isLoading = isLoading();
                    if (isLoading) {
                        try { //等待更多记录
                            // Waits on this object's lock for at most one second or until
                            // notified, so new records are checked for at least once per second.
                            this.wait(delay);
                        } catch (InterruptedException e1) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
            }
            settings.drawFinished();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("EMFObject->drawEMF(): ", String.valueOf(ex.getMessage()));
        }
    }

    public Bitmap getBitmap() {
        return canvasState.getBitmap();
    }

    public synchronized int getDrawCount() {
        return drawCount;
    }

    public synchronized DrawOp getRecord(int index) {
        return (DrawOp) records.get(index);
    }

    public RectShape getScaledBounds(int scale) {
        RectShape result = null;
        if (bounds != null) {
            // Each component is multiplied by scale before dividing by scaleBase, to keep integer
            // precision. Bounds 400 wide with scaleBase 250 and scale 100 give 400*100/250 = 160.
            // scaleBase must be non-zero once bounds are set; before that the result is null.
            result = new RectShape(bounds.x * scale / scaleBase,
                    bounds.y * scale / scaleBase,
                    bounds.width * scale / scaleBase,
                    bounds.height * scale / scaleBase);
        }
        return result;
    }

    public synchronized String getComments() {
        return commentLog.toString();
    }

    public int getHeight() {
        return bounds.height;
    }

    public synchronized String getInfo() {
        return infoLog.toString();
    }

    public synchronized String getWarnings() {
        return warningLog.toString();
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public RectShape getBounds() {
        return bounds;
    }

    public int getWidth() {
        return bounds.width;
    }

    /**
     * maxDraw is stored in maxWidth, which getMaxWidth returns.
     */
    public synchronized void setDrawCount(int drawCount, int maxDraw) {
        this.drawCount = drawCount;
        maxWidth = maxDraw;
    }

    public synchronized boolean isDone() {
        return done;
    }

    //标记为加载中并创建加载器
    protected void startLoading(int taskAmount, boolean loadNow) {
        // The object is marked as loading before the loader is created, so isLoading and draw
        // report true from the start.
        setLoading(true);
        if (loadNow) {
            // Immediate loading passes true for all three flags; deferred loading passes false for
            // all three.
            new EmfLoader(this, stream, taskAmount, true, true, true);
        } else {
            new EmfLoader(this, stream, taskAmount, false, false, false);
        }
    }

    public synchronized void setDone(boolean done) {
        this.done = done;
        // Marking the object done also raises drawCount to the stored maximum.
        drawCount = maxWidth;
    }

    public void setBounds(RectShape newBounds, int newScaleBase) {
        bounds = newBounds;
        scaleBase = newScaleBase;
    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOffsetX(int x) {
        offsetX = x;
    }

    public void setOffsetY(int y) {
        offsetY = y;
    }
}
