/*
 * Keeps the WebView from following links. Each navigation URL is logged, and returning true means
 * the WebView loads none of them.
 */
package com.kf.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kf.core.utils.LogUtil;

class RegisterWebViewClient extends WebViewClient {
    final RegisterActivity activity;

    RegisterWebViewClient(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("shouldOverrideUrlLoading = " + url);
        return true;
    }
}
