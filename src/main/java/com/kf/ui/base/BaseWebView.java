/*
 * WebView that enables JavaScript and DOM storage in every constructor, so instances created in
 * code and from XML layouts behave alike.
 */
package com.kf.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 开启JavaScript的WebView；链接默认在本控件内打开，直到调用者换掉WebViewClient。
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage and sessionStorage.
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
