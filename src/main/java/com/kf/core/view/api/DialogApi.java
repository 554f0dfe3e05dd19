/*
 * Shows the SDK's prompt dialogs: an account-switch confirmation, a real-name tip, a phone-binding
 * prompt and a media-channel notice. It also opens the user-center dialog fragment. Most dialogs
 * are built from a layout looked up by name through UIManager. The user-center fragment is kept in
 * a static field, so closeUserCenterDialog and getUserDialog act on the one openUserCenterDialog
 * created last.
 */
package com.kf.core.view.api;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.kf.core.KFChannelSDK;
import com.kf.core.bean.SdkInfo;
import com.kf.core.bean.State;
import com.kf.core.model.PhoneBindModel;
import com.kf.core.res.UIManager;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseDialog;
import com.kf.ui.dialog.ChangeAccountDialog;
import com.kf.ui.dialog.CheckMediaDialog;
import com.kf.ui.dialog.RealNameDialog;
import com.kf.ui.dialog.fragment.UserCenterDialogFragment;

public class DialogApi {
    private static UserCenterDialogFragment userCenterDialogFragment;

    /**
     * 切换账号二次验证提示
     *
     * @param context 上下文
     */
    public static void changeAccount(Context context) {
        new ChangeAccountDialog(context, UIManager.getLayout(context, "kf_activity_exit"))
                .setTitle("kf_exittv", "是否确认换号？")
                .addListener("kf_btn_continue_game", Dialog::dismiss)
                .addListener("kf_btn_exit_game", dialog -> {
                    KFChannelSDK.getInstance().logout(context);
                    KFChannelSDK.isPassSecondTest = false;
                    dialog.dismiss();
                })
                .build();
    }

    /**
     * 实名认证提示
     *
     * @param context 上下文
     */
    public static void showRealNameTipDialog(Context context) {
        RealNameDialog dialog;
        // The runtime class name is compared as a string. For that activity a new dialog is built
        // every time and State.isVerWelfare is not checked. Any other context skips the tip when
        // that flag is set and gets its dialog from RealNameDialog.getInstance.
        if (context.getClass().getName().equals("com.kf.ui.activity.WelfareActivity")) {
            dialog = new RealNameDialog(context, UIManager.getLayout(context, "kf_dialog_request_bind_ver"));
        } else {
            if (State.isVerWelfare) {
                return;
            }
            dialog = RealNameDialog.getInstance(context, UIManager.getLayout(context, "kf_dialog_request_bind_ver"));
        }
        dialog.created(context).build();
    }

    /**
     * 绑定手机号提示
     */
    public void showEnterPhoneDialog(Context context) {
        Dialog dialog = new BaseDialog(context, UIManager.getLayout(context, "kf_dialog_request_bind_phone"));
        // Back and outside taps cannot close the prompt, and it is shown before being handed to
        // PhoneBindModel.onClick.
        dialog.setCancelable(false);
        dialog.show();
        PhoneBindModel.getInstance().onClick(context, dialog);
    }

    public static void openUserCenterDialog(Context context) {
        userCenterDialogFragment = new UserCenterDialogFragment();
        // The context must be a FragmentActivity or the cast throws ClassCastException. The new
        // fragment replaces the stored reference whether or not an earlier one is still showing.
        userCenterDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
    }

    public static void closeUserCenterDialog() {
        // Does nothing if openUserCenterDialog was never called; otherwise it passes null to the
        // callback returned by setReturn().
        if (userCenterDialogFragment != null)
            userCenterDialogFragment.setReturn().onSuccess(null);
    }

    public static UserCenterDialogFragment getUserDialog() {
        return userCenterDialogFragment;
    }

    /**
     * 提示媒体类型
     *
     * @param context 上下文
     */
    public static void showCheckMediaDialog(Context context) {
        String media, notice = "";
        // A null adapter name makes this string switch throw NullPointerException. Only the two
        // listed adapter classes lead to a dialog; any other name shows a toast and returns.
        switch (SdkInfo.getInstance().getKfThirdAdapter()) {
            case "com.kf.kuaishou.adapter.KFKsAdapter":
                media = "KS";
                notice = "当前渠道为：" + media;
                break;
            case "com.kf.headlines.adapter.KFHlAdapter":
                media = "TT";
                notice = "当前渠道为：" + media;
                break;
            default:
                UiUtil.showShortToast(context, "当前渠道暂时不需要检测~");
                return;
        }
        new CheckMediaDialog(context, UIManager.getLayout(context, "kf_dialog_save_account_remind"))
                .setTitle("save_tv", notice)
                .build();
    }

}
