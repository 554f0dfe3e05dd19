/*
 * BaseDialog that back presses and outside touches cannot cancel, so it closes only when code
 * calls dismiss.
 */
package com.kf.ui.dialog;

import android.content.Context;

import com.kf.ui.base.BaseDialog;

/**
 * 切换账号确认弹窗
 */
public class ChangeAccountDialog extends BaseDialog {

    public ChangeAccountDialog(Context context, int layoutId) {
        super(context, layoutId);
        setCancelable(false);
    }
}
