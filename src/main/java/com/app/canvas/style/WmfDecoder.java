/*
 * Parses a WMF stream into a list of drawing commands and replays them. The constructor runs
 * StreamParser, whose constructor reads the whole stream: it appends commands, sets the frame rect
 * from a placeable header, records errors, then clears the loading flag and notifies. render
 * applies the commands in order to a painter and state, and waits while loading is set so that
 * later additions are still drawn. This object's monitor guards the command list, the texts and
 * the loading flag.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WmfDecoder {
    public static final String LOAD_FINISHED = "loadFinished";
    public static final String SIZE_LOADED = "sizeLoaded";
    public static final String HAS_LOADED = "hasLoaded";
    private boolean loading;
    private boolean looping;
    LittleEndianInputStream reader;
    private List commands;
    private StringBuffer statusText = new StringBuffer("");
    private StringBuffer infoText = new StringBuffer("");
    private StringBuffer errorText = new StringBuffer("");
    private StringBuffer logText = new StringBuffer("");
    private int frameCount;
    private int frameIndex;
    private int baseSize;
    private int progressStep;
    private int progressBase;
    private RectShape frameRect;

    public WmfDecoder(InputStream in) {
        this(in, true);
    }

    public WmfDecoder(InputStream stream, boolean continueOnError) {
        reader = new LittleEndianInputStream(stream);
        commands = new ArrayList();
		 // StreamParser's constructor finishes the whole parse before it returns, so loading is
		 // already false when this constructor ends.
		 startLoader(250, continueOnError);
    }

    /**
     * Synchronized like getCommand, so appends by the parser and reads by render never overlap.
     */
    public synchronized void addCommand(DrawCommand command) {
        commands.add(command);
    }

    public synchronized void appendLog(String text) {
        logText.append(text).append("\n");
    }

    public synchronized void appendInfo(String text) {
        infoText.append(text).append("\n");
    }

    public synchronized void appendError(String text) {
        errorText.append(text).append("\n");
    }

    /**
     * i survives across passes, so each command is applied exactly once even when the list grows
     * between passes. The loop ends only when loading is clear and i has reached the list size;
     * renderListener is then called once and must not be null.
     */
    public void render(Painter painter, RenderState state, RenderListener renderListener, int renderTimer) {
        int i;
        i = 0;
        boolean running = true;
        // draw at least once, then keep drawing new commands until loading has finished
        while (running) {
            for (; i < commands.size(); i++) {
                DrawCommand command = getCommand(i);
                command.apply(painter, state);
            }
            synchronized (this) {
                if (isLoading()) {
                    try {
                        // Waits at most a second for the parser's notify; an interrupt just ends
                        // the wait early and the loop checks again.
                        wait(1000);
                    } catch (InterruptedException e) {
                    }
                } else if (i >= commands.size())
                    running = false;
            }
        }
        renderListener.onRenderComplete();
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public synchronized DrawCommand getCommand(int i) {
        return (DrawCommand) commands.get(i);
    }

    public synchronized String getLog() {
        return logText.toString();
    }

    /**
     * frameRect is set only from a placeable header, so without one this throws
     * NullPointerException.
     */
    public int getHeight() {
        return frameRect.height;
    }

    public synchronized String getInfo() {
        return infoText.toString();
    }

    public synchronized String getErrors() {
        return errorText.toString();
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getWidth() {
        return frameRect.width;
    }

    /**
     * Each field is multiplied by scale before it is divided by baseSize in int math; for example,
     * width 2880 with baseSize 1440 and scale 96 gives 192. Returns null when there was no
     * placeable header.
     */
    public RectShape getScaledRect(int scale) {
        return frameRect != null ?
                new RectShape(frameRect.x * scale / baseSize,
                        frameRect.y * scale / baseSize,
                        frameRect.width * scale / baseSize,
                        frameRect.height * scale / baseSize) : null;
    }

    public synchronized void setFrame(int frameToSet, int countToSet) {
        frameIndex = frameToSet;
        frameCount = countToSet;
    }

    public boolean isLooping() {
        return looping;
    }

    public synchronized void setLooping(boolean toSet) {
        looping = toSet;
        frameIndex = frameCount;
    }

    protected void startLoader(int statusMask, boolean demo) {
        // Loading is set before parsing because the parser clears it when it is done.
        setLoading(true);
        if (demo)
            new StreamParser(this, reader, statusMask, true, true, true);
        else
            new StreamParser(this, reader, statusMask, false, false, false);
    }

    public synchronized void setLoading(boolean toSet) {
        loading = toSet;
    }

    public void setProgressBase(int progressBase) {
        this.progressBase = progressBase;
    }

    public void setProgressStep(int progressStep) {
        this.progressStep = progressStep;
    }

    public void setFrameRect(RectShape frameRect, int baseSize) {
        this.frameRect = frameRect;
        this.baseSize = baseSize;
    }
}
