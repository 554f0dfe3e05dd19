/*
 * Singleton entry point that a host game drives for init, login, logout, pay, exit and user-data
 * upload, and to which it forwards activity lifecycle events. Work is delegated to LogicAction,
 * with results returned through inner callbacks wrapped around the caller's UnionCallBack. The
 * lifecycle methods keep mContext pointing at the current activity and create the ShakeUtils
 * instance. Because init posts work that uses both, the host's onCreate must run first.
 * setLogoutCallBack must also come before init. The floating user-center window depends on login
 * having created the adapter, on isPassSecondTest, and on two stored preference flags.
 */
package com.kf.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.kf.core.action.LogicAction;
import com.kf.core.api.InstallApi;
import com.kf.core.api.MediaChannelApi;
import com.kf.core.api.manager.login.IHeartBeat;
import com.kf.core.api.manager.login.RealNameIdentity;
import com.kf.core.appstack.ActivityManagers;
import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.PayInfo;
import com.kf.core.bean.PersonInfo;
import com.kf.core.bean.SdkInfo;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.device.oaid.manager.OaidManager;
import com.kf.core.interf.ExitCallBack;
import com.kf.core.interf.IActivityLifecycle;
import com.kf.core.interf.IChannelReport;
import com.kf.core.interf.IChannelSdk;
import com.kf.core.interf.IFloatWindow;
import com.kf.core.interf.IKFActionSDK;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.user.UserCenterAdapter;
import com.kf.core.user.UserManager;
import com.kf.core.user.login.LoginManager;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.ClickUtil;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.core.utils.ShakeUtils;
import com.kf.core.utils.UiUtil;
import com.kf.ui.activity.PayActivity;
import com.kf.ui.base.BaseActivity;

import java.lang.reflect.Field;

public class KFChannelSDK implements IChannelSdk, IActivityLifecycle, IFloatWindow {


    /**
     * One LogicAction is shared by every call, and its inner callback classes are created from it.
     */
    private LogicAction mLogicAction = new LogicAction();
    private IChannelReport.IKsChannelReport mKsReport = new MediaChannelApi.KsChannel();
    /**
     * The in-flight login, logout and exit callbacks are kept statically so they can be reached
     * without an instance. A new login or exit call replaces the earlier one.
     */
    public static LoginManager.LoginInnerCallback sLoginInnerCallback;
    private static LogicAction.LogoutInnerCallback sLogoutInnerCallback;
    public static LogicAction.ExitInnerCallback sExitInnerCallback;

    private static KFChannelSDK sInstance;
    /**
     * Holds the most recent activity passed to a lifecycle method. onDestroy sets it back to null.
     */
    private static Context mContext;
    private UserCenterAdapter mUserCenterAdapter;
    private ShakeUtils mShakeUtils;

    /**
     * Set true by openFloatButton and false by logout and onDestroy. While true, onResume and a
     * shake show the float window.
     */
    public static boolean isPassSecondTest;
    public static boolean ifStart;

    private KFChannelSDK() {

    }

