/*
 * Fills the registration form with a generated account and password. The UI updates run on the UI
 * thread, and failures show a toast.
 */
package com.kf.ui.activity;

import com.kf.core.bean.UnionUserInfo;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.utils.UiUtil;

class RegisterAccountFillCallback implements UnionCallBack<UnionUserInfo> {
    final RegisterActivity activity;

    RegisterAccountFillCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UnionUserInfo userInfo) {
        // Edits are posted to the UI thread because this callback may be invoked from elsewhere.
        activity.runOnUiThread(() -> {
            RegisterActivity.getAccountEditText(activity).setText(userInfo.getUserAccount());
            RegisterActivity.getPwdEditText(activity).setText(userInfo.getPassword());
            // Both cursors are moved to the end of their text, and the account field is focused
            // last so it keeps the focus.
            RegisterActivity.getPwdEditText(activity).setSelection(RegisterActivity.getPwdEditText(activity).getText().length());
            RegisterActivity.getAccountEditText(activity).setSelection(RegisterActivity.getAccountEditText(activity).getText().length());
            RegisterActivity.getAccountEditText(activity).requestFocus();
        });
    }

    @Override
    public void onFailure(int code, String message) {
        // On failure the form is left as it is; only the message is shown.
        UiUtil.showShortToastOnUiThread(activity, message);
    }
}
