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
        Region clipRegion = s.getClipRegion();
        if (clipRegion != null) {
            p.canvas.clipRegion(clipRegion);
        }
        SetRopOp.applyRop(p, s.getRasterOp());
    }
}
