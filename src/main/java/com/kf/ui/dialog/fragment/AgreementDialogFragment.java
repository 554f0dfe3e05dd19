/*
 * Shows the user or privacy agreement in a web view inside a non-cancelable dialog sized for the
 * screen orientation. The static agreementType picks the page and the title. It keeps the privacy
 * value until the back button resets it to the user agreement. The context constructor shows a
 * loading dialog at once, and onResume closes it when the fragment comes to the foreground.
 */
package com.kf.ui.dialog.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.kf.core.res.UIManager;
import com.kf.core.utils.LogUtil;
import com.kf.ui.base.BaseDialog;
import com.kf.ui.base.BaseWebView;

public class AgreementDialogFragment extends DialogFragment {
    public static final String TYPE_PRIVACY_AGREEMENT = "TYPE_PRIVACY_AGREEMENT";
    private static final String TYPE_USER_AGREEMENT = "TYPE_USER_AGREEMENT";
    /**
     * This field is static, so a value set before one display carries over to every later fragment
     * until the back button resets it.
     */
    public static String agreementType = TYPE_USER_AGREEMENT;
    private Dialog mMyDialog;

    public AgreementDialogFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMyDialog != null) {
            mMyDialog.dismiss();
        }
    }

    /**
     * The loading dialog is shown during construction, before the fragment is attached. The
     * no-argument constructor leaves mMyDialog null, so onResume then has nothing to close.
     */
    @SuppressLint("ValidFragment")
    public AgreementDialogFragment(Context context) {
        mMyDialog = new BaseDialog(context, UIManager.getLayout(context, "kf_loading_tip_layout"));
        mMyDialog.show();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();
        if (context == null) {
            throw new NullPointerException("Context should not be null!");
        }
        // Making the fragment non-cancelable blocks back-press and outside-touch dismissal, which
        // leaves closing to the back button.
        Dialog dialog = new BaseDialog(context, UIManager.getLayout(context, "kf_activity_user_agreement"));
        setCancelable(false);
        Window window = dialog.getWindow();
        if (window == null) {
            throw new NullPointerException("Window should not be null!");
        }
        BaseWebView baseWebView = dialog.findViewById(UIManager.getID(context, "kf_webpay"));
        Button backButton = dialog.findViewById(UIManager.getID(context, "kf_iv_back"));
        TextView titleView = dialog.findViewById(UIManager.getID(context, "kf_tv_title"));
        String url;
        // Only the privacy type sets a title here; the user agreement keeps whatever title the
        // layout holds.
        if (agreementType.equals(TYPE_PRIVACY_AGREEMENT)) {
            titleView.setText("隐私协议");
            url = "https://cdn.gamesdk.example/lisenses/privacy.html";
        } else {
            url = "https://cdn.gamesdk.example/lisenses/agreement.html";
        }
        backButton.setOnClickListener(v -> {
            agreementType = TYPE_USER_AGREEMENT;
            dismiss();
        });

        // Returning true makes the web view ignore every link navigation, so it stays on the
        // loaded agreement and only logs the requested URL.
        baseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                return true;
            }
        });
        baseWebView.loadUrl(url);

        int screenOrientation = context.getResources().getConfiguration().orientation;

        WindowManager.LayoutParams params = window.getAttributes();
        // The cast requires the context to be an Activity.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // Landscape uses 350 dp width and 90% of the display height, e.g. 972 px on a display 1080
        // px high. Portrait uses a fixed 350 by 400 dp.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = UIManager.dip2px(context, 350);
            params.height = (int) (display.getHeight() * 0.9);
            window.setAttributes(params);
        } else {
            params.width = UIManager.dip2px(context, 350);
            params.height = UIManager.dip2px(context, 400);
            window.setAttributes(params);
        }
        // Clearing the decor padding makes the content fill exactly the set size. The fullscreen
        // flag hides the status bar while the dialog shows.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return dialog;
    }


}
