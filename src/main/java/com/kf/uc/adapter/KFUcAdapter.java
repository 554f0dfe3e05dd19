/*
 * Reports launch, registration, payment and exit events to GismSDK. init configures it from the
 * "uc" entry of the JSON file at mConfigPath, using the "offical" channel. Login and user-id calls
 * send nothing.
 */
package com.kf.uc.adapter;

import android.app.Application;
import android.content.Context;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.kf.core.interf.IKFActionSDK;
import com.kf.core.utils.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KFUcAdapter implements IKFActionSDK {
    public static final String mConfigPath = "kf_config/media.json";

    @Override
    public void init(Context context, String oaid) {
        String value = FileUtil.getJson(mConfigPath, context);
        String appId = "";
        String appName = "";
        try {
            JSONObject configJson = new JSONObject(value);
            // The "uc" value is read with getString and parsed again, so it may be either a nested
            // object or a string holding JSON.
            JSONObject ucConfig = new JSONObject(configJson.getString("uc"));
            appId = ucConfig.getString("app_id");
            appName = ucConfig.getString("app_name");
        } catch (JSONException e) {
            // A parse failure is only printed and init still runs; any id or name not yet read
            // keeps its initial value. For example, a missing "app_name" still keeps the app id
            // that was already read.
            e.printStackTrace();
        }
        GismConfig gismConfig = GismConfig.newBuilder((Application) context.getApplicationContext())
                .appID(appId)
                .appName(appName)
                .appChannel("offical")
                .build();
        GismSDK.init(gismConfig);

    }

    @Override
    public void onAppActive(Object obj) {
        GismSDK.onLaunchApp();
    }

    @Override
    public void setUserUniqueId(String extendId) {

    }

    @Override
    public void onRegister(String registerType, boolean isRegisterSuccess) {
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(isRegisterSuccess)
                .registerType(registerType)
                .build());
    }

    @Override
    public void onLogin(String loginType, boolean isLoginSuccess) {

    }

    @Override
    public void onPurchase(String orderID, String contentType, String contentID, int contentNum, String currencyType, String contentName, boolean isPaySuccess, int payAmount) {
        GismSDK.onEvent(GismEventBuilder.onPayEvent()
                .isPaySuccess(isPaySuccess)
                .payAmount(payAmount)
                .contentNum(contentNum)
                .build());
    }

    @Override
    public void onExitApp() {
        GismSDK.onExitApp();
    }
}
