/*
 * A Dialog subclass that sizes its window from a dp size or from a screen fraction, plus static
 * helpers for a looping loading dialog and the real-name verification dialog. checkRevDialog
 * builds the form on the UI thread and shows it through getInstance. It adjusts the cancel button
 * and prompt from the user's switch_rev value and sends submit to rnCertification. That method
 * posts the name and ID number with signed public params; on success it updates the cached user
 * info and dismisses the shared mMyDialog. Cancel and success each open the save-account dialog
 * once when State.ifSavePhoto is set, then clear the flag.
 */
package com.kf.core.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.core.KFChannelSDK;
import com.kf.core.bean.ServiceInfo;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.user.UserManager;
import com.kf.core.utils.FocusChangeUtil;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.TextWatcherUtil;
import com.kf.core.utils.UiUtil;

import java.util.Map;

public class KFLogicDialog extends Dialog {

    /**
     * The verification dialog last shown. The cancel handler and the network success callback both
     * dismiss it through this field.
     */
    private static KFLogicDialog mMyDialog;

    /**
     * Copied from HttpHelper.mHandler on each checkRevDialog call. The cancel handler uses it to
     * schedule the next heartbeat.
     */
    private static Handler mHandler;

    /**
     * Keeps one instance: an earlier one is dismissed before being replaced, so two calls leave at
     * most the newest showing. The caller still has to call show.
     */
    public static KFLogicDialog getInstance(Context context, View view, int[] size, int style) {
        if (sInstance == null) {
            sInstance = new KFLogicDialog(context, view, size, style);
        } else {
            sInstance.dismiss();
            sInstance = new KFLogicDialog(context, view, size, style);
        }
        return sInstance;
    }

    private static KFLogicDialog sInstance;

    /**
     * size is {width, height} in dp. {0, 0} picks a screen fraction by orientation; otherwise a
     * zero entry leaves that dimension at the theme's value.
     */
    public KFLogicDialog(Context context, View view, int[] size, int style) {
        super(context, style);
        this.setContentView(view);

        // dp times density plus 0.5 then truncated rounds to the nearest pixel: 350 dp at density
        // 2.75 gives 962.5 + 0.5, so 963 px.
        float scale = Resources.getSystem().getDisplayMetrics().density;

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        int orientation = context.getResources().getConfiguration().orientation; // 获取屏幕方向

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        // For example, portrait 1080x2340 gives 972x1170, and landscape 2340x1080 gives 1560x720.
        // With an undefined orientation, neither branch sets a size.
        if (size[0] == 0 && size[1] == 0){
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = screenWidth * 9 / 10;
                layoutParams.height = screenHeight / 2;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = screenWidth * 2 / 3;
                layoutParams.height = screenHeight * 2 / 3;
            }
        }else {
            if (size[0] != 0) {
                layoutParams.width = (int) (size[0] * scale + 0.5f);
            }
            if (size[1] != 0) {
                layoutParams.height = (int) (size[1] * scale + 0.5f);
            }
        }

