/*
 * Entry points that open the SDK's screens from any context. Each public method logs and returns
 * on a null context, builds its intent through intent(), which adds NEW_TASK when the context is
 * not an Activity, and starts it. invokeMain first moves to the main thread, then chooses between
 * silent re-login and the login screen. invokeUserCenter and invokeWelfare go through
 * openLoggedIn, which refuses without a user. The forget-password and logged-in screens also play
 * a slide-in-from-right animation.
 */
package com.kf.ui.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.kf.core.bean.PayInfo;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.constants.KFChannelCode;
import com.kf.core.constants.KFUrl;
import com.kf.core.db.UserDao;
import com.kf.core.user.UserManager;
import com.kf.core.utils.HttpUtil;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.activity.CommonFragmentContainerActivity;
import com.kf.ui.activity.ExitActivity;
import com.kf.ui.activity.LoginActivity;
import com.kf.ui.activity.NoticeActivity;
import com.kf.ui.activity.PayActivity;
import com.kf.ui.activity.RegisterActivity;
import com.kf.ui.activity.UserCenterActivity;
import com.kf.ui.activity.WelfareActivity;

import java.util.List;

/**
 * 打开 SDK 界面。A null context only logs; a context that is not an Activity gets NEW_TASK.
 */
public class InvokeUi {

    /**
     * 登录：logs in again with the last saved account when auto-login is on, otherwise shows the
     * login screen. Every failed login clears "is_auto_login" before coming back here.
     */
    public void invokeMain(Context context) {
        if (noContext(context, "invokeMain")) {
            return;
        }
        // LoginActivity's constructor needs the main looper
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters this same method on the UI thread and returns, so the checks below always
            // run on the main looper.
            UiUtil.runOnUi(context, () -> invokeMain(context));
            return;
        }
        UserDao dao = UserDao.getInstance(context);
        // Only the first account in findAllByTimeOrder is checked for a saved password.
        List<UnionUserInfo> saved = dao.findAllByTimeOrder();
        // All five conditions must hold: the global flag, the stored preference, an Activity
        // context that is not the login screen itself, at least one saved account, and a non-empty
        // password for the first one. For example, a first account saved without a password falls
        // back to the login screen.
        boolean auto = State.isAutoLogin
                && PreferenceUtil.getBoolean(context, KFChannelCode.SPCode.IS_AUTO_LOGIN)
                && context instanceof Activity && !(context instanceof LoginActivity)
                && saved != null && !saved.isEmpty()
                && !TextUtils.isEmpty(dao.findPassword(saved.get(0).getUserAccount()));
        if (auto) {
            // A LoginActivity is constructed directly, not started, only to run its login with the
            // caller's context.
            new LoginActivity().login(context);
        } else {
            context.startActivity(intent(context, LoginActivity.class));
        }
    }

    public void invokeRegister(Context context) {
        if (noContext(context, "invokeRegister")) {
            return;
        }
        context.startActivity(intent(context, RegisterActivity.class));
    }

    /**
     * 忘记密码 opens the reset-password page in its forget mode.
     */
    public void invokeForgetPwd(Context context) {
        if (noContext(context, "invokeForgetPwd")) {
            return;
        }
        // This "type" value is what ResetPassFragment compares against to switch into phone-code
        // reset mode.
        context.startActivity(intent(context, CommonFragmentContainerActivity.class).putExtra("type", "忘记密码"));
        UiUtil.setActivityAnimation(context, KFChannelCode.RIGHT);
    }

    /**
     * 退出或更新：a download url means the update screen (State.ifUpdate is set by the caller).
     */
    public void invokeExit(Context context, String downloadUrl) {
        if (noContext(context, "invokeExit")) {
            return;
        }
        Intent intent = intent(context, ExitActivity.class);
        // A null url starts the plain exit screen; any other url is passed on as the "downloadUrl"
        // extra.
        if (downloadUrl != null) {
            intent.putExtra("downloadUrl", downloadUrl);
        }
        context.startActivity(intent);
    }

    public void invokeNotice(Context context, String noticeUrl) {
        if (noContext(context, "invokeNotice")) {
            return;
        }
        context.startActivity(intent(context, NoticeActivity.class).putExtra("noticeUrl", noticeUrl));
    }

    /**
     * 支付：SINGLE_TOP so a second order reaches the open pay screen through onNewIntent.
     */
    public void invokePay(Context context, PayInfo payInfo, String payUrl, String payJson) {
        if (noContext(context, "invokePay")) {
            return;
        }
        Intent intent = intent(context, PayActivity.class)
                .putExtra(PayActivity.PAY_INFO, payInfo)
                .putExtra(PayActivity.PAY_URL, payUrl)
                .putExtra(PayActivity.PAY_JSON, payJson)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void invokeUserCenter(Context context) {
        openLoggedIn(context, UserCenterActivity.class);
    }

    public void invokeWelfare(Context context) {
        openLoggedIn(context, WelfareActivity.class);
    }

    /**
     * 红包活动中心 opens in the browser.
     */
    public void invokeGameActivity(Context context) {
        if (noContext(context, "invokeGameActivity")) {
            return;
        }
        UiUtil.jumpToBrowser(context, HttpUtil.attachHttpGetParams(KFUrl.RED_BAG_ACTIVITY_CENTER_URL, null));
    }

    /**
     * Both screens read the user at once, so they need a login.
     */
    private void openLoggedIn(Context context, Class<? extends Activity> screen) {
        // The log tag is built from the screen's simple name, for example "open
        // UserCenterActivity".
        if (noContext(context, "open " + screen.getSimpleName())) {
            return;
        }
        // Without a user, only a toast shows and no screen starts.
        if (UserManager.getInstance().getUserInfo() == null) {
            UiUtil.showShortToast(context, "请先登录");
            return;
        }
        context.startActivity(intent(context, screen));
        UiUtil.setActivityAnimation(context, KFChannelCode.RIGHT);
    }

    private static Intent intent(Context context, Class<? extends Activity> screen) {
        Intent intent = new Intent(context, screen);
        // Android needs NEW_TASK to start an activity from a non-Activity context; from an
        // Activity, the screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static boolean noContext(Context context, String what) {
        if (context == null) {
            LogUtil.e(what + ": context is null");
        }
        // Returns true exactly when the caller must stop; logging is its only side effect.
        return context == null;
    }
}
