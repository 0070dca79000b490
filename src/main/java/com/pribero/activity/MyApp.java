package com.pribero.activity;

import android.app.Application;

public class MyApp extends Application {
    /** The resource package, read by XMAutoBindView to look ids up by field name. */
    public static String pakageName;

    @Override
    public void onCreate() {
        super.onCreate();
        pakageName = getPackageName();
    }
}
