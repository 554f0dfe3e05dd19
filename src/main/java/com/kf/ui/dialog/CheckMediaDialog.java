/*
 * BaseDialog that closes on a touch outside its window or on the back key.
 */
package com.kf.ui.dialog;

import android.content.Context;

import com.kf.ui.base.BaseDialog;

/**
 * 提示弹窗，没有按钮，点击外部关闭
 */
public class CheckMediaDialog extends BaseDialog {

    public CheckMediaDialog(Context context, int layoutId) {
        super(context, layoutId);
        setCanceledOnTouchOutside(true);
    }
}
