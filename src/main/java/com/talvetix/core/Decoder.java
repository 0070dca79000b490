package com.talvetix.core;

import com.privivik.ops.EmfObject;
import com.privivik.ops.RenderState;
import com.privivik.ops.Size;
import com.talvetix.core.draw.GraphicsContext;

import java.io.InputStream;

/**
 * A metafile decoder: loads a picture from a stream into a graphics context and holds the
 * settings it is shown with.
 */
public interface Decoder {

    EmfObject getPicture();

    int getPage();

    Size getViewport();

    Size getSourceSize();

    double getScale();

    int getFlags();

    boolean isOffThread();

    boolean isFinished();

    void load(InputStream inputStream, GraphicsContext ctx, RenderState renderState);

    void setPicture(EmfObject pict);

    void setCancelled(boolean b);

    void reset();

    void setDelay(int delay);

    void setPage(int page);

    void setQuality(int flags);

    void setViewport(Size viewport);

    int getCount();

    void setStream(InputStream stream);

    void setSourceSize(Size size);

    void setScale(double scale);

    void finish();
}
