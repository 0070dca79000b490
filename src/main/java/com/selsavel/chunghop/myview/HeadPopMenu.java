/*
 * Builds a popup whose content is a vertical list of two text items: rename, with code 1, and
 * delete, with code 2. Callers set the listener and the device before showing it. A tap hands the
 * item's code, together with whichever device was set last, to the listener. While no listener is
 * set, a tap does nothing, and the popup does not close itself on a tap.
 */
package com.selsavel.chunghop.myview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsavel.chunghop_eight.R;
import com.valrirex.protocol.common.device.CommonDevice;

/**
 * The title bar's menu on a device screen: rename (1) or delete (2) the device it was given.
 */
public class HeadPopMenu extends PopupWindow {
    private MyPopViewListener listener;
    /**
     * Read at tap time, not when the items are built, so setDevice may be called after
     * construction. If it is never set, null is passed on.
     */
    private CommonDevice device;

    public interface MyPopViewListener {
        void click(int pos, CommonDevice device);
    }

    public HeadPopMenu(Activity activity) {
        super(activity);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.addView(item(activity, R.string.edit_name, 1));
        menu.addView(item(activity, R.string.delete, 2));
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // With a background drawable set, outside touches and focus let a tap elsewhere or the
        // back key close the popup.
        setFocusable(true);
    }

    private TextView item(Activity activity, int text, final int pos) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setPadding(48, 32, 48, 32);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.click(pos, device);
            }
        });
        return item;
    }

    public void setListener(MyPopViewListener listener) {
        this.listener = listener;
    }

    public void setDevice(CommonDevice device) {
        this.device = device;
    }
}
