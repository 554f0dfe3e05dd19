/*
 * Drives the SDK's startup, login, logout, payment and exit requests. initDevice fills the static
 * SdkInfo and DeviceInfo, and must run before init, which reads mSdkInfo at once. init sends a
 * signed device activation request; on success ActivateInnerCallback saves the caller's callback
 * in mUnionCallBack and starts checkNotice, which goes through NoticeCallBack to checkUpdate, the
 * step that finally reports onSuccess(null) or opens the exit screen with an update URL. The inner
 * callback classes cast mContext to Activity to post results on the UI thread, so mContext must be
 * an Activity when they run.
 */
package com.kf.core.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kf.core.KFChannelSDK;
import com.kf.core.activity.ActivityInfoManager;
import com.kf.core.api.manager.login.LimitLogin;
import com.kf.core.bean.DeviceInfo;
import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.PayInfo;
import com.kf.core.bean.PersonInfo;
import com.kf.core.bean.SdkInfo;
import com.kf.core.bean.ServiceInfo;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.constants.KFUrl;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.ExitCallBack;
import com.kf.core.interf.ILogicAction;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.NetUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseActivity;
import com.kf.ui.base.BaseDialog;
import com.kf.ui.fragment.RechargeRecordFragment;
import com.kf.ui.invoke.InvokeUi;

import java.util.HashMap;
import java.util.Map;

public class LogicAction implements ILogicAction {
    /**
     * Caller's init callback, set only when activation succeeds; checkUpdate reports through it
     * and reports nothing while it is still null.
     */
    public static UnionCallBack<Object> mUnionCallBack;
    /**
     * Filled by initDevice; isSDKInit needs it non-null before login opens its UI.
     */
    @SuppressLint("StaticFieldLeak")
    private static DeviceInfo mDeviceInfo;
    /**
     * Filled by initDevice and read by init for the debug flag, so initDevice must be called
     * first.
     */
    @SuppressLint("StaticFieldLeak")
    public static SdkInfo mSdkInfo;
    /**
     * Set by init and exit; the inner callbacks and NoticeCallBack cast it to Activity.
     */
    Context mContext;
    /**
     * Order being paid, set by pay before wxparams reads its fields.
     */
    private PayInfo mPayInfo;

    /**
     * Returns at once; the init result arrives later, through callBack if activation fails, or
     * through mUnionCallBack once the notice and update checks finish.
     */
    @Override
    public LogicAction init(final Context context, final UnionCallBack callBack) {
        this.mContext = context;
        setDebugMode(LogicAction.mSdkInfo.isDebugEnable());
        // Login state is reset on every init, so logout fails with -1 until is_login is stored as
        // true or the player is flagged a minor.
        PreferenceUtil.putBoolean(context, "is_debug", false);
        PreferenceUtil.putBoolean(context.getApplicationContext(), "is_login", false);

        // The wrapper promotes callBack to mUnionCallBack only on success, so a failed activation
        // never reaches the update step.
        ActivateInnerCallback activateInnerCallback = new ActivateInnerCallback(callBack);
        LogUtil.d("Start to activate");
        activate(activateInnerCallback);
        return this;
    }

    public static void initDevice(Context context) {
        mSdkInfo = SdkInfo.getInstance().init(context);
        mDeviceInfo = DeviceInfo.getInstance().init(context);
    }

    /**
     * A "" native app id skips the notice request; a null id is not equal to "" and so does send
     * it. Every path ends in checkUpdate.
     */
    private void checkNotice() {
        String nativeAppId = SdkInfo.getInstance().getNativeAppId();
        if ("".equals(nativeAppId)) {
            checkUpdate();
        } else {
            HttpHelper.getInstance().checkNotice(new NoticeCallBack(this));
        }
    }

