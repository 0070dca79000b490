/*
 * Draws a pill-shaped toggle: green with the knob on the right when checked, grey with it on the
 * left otherwise. The checked flag is the only state. setChecked just repaints. performClick,
 * which taps reach because the view is made clickable, flips the flag and then reports the new
 * value.
 */
package com.selsavel.chunghop.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch; a tap flips it and tells the listener, setChecked does not.
 */
public class WiperSwitch extends View {
    private boolean checked;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
    }

    public WiperSwitch(Context context) {
        this(context, null);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        if (listener != null)
            listener.OnChanged(this, checked);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so both ends are round. For example, a 100 by 40
        // view gets radius 20 and a knob of radius 18, centred at x 20 or x 80.
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(checked ? Color.rgb(76, 175, 80) : Color.LTGRAY);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
    }
}
