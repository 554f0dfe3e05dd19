/*
 * Shows a centred, dialog-sized web page loaded from the "noticeUrl" intent extra. It reports
 * completion through a static UnionCallBack when the next button or back is pressed. The callback
 * must be set with setNoticeUnionCallBack before the screen opens; both exits call onSuccess(null)
 * and then finish.
 */
package com.kf.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.kf.core.interf.UnionCallBack;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.ClickUtil;
import com.kf.ui.base.BaseActivity;
import com.kf.ui.base.BaseWebView;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    private Button nextBtn;

    private static UnionCallBack<Object> checkUnionCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The layout is found by name at runtime through getIdentifier in the app's own package.
        setContentView(getResources().getIdentifier("kf_activity_notice", "layout", getPackageName()));
        setWindowsParams();
        BindViewUtil.bind(this);
        String noticeUrl = getIntent().getStringExtra("noticeUrl");
        BaseWebView webView = (BaseWebView) BindViewUtil.getView("kf_web_notice");
        nextBtn = (Button) BindViewUtil.getView("kf_next_btn");
        nextBtn.setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {
            // 不调用系统浏览器：链接在本页打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the tapped link itself.
                return false;
            }
        });
        webView.loadUrl(noticeUrl);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initVariable() {

    }

    private void setWindowsParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = windowManager.getDefaultDisplay().getWidth();
        @SuppressWarnings("deprecation")
        int height = windowManager.getDefaultDisplay().getHeight();
        // 获取屏幕方向
        Configuration config = getResources().getConfiguration();
        int ori = config.orientation;
        // Portrait takes 90% of the width and half the height, e.g. 1080x1920 gives 972x960.
        // Landscape takes two thirds of each, e.g. 1920x1080 gives 1280x720. Any other orientation
        // leaves the size unchanged.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            lp.width = 9 * width / 10;
            lp.height = height / 2;
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            lp.width = 2 * width / 3;
            lp.height = 2 * height / 3;
        }
        window.setAttributes(lp);
    }

    public static void setNoticeUnionCallBack(UnionCallBack<Object> unionCallBack) {
        checkUnionCallBack = unionCallBack;
    }

    @Override
    public void onBackPressed() {
        // Back counts the same as the next button: the callback succeeds and the screen closes.
        checkUnionCallBack.onSuccess(null);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == nextBtn.getId()) {
            // Rapid repeat taps are ignored, so one burst of taps fires the callback only once.
            if (ClickUtil.isClickFast(this)) {
                return;
            }
            checkUnionCallBack.onSuccess(null);
            finish();
        }
    }
}
