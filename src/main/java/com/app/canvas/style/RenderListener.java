package com.app.canvas.style;

/**
 * Told by WmfDecoder.render once every command has been replayed.
 */
public interface RenderListener {
    default void onRenderComplete() {
    }
}
