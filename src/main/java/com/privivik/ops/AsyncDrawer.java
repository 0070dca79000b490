/*
 * Holds a GraphicsContext and RenderState and applies one DrawOp to them. setCallback applies the
 * op at once on the calling thread. start applies it again on a new thread while the caller blocks
 * on a ConditionVariable until that thread opens it. The DecodeSettings hooks do nothing, and
 * isCancelled always returns false.
 */
package com.privivik.ops;

import android.graphics.Bitmap;
import android.os.ConditionVariable;
import android.util.Log;
import com.talvetix.core.draw.GraphicsContext;

public class AsyncDrawer implements DecodeSettings, Runnable {
    private DrawOp callback;
    private Thread worker;
    private ConditionVariable doneSignal = new ConditionVariable(false);
    public GraphicsContext context;
    public RenderState renderState;

    public AsyncDrawer(GraphicsContext object, RenderState state) {
        context = object;
        renderState = state;
    }

    protected void runCallback() {
        if (callback != null) {
            callback.apply(context, renderState);
        }
    }

    public Bitmap getBitmap() {
        return context.getBitmap();
    }

    public DrawOp getCallback() {
        return callback;
    }

    @Override
    public void run() {
        try {
            runCallback();
            // The signal is opened on the OutOfMemoryError path as well, so the thread waiting in
            // start is released there too.
            doneSignal.open();
        } catch (OutOfMemoryError e) {
            doneSignal.open();
            Log.d("EMFDrawer->run(): ", e.getMessage());
        }
    }

    public void setCallback(DrawOp obj) {
        callback = obj;
        // The op is stored and then drawn immediately on the calling thread, before any worker
        // thread is started.
        callback.apply(context, renderState);
    }

    protected void start() {
        worker = new Thread(this);
        worker.start();
        // block() returns only after run opens the signal, so start does not return until the
        // worker has finished drawing.
        doneSignal.block();
    }

    @Override
    public void drawFinished() {
    }

    @Override
    public void drawUpdated() {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
