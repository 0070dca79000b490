/*
 * Stand-in for the number-picker backport net.simonvt:android-numberpicker, which is published
 * only as an apklib. The platform's android.widget.NumberPicker does the work.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
