/*
 * Sets up and submits the real-name verification dialog through one shared instance. onClick binds
 * the dialog's views, picks the prompt from the user's switchRev mode, and wires the submit,
 * enter-key and cancel handlers. Submit calls rnCertification, which checks both fields, builds
 * the signed request and sends it through HttpHelper.identityBind. On success it updates the
 * cached user info and posts REFRESH_VER; outside WelfareActivity it then either opens the
 * save-account dialog or logs the user out. The static dialog field and the State flags are shared
 * with other screens, so onClick must run before any submit.
 */
package com.kf.core.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf.core.KFChannelSDK;
import com.kf.core.api.manager.login.IHeartBeat;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.ServiceInfo;
import com.kf.core.bean.State;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.IDialog;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.user.UserManager;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.UiUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证Model
 */
public class IdentityCerModel implements IDialog {
    private static IdentityCerModel mInstance;
    /**
     * Keeps the dialog from the latest onClick; the enter-key handlers, the cancel handler and the
     * success callback all use this field, so a newer onClick redirects them to the new dialog.
     */
    private static Dialog mMyDialog;

    public static IdentityCerModel getInstance() {
        if (mInstance == null) {
            mInstance = new IdentityCerModel();
        }
        return mInstance;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(Context context, Dialog dialog) {
        // A null dialog or a null context is logged and skips all the wiring.
        if (dialog == null) {
            LogUtil.e("Identity dialog can not be null");
            return;
        }
        if (context == null) {
            LogUtil.e("Identity context can not be null");
            return;
        }
        mMyDialog = dialog;
        RelativeLayout cancelRl = mMyDialog.findViewById(UIManager.getID(context, "kf_cancel_rl"));
        final ImageView cancelIv = mMyDialog.findViewById(UIManager.getID(context, "kf_cancel_iv"));
        final EditText nameEditText = mMyDialog.findViewById(UIManager.getID(context, "kf_etx_reg_account"));
        final EditText numEditText = mMyDialog.findViewById(UIManager.getID(context, "kf_etx_forget_verify_code"));
        Button verSubmitBtn = mMyDialog.findViewById(UIManager.getID(context, "kf_ver_submit"));
        TextView promptTv = mMyDialog.findViewById(UIManager.getID(context, "kf_prompt_tv"));
        // switchRev is read from the current user without checks, so a null user or a null mode
        // throws; a switch on a null String raises NullPointerException.
        String switchRev=UserManager.getInstance().getUserInfo().getSwitchRev();
        // Inside WelfareActivity the prompt is hidden. Elsewhere TRY, IDENTIFICATION and
        // FORCE_IDENTIFICATION each set their own text, and any other mode leaves the layout's
        // text as it is.
        if(!context.getClass().getName().equals("com.kf.ui.activity.WelfareActivity")) {
            switch (switchRev) {
                case "TRY":
                    promptTv.setText("(未实名认证的玩家只能试玩一小时)");
                    break;
                case "IDENTIFICATION":
                    promptTv.setText("(根据国家相关规定，为保护未成年人，要求广大玩家进行实名认证)");
                    break;
                case "FORCE_IDENTIFICATION":
                    // The forced mode also hides the close icon.
                    cancelIv.setVisibility(View.GONE);
                    promptTv.setText("(根据国家相关规定，为保护未成年人，要求广大玩家进行实名认证)");
                    break;
            }
        }
        else{
            promptTv.setVisibility(View.GONE);
        }
        verSubmitBtn.setOnClickListener(v -> rnCertification(context, nameEditText, numEditText));
        // Enter hides the soft keyboard and returns whether the keyboard was hidden as the
        // consumed flag; getCurrentFocus is dereferenced, so the dialog must have a focused view.
        nameEditText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(mMyDialog.getCurrentFocus().getWindowToken(), 0);
            }
            return false;
        });
        numEditText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(mMyDialog.getCurrentFocus().getWindowToken(), 0);
            }
            return false;
        });

        // On cancel, a pending save-account prompt is shown once and its flag is cleared, so later
        // cancels do not repeat it.
        cancelRl.setOnClickListener(v -> {
                mMyDialog.dismiss();
                if(State.ifSavePhoto){
                    UiUtil.showSaveAccountDialog(KFChannelSDK.getInstance().getContext());
                    State.ifSavePhoto=false;
                }
            // A pending heartbeat resume is scheduled 1000*60*3 = 180000 ms, three minutes, after
            // the cancel, and its flag is cleared.
            if(State.ifReadyHeart){
                State.ifReadyHeart=false;
                IHeartBeat.getInstance().post(() -> IHeartBeat.getInstance().onPagerResume(context),1000*60*3);
            }
            // Records whether this cancel came from WelfareActivity, overwriting any earlier
            // value.
            State.isVerWelfare = context.getClass().getName().equals("com.kf.ui.activity.WelfareActivity");
        });
        // Dims the close icon to alpha 50 of 255 while pressed and restores it on release;
        // returning false lets the click still fire.
        cancelRl.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                cancelIv.getDrawable().setAlpha(50);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                cancelIv.getDrawable().setAlpha(255);
            }
            return false;
        });

    }

    /**
     * Validates, signs and sends the name and ID number; the success callback closes the shared
     * dialog, so onClick must have set it first.
     */
    private static void rnCertification(Context context, EditText nameEditText, EditText numEditText) {
        final String realName = nameEditText.getText().toString();
        final String idCard = numEditText.getText().toString();
        // The name is checked first, so with both fields empty only the name toast shows, and no
        // request is sent.
        if (TextUtils.isEmpty(realName)) {
            UiUtil.showShortToast(context, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            UiUtil.showShortToast(context, "身份证不能为空");
            return;
        }
        // Both fields are added to the public parameters before putSign receives the map, so the
        // submitted map includes them.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("real_name", realName);
        params.put("id_number", idCard);
        Map<String, Object> serverMap = ServiceInfo.putSign(params);
        HttpHelper.getInstance().identityBind(serverMap, new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {
                // Updates the cached user in place; an idMatch of 1 is what CentreModel's list
                // reads as verified on its next render.
                UserManager.getInstance().getUserInfo().setIdMatch(1);
                UserManager.getInstance().getUserInfo().setRealName(realName);
                UserManager.getInstance().getUserInfo().setIdNumber(idCard);
                UiUtil.showShortToastOnUiThread(context, "认证成功");
                // Both inputs are cleared after the dismiss, so a reopened dialog starts empty.
                mMyDialog.dismiss();
                nameEditText.setText("");
                numEditText.setText("");
                // Both branches post REFRESH_VER; only outside WelfareActivity does the flow go on
                // to the save-account dialog or a logout.
                if(context.getClass().getName().equals("com.kf.ui.activity.WelfareActivity")){
                    EventBus.getDefault().post(new EventBusMessage<>("REFRESH_VER"));
                }
                else {
                    EventBus.getDefault().post(new EventBusMessage<>("REFRESH_VER"));
                    // With a pending save prompt, the dialog opens on the UI thread with
                    // VER_SUCCESS and the flag is cleared; otherwise the user is logged out.
                    // context must be an Activity for the cast.
                    if (State.ifSavePhoto) {
                        ((Activity) context).runOnUiThread(() -> UiUtil.showSaveAccountDialog(KFChannelSDK.getInstance().getContext(), "VER_SUCCESS"));
                        State.ifSavePhoto = false;
                    } else {
                        KFChannelSDK.getInstance().logout(context);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Shows the server's message and leaves the dialog open, so the user can correct
                // the input and submit again.
                UiUtil.showLongToastOnUiThread(context, msg);
            }
        });
    }
}
