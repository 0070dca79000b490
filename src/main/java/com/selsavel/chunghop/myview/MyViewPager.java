/*
 * A plain ViewPager subclass with the two usual constructors. The second is the one layout
 * inflation calls with the XML attributes.
 */
package com.selsavel.chunghop.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The main screen's pager, declared in activity_main. */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
