/*
 * Hosts the payment web page and keeps it open until the user finishes or backs out. initView
 * checks the incoming intent and hands it to PayModel.loadWeb, or closes the screen if data is
 * missing. EventBus messages on the main thread start or cancel a 10-second timeout, or close the
 * screen. Back presses and the back bar first step back through the web history, then offer a quit
 * dialog. Cancelling in that dialog reports failure through the static callback that setCallback
 * must set beforehand.
 */
package com.kf.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.PayInfo;
import com.kf.core.device.screen.ScreenManager;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.model.PayModel;
import com.kf.core.res.UIManager;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.TouchUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseActivity;
import com.kf.ui.base.BaseWebView;
import com.kf.ui.dialog.PayOutDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Intent extra keys; initView requires both PAY_INFO and PAY_URL to be present before loading.
     */
    public static final String PAY_INFO = "pay_info";
    public static final String PAY_JSON = "pay_json";
    public static final String PAY_URL = "pay_url";

    /**
     * Static, so one callback is shared by every instance and outlives them; showDialog reports
     * cancellation through it.
     */
    public static UnionCallBack<Object> mUnionCallBack;
    private Context mContext;
    private RelativeLayout mBackRl;
    private BaseWebView webView = null;
    private ImageView kf_iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the white status bar and its dark icons are in place
        // before the content appears.
        ScreenManager.setWindowStatusBarColor(this, UIManager.getColor(this, "kf_white"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        //注册事件接受者
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent first, because initView reads the pay extras from
        // getIntent().
        setIntent(intent);
        // initView must come before initListener, since initListener uses mBackRl, which initView
        // assigns.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.setEnabled(true);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void initView() {
        // The layout is looked up by name at runtime rather than through a compiled R id.
        int layout = getResources().getIdentifier("kf_activity_pay",
                "layout", getPackageName());
        setContentView(layout);
        BindViewUtil.bind(this);
        mContext = this;

        mBackRl = (RelativeLayout) BindViewUtil.getView("kf_back_rl");
        webView = (BaseWebView) BindViewUtil.getView("kf_webpay");
        kf_iv_back = (ImageView) BindViewUtil.getView("kf_iv_back");

        mBackRl.setOnTouchListener(this);
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        String payUrl = getIntent().getStringExtra(PAY_URL);
        // If either extra is absent, the screen shows a toast and closes instead of loading a
        // page; PAY_JSON is not checked here.
        if (payInfo == null || payUrl == null) {
            UiUtil.showShortToast(this, "自动退出当前支付界面");
            finish();
        } else {
            PayModel.loadWeb(this, getIntent());
        }
    }

    /**
     * 10 * 1000 ms gives a 10-second limit with 1-second ticks; onTick does nothing, so only
     * expiry matters.
     */
    CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // On expiry it removes the loading tip and tells the user the request timed out.
            dismissTip(mContext);
            UiUtil.showShortToast(PayActivity.this, "网络请求超时，请关闭界面重试");
        }
    };

    /**
     * Handles three string commands; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCountMessage(EventBusMessage<String> msg) {
        switch (msg.getMessage()) {
            case "START_COUNT":
                // START_COUNT begins the 10-second timeout, and STOP_COUNT cancels it before it
                // expires.
                countDownTimer.start();
                break;
            case "STOP_COUNT":
                countDownTimer.cancel();
                break;
            case "FINISH_PAY":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initListener() {
        mBackRl.setOnClickListener(this);
    }

    //拦截返回键
    @Override
    public void onBackPressed() {
        // Web history comes first: the quit dialog appears only when the page has nothing to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showDialog();
        }
    }

    public void showDialog() {
        new PayOutDialog(this,
                UIManager.getLayout(this, "kf_dialog_pay_quit"))
                .addListener("kf_btn_pay_cancel", dialog -> {
                    // Reports -1 with a cancel message to the shared callback, then dismisses the
                    // dialog and closes the screen.
                    mUnionCallBack.onFailure(-1, "取消支付");
                    dialog.dismiss();
                    finish();
                })
                .addListener("kf_btn_pay_continue", Dialog::dismiss)
                .build();
    }

    @Override
    public void onClick(View view) {
        // Same rule as onBackPressed, so the on-screen back bar and the system back key behave
        // alike.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showDialog();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the back bar gets the alpha press effect on its icon.
        if (isBack(view.getId())) {
            TouchUtil.OnTouchAlpha(motionEvent, (RelativeLayout) view, kf_iv_back);
        }
        // Returning false leaves the touch unconsumed, so the back bar still receives its click
        // and onClick runs.
        return false;
    }

    /**
     * 查看是否是返回按钮
     */
    private boolean isBack(int id) {
        return id == mBackRl.getId();
    }

    public static void setCallback(UnionCallBack payCallback) {
        PayActivity.mUnionCallBack = payCallback;
    }

    @Override
    public void finish() {
        super.finish();
    }

    //解除注册事件接受者
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from showing a toast after the activity is gone.
        EventBus.getDefault().unregister(this);
        countDownTimer.cancel();
    }
}
