package com.app.canvas.style;

/**
 * Told by ImageLoader2.render once every command has been replayed.
 */
public interface RenderListener {
    default void onRenderComplete() {
    }
}
