/*
 * Forwards the SDK's lifecycle and conversion events to GDTAction and ActionUtils. init configures
 * GDTAction with the action id and secret key from SdkInfo and does not use its oaid argument.
 * Exit and user-id calls do nothing.
 */
package com.kf.gdt.adapter;

import android.content.Context;

import com.kf.core.bean.SdkInfo;
import com.kf.core.interf.IKFActionSDK;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

public class KFGdtAdapter implements IKFActionSDK {
    @Override
    public void init(Context context, String oaid) {
        GDTAction.init(context, SdkInfo.getInstance().getActionId(), SdkInfo.getInstance().getSecretKey());
    }

    @Override
    public void onAppActive(Object obj) {
        // The activation payload must be a String click id; any other type fails the cast with
        // ClassCastException.
        String clickId = (String) obj;
        GDTAction.logAction(clickId);
    }

    @Override
    public void onRegister(String registerType, boolean isRegisterSuccess) {
        ActionUtils.onRegister(registerType, isRegisterSuccess);
    }

    @Override
    public void onLogin(String loginType, boolean isLoginSuccess) {
        ActionUtils.onLogin(loginType, isLoginSuccess);
    }

    @Override
    public void onExitApp() {

    }

    @Override
    public void onPurchase(String orderID, String contentType, String contentID, int contentNum, String currencyType, String contentName, boolean isPaySuccess, int payAmount) {
        // Sends a fixed "CNY" currency and payAmount unchanged; currencyType and contentName are
        // not forwarded.
        ActionUtils.onPurchase(orderID, contentType, contentID, contentNum, currencyType, "CNY", payAmount, isPaySuccess);
    }

    @Override
    public void setUserUniqueId(String extendId) {

    }
}