    /**
     * Creates the instance lazily on first call. Later calls return the same object.
     */
    public static KFChannelSDK getInstance() {
        if (sInstance == null) {
            sInstance = new KFChannelSDK();
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public UserCenterAdapter getUserCenterAdapter() {
        return mUserCenterAdapter;
    }

    @Override
    public void init(Context context, UnionCallBack callBack) {
        // Repeated init calls that come too quickly are dropped with only a log entry, and the
        // caller's callback is never called.
        if (ClickUtil.isInitFast(context)) {
            LogUtil.e("初始化过于频繁，请稍后再试");
            return;
        }


        // Fetching the OAID comes first. On failure the message is logged and init goes on with an
        // empty OAID, so a missing identifier never blocks initialization.
        UnionCallBack<String> unionCallBack = new UnionCallBack<String>() {
            @Override
            public void onSuccess(String oaid) {
                initLogic(context, callBack, oaid);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.i(msg);
                initLogic(context, callBack, "");
            }
        };

        OaidManager.getInstance().init(context).getOAID(unionCallBack);
    }

    /**
     * Masks uiMode down to its night bits, so night-yes returns true, while night-no and undefined
     * both return false.
     */
    public static boolean getDarkModeStatus(Context context) {
        return (context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private void initLogic(Context context, UnionCallBack callBack, String oaid) {
        // The inner callback is built before the null check, so a null callBack leads to a thrown
        // exception rather than a failure report.
        LogicAction.InitInnerCallback initInnerCallback = mLogicAction.new InitInnerCallback(callBack);
        if (callBack == null) {
            throw new RuntimeException("KFChannelSDK init fail,UnionCallBack can not be null");
        }
        if (context == null) {
            String message = "KFChannelSDK init fail,context can not be null";
            LogUtil.e(message);
            initInnerCallback.onFailure(-1, message);
            return;
        }
        // setLogoutCallBack has to come before init. Without it init reports failure and stops.
        if (sLogoutInnerCallback == null) {
            String message = "KFChannelSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用";
            LogUtil.e(message);
            initInnerCallback.onFailure(-1, message);
            return;
        }
        LogUtil.d("start to initSDK");
        ((Activity) context).runOnUiThread(() -> {
            mKsReport.ksInit(context, oaid);
            BaseActivity.showTip(mContext);
            mLogicAction
                    .init(context, initInnerCallback)
                    .openGame()
                    .initServiceUrl();
            // Uses mShakeUtils from onCreate. A shake stores the show-permission flag, and it
            // shows the float window only after openFloatButton has passed.
            mShakeUtils.setOnShakeListener(() -> {
                PreferenceUtil.putBoolean(mContext, "is_has_power_show_flow", true);
                if (isPassSecondTest) {
                    showFloatWindow(mContext);
                }
            });
        });
    }


    @Override
    public void login(Context context, UnionCallBack<LoginResponse> unionCallBack) {
        LogUtil.d("KFChannelSDK login");
        // Login success creates the user-center adapter before the caller hears of it, and only
        // then starts the real-name check. The float window stays hidden until this adapter
        // exists.
        sLoginInnerCallback = LoginManager.getInstance().new LoginInnerCallback(new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                mUserCenterAdapter = new UserCenterAdapter(context);
                unionCallBack.onSuccess(loginResponse);
                RealNameIdentity.VerLogic(context);
            }

            @Override
            public void onFailure(int code, String msg) {
                unionCallBack.onFailure(code, msg);
            }
        });

        if (unionCallBack == null) {
            throw new RuntimeException("UnionCallBack<LoginResponse> can not be null.");
        }

        if (context == null) {
            String message = "KFChannelSDK login fail,context can not be null";
            LogUtil.e(message);
            sLoginInnerCallback.onFailure(-1, message);
            return;
        }
        // A null context is reported through the same inner callback and so reaches the caller's
        // onFailure.
        mLogicAction.login(context, sLoginInnerCallback);
    }

    @Override
    public void logout(Context context, UnionCallBack... unionCallBack) {
        // Stops the heartbeat only if one was started, then clears the flag so it can be restarted
        // on the next login.
        if (State.ifOpenBeat) {
            IHeartBeat.removeCallback();
            State.ifOpenBeat = false;
        }
        // Clears the float gate so that a resume after logout does not show the window again.
        isPassSecondTest = false;
        PreferenceUtil.putBoolean(mContext, "is_has_power_show_flow", true);
        // Uses the callback stored by setLogoutCallBack; the varargs callbacks passed here are
        // ignored.
        mLogicAction.logout(context, sLogoutInnerCallback);
    }

    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack) {
        LogUtil.d("KFChannelSDK pay：payInfo =" + payInfo);
        if (unionCallBack == null) {
            throw new RuntimeException("KFChannelSDK pay fail,UnionCallBack can not be null");
        }
        if (context == null) {
            String message = "KFChannelSDK pay fail,context can not be null";
            LogUtil.e(message);
            unionCallBack.onFailure(-1, message);
            return;
        }
        // Checks each declared field of payInfo by reflection, except the four optional names. The
        // first null field, or the first boxed Integer equal to 0, fails the call. For example, an
        // Integer field x holding 0 reports "x can not be 0" with code -1. Fields of other numeric
        // types are not checked for zero.
        for (Field field : payInfo.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                if (field.getName().equals("serverName")
                        || field.getName().equals("roleName")
                        || field.getName().equals("extend")
                        || field.getName().equals("notifyUrl")) {
                    continue;
                }
                // Skips synthetic fields so that only fields written in the class itself are
                // validated.
                if (!field.isSynthetic()) {
                    if (field.get(payInfo) == null) {
                        String message = field.getName() + " can not be " + field.get(payInfo);
                        LogUtil.e(message);
                        unionCallBack.onFailure(-1, message);
                        return;
                    }
                    if (field.get(payInfo).getClass().getName().equals("java.lang.Integer") &&
                            (int) field.get(payInfo) == 0) {
                        String message = field.getName() + " can not be " + field.get(payInfo);
                        LogUtil.e(message);
                        unionCallBack.onFailure(-1, message);
                        return;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // The callback is handed to PayActivity before the pay flow starts, so the payment result
        // can be delivered to it.
        PayActivity.setCallback(unionCallBack);
        mLogicAction.pay(context, payInfo);
    }

    @Override
    public void exit(Context context, ExitCallBack exitCallBack) {
        LogUtil.d("KFChannelSDK exit");
        // The exit callback is stored statically before validation. A null context makes the
        // caller continue the game instead of exiting.
        sExitInnerCallback = mLogicAction.new ExitInnerCallback(exitCallBack);
        if (exitCallBack == null) {
            throw new RuntimeException("KFChannelSDK exit fail,UnionCallBack can not be null");
        }
        if (context == null) {
            String message = "KFChannelSDK exit fail,context can not be null";
            LogUtil.e(message);
            sExitInnerCallback.onContinueGame();

            return;
        }
        mLogicAction.exit(context);
    }

    @Override
    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        LogUtil.d("KFChannelSDK setLogoutCallBack");
        if (unionCallBack == null) {
            throw new RuntimeException("KFChannelSDK logout fail,UnionCallBack can not be null");
        }

        // Wraps the caller's callback so that a successful logout first hides the float window.
        // The caller then receives a null result.
        sLogoutInnerCallback = mLogicAction.new LogoutInnerCallback(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (mUserCenterAdapter != null) {
                    mUserCenterAdapter.hideFloatWindow();
                }
                LogUtil.d("setLogoutCallBack success");
                unionCallBack.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String msg) {
                unionCallBack.onFailure(code, msg);
                LogUtil.e("setLogoutCallBack failed");
            }
        });
    }

    @Override
    public void uploadUserData(PersonInfo personInfo, Context context, UnionCallBack unionCallBack) {
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without a logged-in user, only a toast is shown and unionCallBack is never called.
        if (userInfo == null) {
            UiUtil.showShortToast(context, "请先登录");
            return;
        }
        mLogicAction.uploadUserData(personInfo, unionCallBack);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d("start onNewIntent");
    }

    @Override
    public void openFloatButton(Activity activity) {
        // Shows the window first, then opens the gate so that later resumes and shakes can show it
        // again.
        showFloatWindow(mContext);
        isPassSecondTest = true;
    }


    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity, String... info) {
        LogUtil.d("start onCreate");
        // Each activity creation replaces mContext and the shake detector, and registers the
        // activity with the activity stack.
        mContext = activity;
        mShakeUtils = new ShakeUtils(activity);
        ActivityManagers.addActivity(activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        onCreate(activity, "");
    }

    @Override
    public void onPause(Activity activity) {
        onPause(activity, "");
    }

    @Override
    public void onPause(Activity activity, String... info) {
        LogUtil.d("start onPause");
        mContext = activity;
        // Hides the float window while paused, and pauses the shake listener and page reporting to
        // match.
        hideFloatWindow();
        mKsReport.ksOnPagePause(activity);
        mShakeUtils.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        onResume(activity, "");
    }

    @Override
    public void onResume(Activity activity, String... info) {
        LogUtil.d("start onResume");
        mContext = activity;
        // Binding, the shake listener and the install check restart on each resume. The float
        // window comes back only after openFloatButton.
        BindViewUtil.bind(mContext);
        mShakeUtils.onResume();
        InstallApi.checkCancelInstalled(activity);
        mKsReport.ksOnPageResume(activity);
        if (isPassSecondTest) {
            showFloatWindow(mContext);
        }
        //广告掉眼SDKAppActive  上报
        onAppActive();
    }

    /**
     * 广告掉眼SDKAppActive 接口启动
     */
    private void onAppActive() {
        IKFActionSDK actionSDK = KFChannelApplication.getActionSDK();
        if (actionSDK != null) {
            // Chooses the activation call by the configured adapter class name. The GDT adapter
            // reports "START_APP", while the Kuaishou and UC adapters pass null. Any other adapter
            // reports nothing.
            switch (SdkInfo.getInstance().getKfThirdAdapter()) {
                case "com.kf.gdt.adapter.KFGdtAdapter":
                    actionSDK.onAppActive("START_APP");
                    break;
                case "com.kf.kuaishou.adapter.KFKsAdapter":
                case "com.kf.uc.adapter.KFUcAdapter":
                    actionSDK.onAppActive(null);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        onStop(activity, "");
    }

    @Override
    public void onStop(Activity activity, String... info) {
        LogUtil.d("start onStop");
        mContext = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        onDestroy(activity, "");
    }

    @Override
    public void onDestroy(Activity activity, String... info) {
        LogUtil.d("start onDestroy");
        // Releases the adapter and sends the exit report. It then clears the float gate and
        // mContext, so a later showFloatWindow(mContext) needs a new onCreate or resume first.
        if (mUserCenterAdapter != null) {
            mUserCenterAdapter.release();
        }
        IKFActionSDK actionSDK = KFChannelApplication.getActionSDK();
        if (actionSDK != null) {
            actionSDK.onExitApp();
        }
        isPassSecondTest = false;
        mContext = null;
    }

    @Override
    public void onRestart(Activity activity) {
        onRestart(activity, "");
    }

    @Override
    public void onRestart(Activity activity, String... info) {
        LogUtil.d("start onRestart");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, String... info) {
        LogUtil.d("start onActivityResult");
    }

    @Override
    public void showFloatWindow(Context context) {
        // Shows the window only if the show-permission flag and the login flag are both stored,
        // and login has created the adapter. A user whose flow value is 0 never sees it.
        if (PreferenceUtil.getBoolean(context, "is_has_power_show_flow") &&
                PreferenceUtil.getBoolean(context.getApplicationContext(), "is_login") &&
                mUserCenterAdapter != null) {

            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null && userInfo.getFlow() == 0) {
                return;
            }
            mUserCenterAdapter.showFloatWindow();
        }
    }


    @Override
    public void hideFloatWindow() {
        // Safe to call before login, since it does nothing until the adapter exists.
        if (mUserCenterAdapter != null) {
            mUserCenterAdapter.hideFloatWindow();
        }
    }
}
