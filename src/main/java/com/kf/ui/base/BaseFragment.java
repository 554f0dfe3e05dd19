/*
 * Base for the SDK's fragments. Once the view exists it runs the three init hooks in order. It
 * also offers view lookups by id name, plus shared phone checking and SMS-code sending for form
 * pages.
 */
package com.kf.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.utils.UiUtil;
import com.kf.core.utils.ValidatorUtil;

/**
 * Fragment基类：视图创建后依次调用 initView、initVariable、initListener。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view already exists here, so findView works in all three hooks.
        initView();
        initVariable();
        initListener();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The view with this id name in the fragment's layout.
     */
    protected <T extends View> T findView(String idName) {
        // Valid only while the fragment has a view. Before onCreateView returns, or after the view
        // is destroyed, getView() is null.
        return getView().findViewById(UIManager.getID(getContext(), idName));
    }

    /** validatePhoneNum only logs, so the toast is shown here. */
    public static boolean checkPhone(Context context, String phone) {
        if (ValidatorUtil.validatePhoneNum(phone)) {
            return true;
        }
        UiUtil.showShortToast(context, "请输入正确的手机号");
        return false;
    }

    /**
     * 获取验证码，成功后按钮倒计时60秒
     */
    public static void sendSmsCode(Context context, Button btn, String phone, int smsType) {
        if (!checkPhone(context, phone)) {
            return;
        }
        // The button is disabled before the request so repeated taps cannot send several codes. On
        // success it stays disabled until the countdown ends.
        btn.setEnabled(false);
        HttpHelper.getInstance().requestSmsCode(phone, smsType, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Posting to the button creates the timer on the main thread, which CountDownTimer
                // needs for its Handler.
                btn.post(() -> new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 59,400 ms left shows "59s".
                        btn.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        btn.setText("获取验证码");
                        btn.setEnabled(true);
                    }
                }.start());
            }

            @Override
            public void onFailure(int code, String msg) {
                UiUtil.showShortToastOnUiThread(context, msg);
                // On failure the button is enabled again right away, with no countdown.
                btn.post(() -> btn.setEnabled(true));
            }
        });
    }

    /**
     * Closes the page hosting this fragment; safe from any thread.
     */
    protected void closePage(Activity activity) {
        activity.runOnUiThread(activity::finish);
    }
}
