/*
 * Focus listener for an input field, built in one of two modes by its constructor. Exactly one of
 * mDelete and mDivider is set, and onFocusChange branches on which one it is.
 */
package com.kf.core.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.core.bean.EventBusMessage;
import com.kf.core.constants.KFChannelCode;

import org.greenrobot.eventbus.EventBus;

/**
 * 焦点监听：with a delete icon it also asks the login screen to move its underline ("show_line");
 * with a divider it just shows the divider while focused.
 */
public class FocusChangeUtil implements View.OnFocusChangeListener {

    private final EditText mEditText;
    private final ImageView mDelete;
    private final TextView mDivider;

    public FocusChangeUtil(EditText editText, ImageView delete) {
        mEditText = editText;
        mDelete = delete;
        mDivider = null;
    }

    public FocusChangeUtil(EditText editText, TextView divider) {
        mEditText = editText;
        mDelete = null;
        mDivider = divider;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Divider mode only toggles visibility. INVISIBLE keeps the layout space, so nothing
        // shifts when focus leaves.
        if (mDivider != null) {
            mDivider.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        if (hasFocus) {
            // Only gaining focus posts the event, with the focused view as its payload. Losing
            // focus posts nothing.
            EventBus.getDefault().post(new EventBusMessage<>(KFChannelCode.EventBusCode.LOGIN_SHOW_EDIT_LINE, v));
        }
        // Runs on both gain and loss, leaving the icon decision to TextWatcherUtil with the
        // current focus state.
        TextWatcherUtil.showDelete(mEditText, mDelete, hasFocus);
    }
}
