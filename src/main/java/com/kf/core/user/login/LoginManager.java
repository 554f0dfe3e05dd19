/*
 * Lazily created singleton that starts a login. It stores the user info in UserManager, keeps soft
 * references to the calling context, and delegates to the login implementation LoginFactory
 * chooses for the platform number. LoginInnerCallback wraps the caller's callback. On success it
 * reports the login to the action SDK, finishes a login or register screen, records the logged-in
 * flag, forwards the result on the UI thread, and then clears the references. The activity
 * reference is static and shared by every callback, so each new login replaces it.
 */
package com.kf.core.user.login;

import android.app.Activity;
import android.content.Context;

import com.kf.core.KFChannelApplication;
import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.interf.IModel;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.user.UserManager;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.core.utils.UiUtil;

import java.lang.ref.SoftReference;

public class LoginManager implements IModel {

    private static LoginManager mInstance = null;
    private SoftReference<Context> mContext;
    private static SoftReference<Activity> mActivity;

    private LoginManager() {
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static LoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new LoginManager();
        }
        return mInstance;
    }

    /**
     * 公共的登陆接口，使用platform区分方式
     */
    public void login(Context context, UnionUserInfo userInfo, int platform, UnionCallBack<LoginResponse> unionCallBack) {
        UserManager.getInstance().setUserInfo(userInfo);
        LogUtil.d("LoginManager" + " login, platform is = " + platform);
        mContext = new SoftReference<Context>(context);
        // Precondition: context must be an Activity, otherwise this cast throws before any login
        // starts.
        mActivity = new SoftReference<Activity>((Activity) context);
        LoginFactory.getLoginInstance(platform).login(context, userInfo, unionCallBack);
        // Auto-login is switched on only when the stored is_remark_auto string is empty.
        if ("".equals(PreferenceUtil.getString(context, "is_remark_auto"))) {
            PreferenceUtil.putBoolean(context.getApplicationContext(), "is_auto_login", true);
        }
    }

    @Override
    public void clear() {
        // Clears the referents but keeps the reference objects, so get() returns null afterwards.
        if (mContext != null)
            mContext.clear();
        if (mActivity != null)
            mActivity.clear();
    }

    /**
     * 登录使用的回调，统一处理一些登录后的业务逻辑，再真正通知给前端的回调
     */
    public class LoginInnerCallback implements UnionCallBack<LoginResponse> {
        /**
         * 最终真正的回调
         */
        private UnionCallBack unionCallBack;

        public LoginInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(LoginResponse json) {
            LogUtil.d("LoginInnerCallback onSuccess");
            if (KFChannelApplication.getActionSDK() != null) {
                KFChannelApplication.getActionSDK().onLogin("Mobile", true);
            }
            // Finishes the activity only when the starting context is one of the two named
            // activity classes, compared by fully qualified class name.
            if (mActivity != null && mContext != null && (mContext.get().getClass().getName().equals("com.kf.ui.activity.LoginActivity") || mContext.get().getClass().getName().equals("com.kf.ui.activity.RegisterActivity"))) {
                mActivity.get().finish();
            }
            PreferenceUtil.putBoolean(mActivity.get().getApplicationContext(), "is_login", true);
            // runOnUiThread delivers the result on the main thread, whichever thread called
            // onSuccess.
            mActivity.get().runOnUiThread(() -> {
                unionCallBack.onSuccess(json);
            });
            LoginManager.this.clear();
        }

        @Override
        public void onFailure(int code, String msg) {
            LogUtil.d("LoginInnerCallback onFailure : " + msg);
            // A back-press cancellation is passed to the caller unchanged. Any other failure only
            // shows a toast, and the caller's onFailure is never called for it.
            if (msg.equals(LOGIN_ON_BACK_PRESSED)) {
                unionCallBack.onFailure(code, msg);
            } else {
                mActivity.get().runOnUiThread(() -> UiUtil.showShortToast(mActivity.get(), "登录失败:" + msg));
            }
        }
    }

    /**
     * Message that marks a back-press cancellation; onFailure matches it exactly with equals.
     */
    public static final String LOGIN_ON_BACK_PRESSED = "onBackPressed";


}
