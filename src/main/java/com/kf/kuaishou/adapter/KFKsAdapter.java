/*
 * Reports activation, registration and payment to TurboAgent. init configures it first with the
 * app id and name from SdkInfo, the "mobile" channel and debug output on. Login and user-id calls
 * send nothing.
 */
package com.kf.kuaishou.adapter;

import android.content.Context;

import com.kf.core.bean.SdkInfo;
import com.kf.core.interf.IKFActionSDK;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class KFKsAdapter implements IKFActionSDK {

    @Override
    public void init(Context context, String oaid) {
        String appId = SdkInfo.getInstance().getKsAppId();
        String appName = SdkInfo.getInstance().getKsAppName();
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel("mobile")
                .setOAIDProxy(() -> oaid)
                .setEnableDebug(true)
                .build());
    }

    @Override
    public void onAppActive(Object obj) {
        // The obj argument is ignored.
        TurboAgent.onAppActive();
    }

    @Override
    public void setUserUniqueId(String extendId) {

    }

    @Override
    public void onRegister(String registerType, boolean isRegisterSuccess) {
        // Both arguments are ignored, so a failed registration is reported the same way as a
        // successful one.
        TurboAgent.onRegister();
    }

    @Override
    public void onLogin(String loginType, boolean isLoginSuccess) {

    }

    @Override
    public void onPurchase(String orderID, String contentType, String contentID, int contentNum, String currencyType, String contentName, boolean isPaySuccess, int payAmount) {
        // Cents to yuan, e.g. 650 -> 6.5 and 99 -> 0.99. The SDK takes no success flag, so only a
        // paid order is reported.
        if (isPaySuccess) {
            TurboAgent.onPay(payAmount / 100.0);
        }
    }

    @Override
    public void onExitApp() {

    }
}
