/*
 * Wires the phone-binding dialog. The close icon dismisses it, the code button requests an SMS
 * code for the typed number, and submit validates the phone and code before calling bindPhone. On
 * success the cached user's phone is updated, a toast is shown and the dialog is dismissed. On
 * failure only the returned message is shown. The stateless singleton can serve every dialog
 * because all views are captured per call.
 */
package com.kf.core.model;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.kf.core.constants.KFChannelCode;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.IDialog;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.user.UserManager;
import com.kf.core.utils.UiUtil;
import com.kf.core.utils.ValidatorUtil;
import com.kf.ui.base.BaseFragment;

/**
 * 绑定手机号弹框 (kf_dialog_request_bind_phone)
 */
public class PhoneBindModel implements IDialog {

    private static final PhoneBindModel sInstance = new PhoneBindModel();

    public static PhoneBindModel getInstance() {
        return sInstance;
    }

    @Override
    public void onClick(Context context, Dialog dialog) {
        // Views are looked up by resource name at call time, so onClick must run after the
        // dialog's content view is set.
        EditText phoneEt = dialog.findViewById(UIManager.getID(context, "kf_etx_phone"));
        EditText codeEt = dialog.findViewById(UIManager.getID(context, "kf_etx_verify_code"));
        Button codeBtn = dialog.findViewById(UIManager.getID(context, "kf_btn_get_code"));
        Button submitBtn = dialog.findViewById(UIManager.getID(context, "kf_btn_submit"));
        dialog.findViewById(UIManager.getID(context, "kf_cancel_iv")).setOnClickListener(v -> dialog.dismiss());

        // The phone number is read when the button is pressed, not when the listener is set, so
        // the latest input is used.
        codeBtn.setOnClickListener(v -> BaseFragment.sendSmsCode(context, codeBtn,
                phoneEt.getText().toString().trim(), KFChannelCode.SmsType.BIND_PHONE));

        submitBtn.setOnClickListener(v -> {
            String phone = phoneEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            // An invalid phone stops before the code is checked, and either failure returns
            // without sending a request.
            if (!BaseFragment.checkPhone(context, phone) || !ValidatorUtil.validateSmsCode(context, code)) {
                return;
            }
            HttpHelper.getInstance().bindPhone(phone, code, new UnionCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    UserManager.getInstance().getUserInfo().setPhone(phone);
                    UiUtil.showShortToastOnUiThread(context, "绑定成功");
                    // The result may arrive off the main thread, so the dismiss is posted to the
                    // button's view queue and the toasts use the UI-thread helper.
                    submitBtn.post(dialog::dismiss);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The dialog stays open, so the user can correct the input and submit again.
                    UiUtil.showShortToastOnUiThread(context, msg);
                }
            });
        });
    }
}
