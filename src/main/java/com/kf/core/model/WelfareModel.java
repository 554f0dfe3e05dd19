/*
 * Handles the welfare page's three choices: open one of two chat apps by package name, or finish
 * the activity to return to the game. launch asks the package manager for the app's launch intent
 * and shows a "not installed" toast when there is none.
 */
package com.kf.core.model;

import android.app.Activity;
import android.content.Intent;

import com.kf.core.utils.UiUtil;

/**
 * 福利页跳转：微信、QQ 或回到游戏
 */
public class WelfareModel {

    private static final WelfareModel sInstance = new WelfareModel();

    public static WelfareModel getInstance() {
        return sInstance;
    }

    /**
     * type: "WE_CHAT", "QQ" or "GAME".
     */
    public void chooseJump(Activity activity, String type) {
        // An unknown type does nothing. A null type throws, because a switch on a String calls
        // hashCode.
        switch (type) {
            case "WE_CHAT":
                launch(activity, "com.tencent.mm", "微信");
                break;
            case "QQ":
                launch(activity, "com.tencent.mobileqq", "QQ");
                break;
            case "GAME":
                activity.finish();
                break;
        }
    }

    private void launch(Activity activity, String packageName, String appName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, so the toast replaces a start that could not succeed.
        if (intent == null) {
            UiUtil.showShortToast(activity, "未安装" + appName);
            return;
        }
        activity.startActivity(intent);
    }
}