    /**
     * Checks for a newer version; reports success to the init callback when there is none.
     */
    final void checkUpdate() {
        LogUtil.d("Start to check version->");
        HttpHelper.getInstance().checkForUpdate(mContext, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String updateUrl) {
                // A non-empty URL means an update: the exit screen opens with it and
                // mUnionCallBack is not called, so init reports no success in this case.
                if (updateUrl != null && !updateUrl.equals("")) {
                    BaseActivity.dismissTip(mContext);
                    LogUtil.d("UpdateUrl is:" + updateUrl);
                    State.ifUpdate = true;
                    new InvokeUi().invokeExit(mContext, updateUrl);
                } else if (mUnionCallBack != null) {
                    LogUtil.e("NO NEW VERSION");
                    mUnionCallBack.onSuccess(null);
                }
            }

            // A failed version check still reports init success through mUnionCallBack after
            // showing the error toast.
            @Override
            public void onFailure(int errorCode, String message) {
                LogUtil.e(message);
                UiUtil.showShortToastOnUiThread(mContext, message);
                if (mUnionCallBack != null) {
                    mUnionCallBack.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void checkBindTel(UnionUserInfo unionUserInfo, UnionCallBack unionCallBack) {

    }

    /**
     * Opens the main login UI only after init; callBack is called here only on the failure path,
     * with code -1.
     */
    @Override
    public void login(Context context, UnionCallBack<LoginResponse> callBack) {
        if (isSDKInit()) {
            LogUtil.d("KFChannelSDK invokeLoginUI");
            new InvokeUi().invokeMain(context);
        } else {
            LogUtil.e("KFChannelSDK not init yet");
            callBack.onFailure(-1, "KFChannelSDK not init yet");
        }
    }

    @Override
    public void logout(Context context, UnionCallBack callBack) {
        // Logout succeeds when a login is recorded or the minor flag is set; it clears that flag,
        // auto-login, cached recharge records and activity info before reporting onSuccess(null).
        if (PreferenceUtil.getBoolean(context, "is_login") || LimitLogin.isMinor) {
            LogUtil.d("KFChannelSDK logout onSuccess");
            LimitLogin.isMinor = false;
            PreferenceUtil.putBoolean(context.getApplicationContext(), "is_auto_login", false);
            if (RechargeRecordFragment.getInstance() != null)
                RechargeRecordFragment.getInstance().clear();
            ActivityInfoManager.getInstance().setActivityInfo(null);
            callBack.onSuccess(null);
        } else {
            LogUtil.d("KFChannelSDK logout onFailure");
            callBack.onFailure(-1, "没有登录");
        }
    }

    /**
     * Builds two maps from fresh public params: a signed one sent to payPrepare, and the order map
     * from wxparams, which is wrapped with a base URL and the app secret into JSON that the pay UI
     * receives together with the returned URL.
     */
    @Override
    public void pay(final Context context, final PayInfo payInfo) {
        this.mPayInfo = payInfo;
        Map<String, Object> serverPublicParams = ServiceInfo.getServerPublicParams();
        serverPublicParams = ServiceInfo.putSign(serverPublicParams);
        Map<String, Object> prepaywxparams = this.wxparams();

        /**
         * 测试支付
         */
        Map testmap = new HashMap();
        testmap.put("base_url", "https://p.gamepay.example/");
        testmap.put("params", prepaywxparams);
        testmap.put("app_secret", SdkInfo.getInstance().getAppSecret());
        final String jxParamsJson = JSON.toJSONString(testmap);
        LogUtil.d("测试支付参数：" + JSON.toJSONString(prepaywxparams).replace("\\", ""));
        /**
         * 测试支付
         */

        HttpHelper.getInstance().payPrepare(serverPublicParams, new UnionCallBack<String>() {

            @Override
            public void onSuccess(String payUrl) {
                LogUtil.d("支付url" + payUrl);
                // Only an http: or https: URL opens the pay UI; null or any other value shows a
                // toast and the payment goes no further.
                if (payUrl != null && (payUrl.startsWith("http:") || payUrl.startsWith("https:"))) {
                    LogUtil.i(payUrl);
                    new InvokeUi().invokePay(context, payInfo, payUrl, jxParamsJson);
                } else {
                    UiUtil.showShortToastOnUiThread(context, "支付地址异常");
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
                UiUtil.showShortToastOnUiThread(context, message);
                LogUtil.e("Fail to prepare order:" + message);
            }

        });
    }

    /**
     * Needs mPayInfo set by pay. Adds the ten order fields to fresh public params, runs putSign,
     * then removes the sign key so the returned map has no signature entry.
     */
    private Map<String, Object> wxparams() {
        Map<String, Object> serverPublicParams = ServiceInfo.getServerPublicParams();
        serverPublicParams.put("cp_order_id", mPayInfo.getCpOrderId());
        serverPublicParams.put("amount", mPayInfo.getAmount());
        serverPublicParams.put("product_id", mPayInfo.getProductId());
        serverPublicParams.put("product_name", mPayInfo.getProductName());
        serverPublicParams.put("server_id", mPayInfo.getServerId());
        serverPublicParams.put("role_id", mPayInfo.getRoleId());
        serverPublicParams.put("server_name", mPayInfo.getServerName());
        serverPublicParams.put("role_name", mPayInfo.getRoleName());
        serverPublicParams.put("ext", mPayInfo.getExtend());
        serverPublicParams.put("notify_url", mPayInfo.getNotifyUrl());
        serverPublicParams = ServiceInfo.putSign(serverPublicParams);
        serverPublicParams.remove("sign");
        return serverPublicParams;
    }


    /**
     * Passes a null URL to invokeExit, unlike checkUpdate, which passes the update URL to the same
     * screen.
     */
    @Override
    public void exit(Context context) {
        LogUtil.d("KFChannelSDK invokeExitUI");
        this.mContext = context;
        new InvokeUi().invokeExit(context, null);
    }

    @Override
    public void uploadUserData(PersonInfo userInfo, UnionCallBack callBack) {
        HttpHelper.getInstance().uploadUserInfo(userInfo, callBack);
    }

    /**
     * Posts the openGame request 3 s later on a Handler bound to the calling thread's Looper, so
     * it must be called on a thread that has one, such as the main thread.
     */
    public LogicAction openGame() {
        Handler handler = new Handler();
        handler.postDelayed(() -> HttpHelper.getInstance().openGame(), 3 * 1000);
        return this;
    }

    /**
     * A null address from HttpHelper leaves the existing KFUrl.SERVICE_ADDRESS in place.
     */
    public void initServiceUrl() {
        if (HttpHelper.getInstance().getServiceAddress() != null) {
            KFUrl.SERVICE_ADDRESS = HttpHelper.getInstance().getServiceAddress();
        }
    }

    /**
     * Sends device facts to the activation endpoint; putSign runs last, after every field is in
     * the map, and the result goes to the given callback.
     */
    private void activate(final UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("device_id", DeviceInfo.getInstance().getDeviceUUID());
        params.put("os", "2");
        params.put("os_version", DeviceInfo.getInstance().getSystemVersion());
        params.put("model", DeviceInfo.getInstance().getDeviceName());
        params.put("mac", getLocalMacAddressFromWifiInfo(mContext));
        params.put("isp", NetUtil.getOperatorName(mContext));
        params.put("network_type", NetUtil.getNetworkState(mContext));
        params.put("app_version", DeviceInfo.getInstance().getVersionCode());
        // A detected emulator is sent as 1, a real device as 0.
        params.put("device_type", DeviceInfo.getInstance().isEmulator(mContext) ? 1 : 0);
        params = ServiceInfo.putSign(params);
        HttpHelper.getInstance().activate(params, callBack);

    }

    private static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Reads the MAC of the current Wi-Fi connection through the application context's WifiManager.
     */
    private String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo winfo = wifi.getConnectionInfo();
        return winfo.getMacAddress();
    }

    /**
     * Turns LogUtil output on for true and off for false; init passes the SDK's debug flag.
     */
    public static void setDebugMode(boolean debugEnable) {
        if (debugEnable) {
            LogUtil.d("KFChannelSDK had open debug model");
            LogUtil.enableLog();
        } else {
            LogUtil.d("KFChannelSDK had close debug model");
            LogUtil.disableLog();
        }
    }

    /**
     * True only when init or exit has stored a context and initDevice has filled both static info
     * objects.
     */
    private boolean isSDKInit() {
        return mContext != null && mSdkInfo != null && mDeviceInfo != null;
    }

    /**
     * Wraps a caller callback and delivers its result on the UI thread after dismissing the
     * loading tip.
     */
    public class InitInnerCallback implements UnionCallBack {
        private UnionCallBack unionCallBack;

        public InitInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object o) {
            LogUtil.d("InitInnerCallback onSuccess");
            BaseActivity.dismissTip(mContext);
            ((Activity) mContext).runOnUiThread(() -> unionCallBack.onSuccess(null));
        }

        @Override
        public void onFailure(int errorcode, String errormsg) {
            LogUtil.d("InitInnerCallback onFailure : " + errormsg);
            BaseActivity.dismissTip(mContext);
            ((Activity) mContext).runOnUiThread(() -> {
                unionCallBack.onFailure(errorcode, errormsg);
                // The caller is told first; then a dialog that cannot be cancelled leaves only the
                // sureout button, which ends the process with System.exit(0).
                Dialog dialog = new BaseDialog(mContext, UIManager.getLayout(mContext, "kf_dialog_failinit"));
                dialog.setCancelable(false);
                dialog.show();
                TextView tv = dialog.findViewById(UIManager.getID(mContext, "sureout"));
                tv.setOnClickListener(v -> {
                    dialog.dismiss();
                    System.exit(0);
                });
            });
        }
    }

    /**
     * Forwards the exit and continue choices to the wrapped callback on the UI thread.
     */
    public class ExitInnerCallback implements ExitCallBack {
        private ExitCallBack unionCallBack;

        public ExitInnerCallback(ExitCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onExitGame() {
            LogUtil.d("ExitInnerCallback onExitGame");
            ((Activity) mContext).runOnUiThread(() -> unionCallBack.onExitGame());
        }

        @Override
        public void onContinueGame() {
            LogUtil.d("ExitInnerCallback onContinueGame");
            ((Activity) mContext).runOnUiThread(() -> unionCallBack.onContinueGame());
        }
    }

    /**
     * Clears is_login before forwarding success, so a later logout call fails unless the minor
     * flag is set.
     */
    public class LogoutInnerCallback implements UnionCallBack {
        private UnionCallBack unionCallBack;

        public LogoutInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object o) {
            LogUtil.d("LogoutInnerCallback onSuccess");
            PreferenceUtil.putBoolean(mContext, "is_login", false);
            ((Activity) mContext).runOnUiThread(() -> unionCallBack.onSuccess(null));
        }

        @Override
        public void onFailure(int errorcode, String errormsg) {
            LogUtil.e("LogoutInnerCallback onFailure : " + errormsg);
            UiUtil.showShortToastOnUiThread(mContext, errormsg);
            ((Activity) mContext).runOnUiThread(() -> unionCallBack.onFailure(errorcode, errormsg));
        }
    }

    public class ActivateInnerCallback implements UnionCallBack {
        private UnionCallBack unionCallBack;

        ActivateInnerCallback(UnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object t) {
            // Stored before checkNotice starts, so the later checkUpdate callbacks find the
            // caller's callback.
            mUnionCallBack = unionCallBack;
            LogUtil.d("ActivateInnerCallback onSuccess");
            checkNotice();
        }

        @Override
        public void onFailure(int errorCode, String message) {
            LogUtil.d("ActivateInnerCallback onFailure : " + message);
            // The tip is dismissed through KFChannelSDK's context, while the toast and the
            // forwarded failure use mContext.
            BaseActivity.dismissTip(KFChannelSDK.getInstance().getContext());
            UiUtil.showShortToastOnUiThread(mContext, message);
            ((Activity) mContext).runOnUiThread(() -> unionCallBack.onFailure(errorCode, message));
        }
    }
}
