/*
 * BaseDialog that back presses and outside touches cannot cancel, so it closes only when code
 * calls dismiss.
 */
package com.kf.ui.dialog;

import android.content.Context;

import com.kf.ui.base.BaseDialog;

/**
 * 退出支付确认弹窗
 */
public class PayOutDialog extends BaseDialog {

    public PayOutDialog(Context context, int layoutId) {
        super(context, layoutId);
        setCancelable(false);
    }
}