        // The changed attributes only take effect once written back to the window.
        window.setAttributes(layoutParams);
    }

    /**
     * Returns the dialog unshown; the caller shows and dismisses it. The animation starts at once,
     * before the dialog is visible.
     */
    public static Dialog createLoadingDialog(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(UIManager.getLayout(context, "kf_loading_dialog"), null);

        // 加载动画的ImageView
        ImageView spaceshipImage = view.findViewById(UIManager.getID(context, "kf_jx_loading"));
        // Moves the image 100 px up and back every 1500 ms, restarting forever because of
        // INFINITE.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(spaceshipImage, "translationY", 0.0f, -100.0f, 0.0f);
        translationY.setRepeatMode(ValueAnimator.RESTART);
        translationY.setRepeatCount(ValueAnimator.INFINITE);

        translationY.setInterpolator(new AccelerateDecelerateInterpolator());
        // 显示的时间
        translationY.setDuration(1500);
        translationY.start();
        // 创建自定义样式的Dialog
        Dialog loadingDialog = new Dialog(context, UIManager.getStyle(context, "kf_loading_dialog"));

        // Not cancelable, so back or an outside tap cannot close it; only dismiss does.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return loadingDialog;

    }

    /**
     * context must be an Activity because of the casts below. All view work runs inside
     * runOnUiThread, so callers need not be on the UI thread.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void checkRevDialog(Context context) {
        LogUtil.d("实名弹框");
        ((Activity) context).runOnUiThread(() -> {
            mHandler = HttpHelper.mHandler;
            // A fixed 350x305 dp window, so the orientation fractions in the constructor are not
            // used.
            int[] screenSize = {350, 305};
            View view = ((Activity) context).getLayoutInflater().inflate(UIManager.getLayout(context, "kf_dialog_request_bindver"), null);

            mMyDialog = KFLogicDialog.getInstance(context, view, screenSize, UIManager.getStyle(context, "DialogTheme"));
            mMyDialog.setCancelable(false);
            mMyDialog.show();

            ImageView cancelIv;
            Button submitBtn;
            EditText accountEt;
            EditText verifyCodeEt;
            TextView promptTv;
            TextView nameDivTv;
            TextView numberDivTv;

            cancelIv = view.findViewById(UIManager.getID(context, "kf_cancel_iv"));
            submitBtn = view.findViewById(UIManager.getID(context, "kf_ver_submit"));

            accountEt = view.findViewById(UIManager.getID(context, "kf_etx_reg_account"));
            verifyCodeEt = view.findViewById(UIManager.getID(context, "kf_etx_forget_verify_code"));

            promptTv = view.findViewById(UIManager.getID(context, "kf_prompt_tv"));
            nameDivTv = view.findViewById(UIManager.getID(context, "kf_name_div"));
            numberDivTv = view.findViewById(UIManager.getID(context, "kf_number_div"));

            // FORCE_IDENTIFICATION hides cancel. Together with setCancelable(false), the dialog
            // then closes only through successful verification. Unknown values keep the layout's
            // default prompt.
            String switch_rev = UserManager.getInstance().getUserInfo().getSwitchRev();
            switch (switch_rev) {
                case "FORCE_IDENTIFICATION":
                    cancelIv.setVisibility(View.GONE);
                    promptTv.setText("(根据国家相关规定，为保护未成年人，要求广大玩家进行实名认证)");
                    break;
                case "IDENTIFICATION":
                    promptTv.setText("(根据国家相关规定，为保护未成年人，要求广大玩家进行实名认证)");
                    break;
                case "TRY":
                    promptTv.setText("(未实名认证的玩家只能试玩一小时)");
                    break;
                default:
                    break;
            }

            // Both fields get the same watcher type holding both fields and the button, so typing
            // in either field re-evaluates the same button.
            accountEt.addTextChangedListener(new TextWatcherUtil(accountEt, verifyCodeEt, submitBtn));
            verifyCodeEt.addTextChangedListener(new TextWatcherUtil(accountEt, verifyCodeEt, submitBtn));

            accountEt.setOnFocusChangeListener(new FocusChangeUtil(accountEt, nameDivTv));
            verifyCodeEt.setOnFocusChangeListener(new FocusChangeUtil(verifyCodeEt, numberDivTv));

            submitBtn.setOnClickListener(v -> {
                rnCertification(context, accountEt, verifyCodeEt);
            });

            cancelIv.setOnClickListener(v -> {
                mMyDialog.dismiss();
                // The flag is cleared after use, so the save-account dialog opens only once per
                // set.
                if (State.ifSavePhoto) {
                    UiUtil.showSaveAccountDialog(KFChannelSDK.getInstance().getContext());
                    State.ifSavePhoto = false;
                }
                // The heartbeat is scheduled 180000 ms (3 minutes) after cancel, and only once per
                // ifReadyHeart set.
                if (State.ifReadyHeart) {
                    State.ifReadyHeart = false;
                    mHandler.postDelayed(() -> HttpHelper.heartBeat(context), 180000);
                }
            });

            // Dims the icon to alpha 50 on press and restores 255 on release. Returning false lets
            // the click listener still receive the tap.
            cancelIv.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelIv.getDrawable().setAlpha(50);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    cancelIv.getDrawable().setAlpha(255);
                }
                return false;
            });
        });
    }

    /**
     * The fields reuse account/verify-code IDs: accountEt holds the real name and verifyCodeEt the
     * ID number, both trimmed.
     */
    private static void rnCertification(final Context context, EditText accountEt, EditText verifyCodeEt) {
        final String realName = accountEt.getText().toString().trim();
        final String idCard = verifyCodeEt.getText().toString().trim();

        // 判断姓名和身份证不能为空
        if (TextUtils.isEmpty(realName)) {
            UiUtil.showShortToast(context, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            UiUtil.showShortToast(context, "身份证不能为空");
            return;
        }
        UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();

        // Every request field is added before putSign, which returns the map that is sent.
        Map<String, Object> httpParams = ServiceInfo.getServerPublicParams();
        httpParams.put("uid", unionUserInfo.getUid());
        httpParams.put("token", unionUserInfo.getToken());
        httpParams.put("real_name", realName);
        httpParams.put("id_number", idCard);
        httpParams.put("open_uid", unionUserInfo.getOpenUid());
        Map<String, Object> params = ServiceInfo.putSign(httpParams);
        HttpHelper.getInstance().identityBind(params, new UnionCallBack() {

            @Override
            public void onSuccess(Object obj) {
                // On success, the in-memory user is marked matched (1) and given the submitted
                // name and ID, so later reads of UserManager see the change.
                UserManager.getInstance().getUserInfo().setIdMatch(1);
                UserManager.getInstance().getUserInfo().setRealName(realName);
                UserManager.getInstance().getUserInfo().setIdNumber(idCard);
                UiUtil.showShortToastOnUiThread(context, "认证成功");
                mMyDialog.dismiss();
                if (State.ifSavePhoto) {
                    ((Activity)context).runOnUiThread(() -> UiUtil.showSaveAccountDialog(KFChannelSDK.getInstance().getContext(),"VER_SUCCESS"));
                    State.ifSavePhoto = false;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only the server message is shown, and the dialog stays open for
                // another try.
                UiUtil.showLongToastOnUiThread(context, msg);
            }
        });
    }

}
