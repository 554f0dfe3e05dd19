/*
 * A TextWatcher with two modes, chosen by which constructor is used. Given a delete icon, it shows
 * or hides that icon after each edit. Given a second field and a button, it enables the button
 * only when both fields are non-empty. Only afterTextChanged does any work.
 */
package com.kf.core.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.kf.core.bean.State;

/**
 * 输入监听：either shows the field's delete icon, or enables a submit button once both fields
 * hold text.
 */
public class TextWatcherUtil implements TextWatcher {

    /**
     * The watched field. In submit mode it is the first of the two fields.
     */
    private final EditText mEditText;
    private final EditText mOther;
    private final ImageView mDelete;
    private final Button mSubmit;

    public TextWatcherUtil(EditText editText, ImageView delete) {
        this(editText, null, delete, null);
    }

    /**
     * A non-null button selects submit mode. The check reads both fields' current lengths, so the
     * result is the same whichever field fired the change.
     */
    public TextWatcherUtil(EditText first, EditText second, Button submit) {
        this(first, second, null, submit);
    }

    private TextWatcherUtil(EditText editText, EditText other, ImageView delete, Button submit) {
        mEditText = editText;
        mOther = other;
        mDelete = delete;
        mSubmit = submit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mSubmit != null) {
            // For example, "abc" in the first field and nothing in the second leaves the button
            // disabled.
            mSubmit.setEnabled(mEditText.length() > 0 && mOther.length() > 0);
        } else {
            showDelete(mEditText, mDelete, mEditText.isFocused());
        }
    }

    /**
     * The icon shows only after the user has touched a field (State.ifResume), so text filled in
     * by code leaves it hidden.
     */
    static void showDelete(EditText editText, View delete, boolean focused) {
        // All three conditions must hold. Losing focus or clearing the text hides the icon.
        delete.setVisibility(State.ifResume && focused && editText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
