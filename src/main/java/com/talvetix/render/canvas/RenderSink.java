package com.talvetix.render.canvas;

import com.app.canvas.style.ImageLoader2;
import com.app.canvas.style.Size;

import java.io.InputStream;

/**
 * A target that renders a picture stream through an ImageLoader2, with its tile, zoom and scale
 * settings.
 */
public interface RenderSink {
    void setDebug(boolean flag);

    ImageLoader2 getDecoder();

    void setDecoderInstance(ImageLoader2 decoder);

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
