/*
 * Stores the map mode that toDeviceX and toDeviceY use to turn logical coordinates into pixels.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetMapModeOp extends DrawCommand {
    int mapMode;

    public SetMapModeOp(int mapMode) {
        this.mapMode = mapMode;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setMapMode(this.mapMode);
    }
}
