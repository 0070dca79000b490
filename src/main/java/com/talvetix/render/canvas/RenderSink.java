package com.talvetix.render.canvas;

import com.app.canvas.style.WmfDecoder;
import com.app.canvas.style.Size;

import java.io.InputStream;

/**
 * A target that renders a picture stream through an WmfDecoder, with its tile, zoom and scale
 * settings.
 */
public interface RenderSink {
    void setDebug(boolean flag);

    WmfDecoder getDecoder();

    void setDecoderInstance(WmfDecoder decoder);

    int getZoom();

    Size getTileSize();

    Size getMaxSize();

    double getScale();

    int getAngle();

    boolean isOffThread();

    boolean isCancelled();

    void recycle();

    void setSource(InputStream in);

    void setInput(InputStream in);

    void setZoom(int zoom);

    void setTileSize(Size tileSize);

    void setMaxSize(Size size);

    void setScale(double scale);

    void setOverlap(int overlap);

    void setPadding(int size);

    void reset();

    int getFlags();
}
