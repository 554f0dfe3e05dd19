/*
 * Uses the getSwitchRev value to choose between posting showRealNameTipDialog and clearing
 * ifReadyHeart before a delayed heartbeat onPagerResume.
 */
package com.kf.core.api.manager.login;

import android.app.Activity;
import android.content.Context;

import com.kf.core.bean.State;
import com.kf.core.user.UserManager;
import com.kf.core.view.api.DialogApi;

/**
 * @Description 根据实名开关弹出实名提示，或延迟恢复心跳
 */
public class RealNameIdentity {

    public static void VerLogic(Context context){
        // Any value other than exactly "NORMAL", null included, posts the dialog with delay 300;
        // the context must be an Activity, or the cast for runOnUiThread throws.
        if (!"NORMAL".equals(UserManager.getInstance().getUserInfo().getSwitchRev())){
            IHeartBeat.getInstance().post(() -> {
                ((Activity) context).runOnUiThread(() -> DialogApi.showRealNameTipDialog(context));
            },300);
        }else {
            State.ifReadyHeart = false;
            IHeartBeat.getInstance().post(() -> IHeartBeat.getInstance().onPagerResume(context),180000);
        }
    }
}
