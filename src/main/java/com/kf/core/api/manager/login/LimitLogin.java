/*
 * Blocks a minor: sets the shared isMinor flag, logs out through the SDK singleton, calls
 * BaseActivity.dismissTip, then shows a toast refusing entry.
 */
package com.kf.core.api.manager.login;

import android.content.Context;

import com.kf.core.KFChannelSDK;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseActivity;

/**
 * @Description 未成年用户限制登录
 */
public class LimitLogin {

    public static boolean isMinor = false;


    public static void limitMinor(Context context) {
        isMinor = true;
        KFChannelSDK.getInstance().logout(context);
        BaseActivity.dismissTip(context);
        UiUtil.showShortToastOnUiThread(context, "根据国家相关规定，未成年人暂时无法进入游戏");
    }
}
