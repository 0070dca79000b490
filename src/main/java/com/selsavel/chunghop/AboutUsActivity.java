package com.selsavel.chunghop;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.selsavel.chunghop.global.AppSets;

/**
 * The "about us" web page, in Chinese or English as the phone's language is.
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webview = new WebView(this);
        setContentView(webview);
        webview.loadUrl(getUrl());
    }

    protected String getUrl() {
        return AppSets.isChinese ? AppSets.ABOUT_US_URL : AppSets.ABOUT_US_URL_EN;
    }
}
