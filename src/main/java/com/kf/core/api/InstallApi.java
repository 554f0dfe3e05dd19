/*
 * Decides what happens when the player returns from the installer without finishing an update,
 * with ifInstall as a one-shot flag. A forced update opens the saved install intent again and
 * re-arms the flag so the next return is checked too, or exits the app when there is no intent.
 * Any other style hands control back to init through LogicAction's callback.
 */
package com.kf.core.api;

import android.app.Activity;

import com.kf.core.action.LogicAction;
import com.kf.core.appstack.ActivityManagers;
import com.kf.core.receiver.DownLoadCompleteReceiver;
import com.kf.ui.activity.ExitActivity;

/**
 * @Description 更新包安装界面被取消后的处理
 */
public class InstallApi {

    /** Set when the install screen was started; cleared when the game resumes. */
    public static boolean ifInstall;

    /**
     * Back in the game while an install was pending: a forced update opens the installer again
     * (or exits), an optional one lets init finish.
     */
    public static void checkCancelInstalled(Activity activity) {
        if (!ifInstall) {
            return;
        }
        // Cleared before branching so a repeated resume does nothing, except where the forced
        // branch re-arms it.
        ifInstall = false;
        if (ExitActivity.FORCE.equals(ExitActivity.updateStyle)) {
            if (DownLoadCompleteReceiver.install != null) {
                ifInstall = true;
                activity.startActivity(DownLoadCompleteReceiver.install);
            } else {
                ActivityManagers.AppExit(activity);
            }
        } else if (LogicAction.mUnionCallBack != null) {
            LogicAction.mUnionCallBack.onSuccess(null);
        }
    }
}
