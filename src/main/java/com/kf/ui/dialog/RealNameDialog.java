/*
 * Shows the real-name verification dialog, adapting its prompt to the user's verification switch
 * and to whether it was opened from the welfare activity. Submitting checks that the name and ID
 * number are present, adds them to the public server parameters, signs them and sends them through
 * identityBind. On success the dialog updates the user record, clears the fields and posts a
 * REFRESH_VER event. Cancelling and success both read static State flags to decide whether to show
 * the save-account dialog, reschedule the heartbeat or log out. initView and the listeners read
 * mContext, which only created assigns.
 */
package com.kf.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.kf.core.KFChannelSDK;
import com.kf.core.api.manager.login.IHeartBeat;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.ServiceInfo;
import com.kf.core.bean.State;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.user.UserManager;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseDialog2;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证弹窗
 */
public class RealNameDialog extends BaseDialog2 {

    private Context mContext;
    /**
     * Shared instance for one context. A call with another context builds a new one; the layoutId
     * of later calls is ignored.
     */
    private static RealNameDialog mInstance;

    public static RealNameDialog getInstance(Context context, int layoutId) {
        // mContext is set only by created. Until created is called on the instance, this
        // comparison fails for any non-null context and each call builds a new dialog.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new RealNameDialog(context, layoutId);
        }
        return mInstance;
    }

    public RealNameDialog(@NonNull Context context, int layoutId) {
        super(context, layoutId);
    }

    public RealNameDialog(@NonNull Context context, int layoutId, int viewId) {
        super(context, layoutId, viewId);
    }

    public RealNameDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, int layoutId) {
        super(context, cancelable, cancelListener, layoutId);
    }

    /**
     * Stores the context used for the welfare-activity checks, the success toast and the
     * heartbeat, and returns this so build can be chained.
     */
    public RealNameDialog created(Context context) {
        this.mContext = context;
        return this;
    }

    public void build() {
        show();
    }

    @Override
    public void setConfig(Dialog dialog) {
        // Back press and outside touches cannot close the dialog, so closing is left to the cancel
        // control or a successful submission.
        dialog.setCancelable(false);
    }

    @Override
    public void initView() {
        //实名认证开关状态 TRY: 试玩 IDENTIFICATION: 实名认证 FORCE_IDENTIFICATION: 强制实名认证
        String switchRev = UserManager.getInstance().getUserInfo().getSwitchRev();
        // When opened from WelfareActivity, the prompt is hidden entirely. Elsewhere,
        // FORCE_IDENTIFICATION also hides the cancel icon, and a switch value that matches no case
        // leaves the layout as inflated.
        if (!mContext.getClass().getName().equals("com.kf.ui.activity.WelfareActivity")) {
            switch (switchRev) {
                case "FORCE_IDENTIFICATION":
                    setVisibility("kf_cancel_iv", View.GONE);
                    setText("kf_prompt_tv", "(根据国家相关规定，为保护未成年人，要求广大玩家进行实名认证)");
                    break;
                case "IDENTIFICATION":
                    setText("kf_prompt_tv", "(根据国家相关规定，为保护未成年人，要求广大玩家进行实名认证)");
                    break;
                case "TRY":
                    setText("kf_prompt_tv", "(未实名认证的玩家只能试玩一小时)");
                    break;
            }
        }else {
            setVisibility("kf_prompt_tv", View.GONE);
        }
    }

    @Override
    public void initListener() {
        setOnClickListener("kf_ver_submit", this, v -> rnCertification());
        // Cancel settles pending follow-ups. A pending save-account dialog is shown once and its
        // flag cleared, and a waiting heartbeat resume is posted 180000 ms (3 min) later with its
        // flag cleared. The last step records whether this cancel came from WelfareActivity.
        setOnClickListener("kf_cancel_rl", this, v -> {
            dismiss();
            if (State.ifSavePhoto) {
                UiUtil.showSaveAccountDialog(KFChannelSDK.getInstance().getContext());
                State.ifSavePhoto = false;
            }
            if(State.ifReadyHeart){
                State.ifReadyHeart = false;
                IHeartBeat.getInstance().post(() -> IHeartBeat.getInstance().onPagerResume(mContext), 180000);
            }
            State.isVerWelfare = mContext.getClass().getName().equals("com.kf.ui.activity.WelfareActivity");
        });
    }

    private void rnCertification() {
        String realName = getText("kf_etx_reg_account");
        String idCard = getText("kf_etx_forget_verify_code");
        // An empty name or ID number stops with a toast before any request is made.
        if (TextUtils.isEmpty(realName)) {
            UiUtil.showShortToast(getContext(), "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            UiUtil.showShortToast(getContext(), "身份证不能为空");
            return;
        }
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("real_name", realName);
        params.put("id_number", idCard);
        // The name and ID number are added before signing, so the signature covers them.
        Map<String, Object> map = ServiceInfo.putSign(params);
        HttpHelper.getInstance().identityBind(map, new UnionCallBack() {

            @Override
            public void onSuccess(Object obj) {
                // The local user is marked as matched and given the submitted values, so later
                // reads of the user info reflect the verification without another request.
                UserManager.getInstance().getUserInfo().setIdMatch(1);
                UserManager.getInstance().getUserInfo().setRealName(realName);
                UserManager.getInstance().getUserInfo().setIdNumber(idCard);
                UiUtil.showShortToastOnUiThread(mContext, "认证成功");

                // The fields are cleared after dismissing, so a later show of this shared instance
                // starts empty.
                dismiss();
                setText("kf_etx_reg_account", "");
                setText("kf_etx_forget_verify_code", "");
                // Both branches post REFRESH_VER. Outside WelfareActivity the flow then either
                // shows the save-account dialog with VER_SUCCESS and clears the flag, or logs the
                // user out.
                if (mContext.getClass().getName().equals("com.kf.ui.activity.WelfareActivity")) {
                    EventBus.getDefault().post(new EventBusMessage<>("REFRESH_VER"));
                } else {
                    EventBus.getDefault().post(new EventBusMessage<>("REFRESH_VER"));
                    if (State.ifSavePhoto) {
                        ((Activity) mContext).runOnUiThread(() -> UiUtil.showSaveAccountDialog(KFChannelSDK.getInstance().getContext(), "VER_SUCCESS"));
                        State.ifSavePhoto = false;
                    } else {
                        KFChannelSDK.getInstance().logout(getContext());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Failure only shows the server message; the dialog stays open with the entered
                // values for another attempt.
                UiUtil.showLongToastOnUiThread(getContext(), msg);
            }

        });
    }


}
