/*
 * Changes the logged-in user's password, or, when the container was opened with type "忘记密码",
 * resets it using a phone number and SMS code. initVariable reads that extra and shows either the
 * old-password row or the phone/code block. onClick validates the visible fields and sends
 * modifyPassword or forgetPassword. callBack builds the shared reply handler, which toasts and
 * closes the page; only the change path passes it the new password so the stored account is
 * updated.
 */
package com.kf.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.kf.core.bean.UnionUserInfo;
import com.kf.core.constants.KFChannelCode;
import com.kf.core.db.UserDao;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.user.UserManager;
import com.kf.core.utils.UiUtil;
import com.kf.core.utils.ValidatorUtil;
import com.kf.ui.base.BaseFragment;

/**
 * 修改密码；容器的 type 为"忘记密码"时改为用手机验证码重置密码（此时没有登录用户）。
 */
public class ResetPassFragment extends BaseFragment {

    private EditText mEtxOldPwd, mEtxNewPwd, mEtxPhone, mEtxCode;
    private Button mBtnGetCode, mBtnSubmit;
    /**
     * Set once in initVariable from the intent; it decides both which fields are visible and which
     * request submit sends.
     */
    private boolean mForget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(UIManager.getLayout(getContext(), "kf_fragment_reset_password"), container, false);
    }

    @Override
    protected void initView() {
        mEtxOldPwd = findView("kf_etx_old_pwd");
        mEtxNewPwd = findView("kf_etx_new_pwd");
        mEtxPhone = findView("kf_etx_forget_phone");
        mEtxCode = findView("kf_etx_forget_verify_code");
        mBtnGetCode = findView("kf_btn_get_code");
        mBtnSubmit = findView("kf_btn_submit");
    }

    @Override
    protected void initVariable() {
        // Only an exact match of the "type" extra selects reset mode; a missing extra gives change
        // mode.
        mForget = "忘记密码".equals(getActivity().getIntent().getStringExtra("type"));
        findView("kf_rl_old_pwd").setVisibility(mForget ? View.GONE : View.VISIBLE);
        findView("kf_ll_forget").setVisibility(mForget ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        mBtnGetCode.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read before checking which button was hit, because the get-code branch needs it. In
        // change mode the phone field is hidden and submit ignores it.
        String phone = mEtxPhone.getText().toString().trim();
        if (v == mBtnGetCode) {
            // Uses the forget-password SMS type, so the code matches what forgetPassword expects
            // later.
            sendSmsCode(getContext(), mBtnGetCode, phone, KFChannelCode.SmsType.FORGET_PWD);
            return;
        }
        if (v != mBtnSubmit) {
            return;
        }
        String newPwd = mEtxNewPwd.getText().toString().trim();
        Activity activity = getActivity();
        if (mForget) {
            String code = mEtxCode.getText().toString().trim();
            // The checks short-circuit from left to right: only the first failing field is
            // reported, and no request is sent unless all three pass.
            if (checkPhone(activity, phone) && ValidatorUtil.validateSmsCode(activity, code)
                    && ValidatorUtil.validatePassword(activity, newPwd)) {
                HttpHelper.getInstance().forgetPassword(phone, code, newPwd, callBack(activity, "密码已重置，请重新登录", null));
            }
            return;
        }
        String oldPwd = mEtxOldPwd.getText().toString().trim();
        // The old and new passwords go through the same check, and the request is sent only if
        // both pass.
        if (ValidatorUtil.validatePassword(activity, oldPwd) && ValidatorUtil.validatePassword(activity, newPwd)) {
            HttpHelper.getInstance().modifyPassword(oldPwd, newPwd, callBack(activity, "密码修改成功", newPwd));
        }
    }

    /**
     * @param newPwd when not null, kept as the logged-in user's saved password so auto-login goes on working
     */
    private UnionCallBack<Object> callBack(Activity activity, String toast, String newPwd) {
        return new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // A null newPwd (the reset path, where no one is logged in) skips the update, and
                // so does missing user info; otherwise the cached user and the saved account both
                // get the new password, so the next auto-login uses it.
                UnionUserInfo info = UserManager.getInstance().getUserInfo();
                if (newPwd != null && info != null) {
                    info.setPassword(newPwd);
                    UserDao.getInstance(activity).saveAccount(info.getUserAccount(), newPwd);
                }
                UiUtil.showShortToastOnUiThread(activity, toast);
                // The page closes only after success. On failure it stays open with the server's
                // message so the user can correct the fields and submit again.
                closePage(activity);
            }

            @Override
            public void onFailure(int code, String msg) {
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        };
    }
}
