/*
 * Lets callers register a listener typed to this subclass. setOnChangedListener wraps it in a
 * base-class listener that forwards each change with this view in place of the base reference.
 */
package com.selsavel.chunghop.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The air-conditioner screen's °C/°F switch: a WiperSwitch whose listener is given this type.
 */
public class WiperSwitchTemp extends WiperSwitch {

    public interface OnChangedListener {
        void OnChanged(WiperSwitchTemp wiperSwitch, boolean checkState);
    }

    public WiperSwitchTemp(Context context) {
        super(context);
    }

    public WiperSwitchTemp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the earlier listener, since the base class keeps only one.
     */
    public void setOnChangedListener(final OnChangedListener listener) {
        super.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                listener.OnChanged(WiperSwitchTemp.this, checkState);
            }
        });
    }
}
