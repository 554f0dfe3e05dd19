/*
 * Form page that either binds a phone number to the current user or unbinds the number already
 * bound. The mode is chosen during view setup, from whether the cached user info holds a phone.
 * Both buttons route to onClick. The code button requests an SMS of the matching type. Submit
 * validates the phone and code, calls the bind or unbind API, then updates the cached phone, shows
 * a toast and closes the page.
 */
package com.kf.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.kf.core.constants.KFChannelCode;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.user.UserManager;
import com.kf.core.utils.UiUtil;
import com.kf.core.utils.ValidatorUtil;
import com.kf.ui.base.BaseFragment;

/**
 * 绑定手机 / 解绑手机：已绑定手机号时为解绑。
 */
public class BindPhoneFragment extends BaseFragment {

    private EditText mEtxPhone, mEtxCode;
    private Button mBtnGetCode, mBtnSubmit;
    private boolean mUnbind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(UIManager.getLayout(getContext(), "kf_fragment_bind_phone"), container, false);
    }

    @Override
    protected void initView() {
        mEtxPhone = findView("kf_etx_phone");
        mEtxCode = findView("kf_etx_verify_code");
        mBtnGetCode = findView("kf_btn_get_code");
        mBtnSubmit = findView("kf_btn_submit");
    }

    @Override
    protected void initVariable() {
        String phone = UserManager.getInstance().getUserInfo().getPhone();
        // An empty or null stored phone means bind mode, and any other value means unbind mode.
        mUnbind = !TextUtils.isEmpty(phone);
        if (mUnbind) {
            mEtxPhone.setText(phone);
            // In unbind mode the field shows the bound number and is locked, so the code is
            // requested and submitted for that same number.
            mEtxPhone.setEnabled(false);
        }
    }

    @Override
    protected void initListener() {
        mBtnGetCode.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String phone = mEtxPhone.getText().toString().trim();
        if (v == mBtnGetCode) {
            // The SMS type follows the mode fixed in initVariable; for example, a user with a
            // bound phone gets UNBIND_PHONE.
            sendSmsCode(getContext(), mBtnGetCode, phone, mUnbind ? KFChannelCode.SmsType.UNBIND_PHONE : KFChannelCode.SmsType.BIND_PHONE);
            return;
        }
        String code = mEtxCode.getText().toString().trim();
        // A click from any other view, an invalid phone or an invalid code stops here before any
        // request. checkPhone shows its own toast.
        if (v != mBtnSubmit || !checkPhone(getContext(), phone) || !ValidatorUtil.validateSmsCode(getContext(), code)) {
            return;
        }
        // The activity and the mode are read now because the callback runs later, possibly after
        // the fragment's state has changed.
        Activity activity = getActivity();
        boolean unbind = mUnbind;
        UnionCallBack<Object> callBack = new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Keeps the cached user info in step with the result. Unbinding stores "", so a
                // later visit opens in bind mode.
                UserManager.getInstance().getUserInfo().setPhone(unbind ? "" : phone);
                UiUtil.showShortToastOnUiThread(activity, unbind ? "解绑成功" : "绑定成功");
                closePage(activity);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        };
        if (unbind) {
            HttpHelper.getInstance().unbindPhone(phone, code, callBack);
        } else {
            HttpHelper.getInstance().bindPhone(phone, code, callBack);
        }
    }
}
