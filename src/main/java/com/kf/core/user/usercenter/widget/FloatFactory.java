/*
 * Builds the floating-ball view. As a side effect, it refreshes from SdkInfo the static flag that
 * is read elsewhere for the red-bag entry.
 */
package com.kf.core.user.usercenter.widget;

import android.content.Context;
import android.text.TextUtils;

import com.kf.core.bean.SdkInfo;
import com.kf.ui.base.BaseFloat;

/**
 * 悬浮球工厂。
 */
public class FloatFactory {

    /**
     * Whether the red-bag entry is on: meta-data KF_GAME_ACTIVITY set and not "false" / "0".
     */
    public static boolean isHasGameActivity;

    public static BaseFloat getFloatFactory(Context context, int gravity) {
        String value = SdkInfo.getInstance().getKfGameActivity();
        // The flag is recomputed on every call, so it reflects the configuration only once a float
        // has been built. For example, "true" or "1" turns it on, and an empty value turns it off.
        isHasGameActivity = !TextUtils.isEmpty(value) && !"false".equals(value) && !"0".equals(value);
        return new FloatWindow(context, gravity) {
        };
    }
}
