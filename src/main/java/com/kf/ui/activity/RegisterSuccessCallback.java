/*
 * Handles the result of a registration request. On success it marks heartbeat readiness, greets
 * the user, reports the registration to the action SDK when one is set, and then, on the UI
 * thread, saves the account and logs in with the new user. The login outcome is forwarded to the
 * SDK's inner login callback. On failure it removes the loading tip and shows the message.
 */
package com.kf.ui.activity;

import com.kf.core.KFChannelApplication;
import com.kf.core.KFChannelSDK;
import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.user.UserManager;
import com.kf.core.user.login.LoginManager;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseActivity;

class RegisterSuccessCallback implements UnionCallBack<UnionUserInfo> {
    final RegisterActivity activity;
    final String account;

    RegisterSuccessCallback(RegisterActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onSuccess(UnionUserInfo userInfo) {
        State.ifReadyHeart = true;
        //弹出欢迎提示
        UiUtil.showShortWelToastOnUiThread(activity, "欢迎，" + account + "！");
        if (KFChannelApplication.mActionSDK != null) {
            KFChannelApplication.mActionSDK.onRegister("Mobile", true);
        }
        activity.runOnUiThread(() -> {
            // The save choice applies only if storing the account succeeds.
            boolean saveAccountSuccess = activity.saveAccount(account);
            if (saveAccountSuccess) {
                //保存账号
                if (userInfo.getSwitchRev().equals("NORMAL")) {
                    //保存账号密码
                    UiUtil.showSaveAccountDialog(KFChannelSDK.getInstance().getContext());
                } else {
                    State.ifSavePhoto = true;
                }
            }
            // Closes the login screen and stores the user before logging in, so the session starts
            // with the new user info.
            LoginActivity.close();
            UserManager.getInstance().setUserInfo(userInfo);
            LoginManager.getInstance().login(activity, userInfo, 0, new UnionCallBack<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse data) {
                    BaseActivity.dismissTip(activity);
                    if (KFChannelSDK.sLoginInnerCallback != null) {
                        KFChannelSDK.sLoginInnerCallback.onSuccess(data);
                    } else {
                        // With no inner callback set, the login result is only logged and reaches
                        // no listener.
                        LogUtil.e("register login response onSuccess is error,sLoginInnerCallback is null");
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    BaseActivity.dismissTip(activity);
                    if (KFChannelSDK.sLoginInnerCallback != null) {
                        KFChannelSDK.sLoginInnerCallback.onFailure(code, message);
                    } else {
                        LogUtil.e("register login response onFailure is error,,sLoginInnerCallback is null");
                    }
                }
            });
        });
    }

    @Override
    public void onFailure(int code, String message) {
        BaseActivity.dismissTip(activity);
        //注册失败弹出提示
        UiUtil.showShortToastOnUiThread(activity, message);
    }
}
