/*
 * Turns a picture stream into a bitmap through an EmfObject, and exposes the values DecodeSettings
 * declares. decode builds a fresh drawing context and a render state sized by maxWidth, and load
 * keeps the EmfObject built from them and the stream. The bitmap then comes from that object.
 * Viewport and source size start at 500 by 500 and scale at 1.0. Page, viewport, source size and
 * scale keep what their setters are given; the other setters and finish do nothing.
 */
package com.talvetix.core;

import android.graphics.Bitmap;
import android.util.Log;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DecodeSettings;
import com.privivik.ops.EmfObject;
import com.privivik.ops.RenderState;
import com.privivik.ops.Size;
import com.talvetix.core.draw.RectShape;

import java.io.InputStream;

public class EmfDecoder implements DecodeSettings, Decoder {
    private EmfObject picture;
    private Thread workerThread;
    private boolean finished;
    private int page = 0;
    private Size viewport = new Size(500, 500);
    private Size sourceSize = new Size(500, 500);
    private double scale = 1.0;
    private int flags = 0;
    /**
     * maxWidth reaches decoding only through the RenderState built in decode.
     */
    private int maxWidth;
    private RectShape frame;

    public EmfDecoder(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public Bitmap decode(InputStream bais) {
        try {
            // Any Exception or OutOfMemoryError from loading is printed and logged, and the call
            // returns null.
            load(bais, new GraphicsContext(), new RenderState(maxWidth));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.d("convertToBitmap()->loadEMF(): ", String.valueOf(e.getMessage()));
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("convertToBitmap()->loadEMF(): ", String.valueOf(e.getMessage()));

            return null;
        }

        // Read once into a local, so the null check and the call see the same object even if
        // picture is reassigned between them.
        EmfObject picture = this.picture;
        if (picture != null) {
            return picture.getBitmap();
        }
        return null;
    }

    @Override
    public EmfObject getPicture() {
        return picture;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public Size getViewport() {
        return viewport;
    }

    @Override
    public Size getSourceSize() {
        return sourceSize;
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public boolean isOffThread() {
        // workerThread is not assigned anywhere in this class, so the comparison is against null
        // and returns true on every thread.
        return Thread.currentThread() != workerThread;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }


    @Override
    public void load(InputStream inputStream, GraphicsContext ctx, RenderState renderState) {
        picture = new EmfObject(inputStream, ctx, renderState);
    }

    @Override
    public void setPicture(EmfObject pict) {

    }

    @Override
    public void setCancelled(boolean b) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setDelay(int delay) {

    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setQuality(int flags) {

    }

    @Override
    public void setViewport(Size viewport) {
        this.viewport = viewport;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void setStream(InputStream bais) {

    }

    @Override
    public void setSourceSize(Size size) {
        this.sourceSize = size;
    }

    @Override
    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public void finish() {

    }
}
