package com.kf.core.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.kf.core.KFChannelApplication;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.PayInfo;
import com.kf.core.bean.SdkInfo;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.activity.PayActivity;
import com.kf.ui.base.BaseActivity;
import com.kf.ui.base.BaseWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付模型
 */
public class PayModel {

    /**
     * 支付的url
     */
    private static final String PAY_URL = "pay_url";

    /**
     * 支付的json
     */
    private static final String PAY_JSON = "pay_json";

    /**
     * 支付的详细信息
     */
    private static final String PAY_INFO = "pay_info";

    /**
     * Alipay的支付请求
     */
    private static String platformapiUrl = "";

    /**
     * 加载支付界面
     */
    public static void loadWeb(final Context context, Intent intent) {
        // 获取参数
        final String payJson = String.valueOf(intent.getSerializableExtra(PayModel.PAY_JSON));
        // The PAY_* constants are private, so whoever builds the Intent must use the same literal
        // key strings.
        final String payUrl = intent.getStringExtra(PayModel.PAY_URL);
        final PayInfo payInfo = (PayInfo) intent.getSerializableExtra(PayModel.PAY_INFO);

        //加载webview布局
        final BaseWebView webViewContent = (BaseWebView) BindViewUtil.getView("kf_webpay");

        WebSettings webSettings = webViewContent.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // Appends " KFGameAndroidShell" to the default user agent, so every request from this web
        // view carries that token.
        userAgent += " KFGameAndroidShell";
        webSettings.setUserAgentString(userAgent);

        webViewContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading 1= " + url);
                // Checked first: any URL starting with "http" is loaded by the web view itself, so
                // the checks below only ever see other schemes.
                if (url.startsWith("http")) {
                    LogUtil.d("shouldOverrideUrlLoading 2= " + url);
                    return false;
                }
                // A fail link hides the page and posts "FINISH_PAY", and the web view is left to
                // handle the URL.
                if (url.startsWith("jxgame://result=fail")) {
                    webViewContent.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(new EventBusMessage("FINISH_PAY"));
                    return false;
                }
                // Any remaining URL containing "success" counts as paid. The purchase event is
                // reported only when the amount exceeds SdkInfo's pay value limit. PayActivity's
                // callback is notified at once with null, and the activity finishes one second
                // later.
                if (url.contains("success")) {
                    if (KFChannelApplication.getActionSDK() != null) {
                        if (payInfo.getAmount() > SdkInfo.getInstance().getPayValueLimit()) { // 打点(如果购买金额超过某个值)
                            KFChannelApplication.getActionSDK().onPurchase(null, null, null, 1, null, null, true, payInfo.getAmount());
                        }
                    }
                    new Handler().postDelayed(((Activity) context)::finish, 1000);
                    PayActivity.mUnionCallBack.onSuccess(null);
                    return true;
                }
                // The alipays link is stored and the web view disabled; the link then falls
                // through to the ACTION_VIEW launch below.
                if (url.startsWith("alipays://platformapi/startApp")) {
                    webViewContent.setEnabled(false);
                    platformapiUrl = url;
                } else if (url.startsWith("https://mclient.alipay.com/h5Continue.htm?")) {
                    LogUtil.d("shouldOverrideUrlLoading 4= " + url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(platformapiUrl));
                    context.startActivity(intent);
                }
                // Every non-http URL that reaches here is offered to the system. If no app opens
                // it, the exception is caught and alipay links show an install hint; returning
                // true still keeps the web view from loading the URL.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    if (url.contains("alipay")) {
                        UiUtil.showShortToast(context, "请先安装支付宝");
                    }
                    e.printStackTrace();
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading tip and the EventBus counter start with each page load and stop in
                // onPageFinished.
                BaseActivity.showTip(context);
                EventBus.getDefault().post(new EventBusMessage("START_COUNT"));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BaseActivity.dismissTip(context);
                EventBus.getDefault().post(new EventBusMessage("STOP_COUNT"));
                // evaluateJavascript exists only from API 19 (KITKAT); on older devices the page
                // never receives the payload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // JSON.toJSONString turns the string payJson into a quoted, escaped JavaScript
                    // string literal, so initJXPage receives text. Because of String.valueOf, a
                    // missing extra arrives as the text "null".
                    view.evaluateJavascript(String.format("initJXPage(%s);", JSON.toJSONString(payJson)), null);
                }
            }
        });

        LogUtil.d("pay_ui = " + payUrl);
        webViewContent.loadUrl(payUrl);
    }
}
