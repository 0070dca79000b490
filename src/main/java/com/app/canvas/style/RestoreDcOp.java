package com.app.canvas.style;

import android.graphics.Region;

import com.talvetix.render.canvas.draw.Painter;

class RestoreDcOp extends DrawCommand {
    int index;

    public RestoreDcOp(int index) {
        this.index = index;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.restoreState(this.index);
        // -n takes back the canvas (and its clip) saved n SAVEDCs ago, as far as the canvas has one
        p.canvas.restoreToCount(Math.max(1, p.canvas.getSaveCount() + this.index));
        Region clipRegion = s.getClipRegion();
        if (clipRegion != null) {
            p.canvas.clipRegion(clipRegion);
        }
        SetRopOp.applyRop(p, s.getRasterOp());
    }
}
