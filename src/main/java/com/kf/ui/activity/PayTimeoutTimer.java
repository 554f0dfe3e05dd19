/*
 * Ends a payment wait when the countdown expires, as a standalone class. When its countdown
 * finishes, it removes the loading tip on the given activity and shows a timeout toast.
 */
package com.kf.ui.activity;

import android.os.CountDownTimer;

import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseActivity;

class PayTimeoutTimer extends CountDownTimer {
    final PayActivity activity;

    PayTimeoutTimer(PayActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        BaseActivity.dismissTip(activity);
        UiUtil.showShortToast(activity, "网络请求超时，请关闭界面重试");
    }
}
