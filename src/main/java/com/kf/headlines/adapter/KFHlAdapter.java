/*
 * Reports game events through AppLog and GameReportHelper once init has started AppLog. That setup
 * uses the app id from SdkInfo, the "offical" channel and logging turned on. setUserUniqueId ties
 * later events to an account, while activation and exit calls send nothing.
 */
package com.kf.headlines.adapter;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.kf.core.bean.SdkInfo;
import com.kf.core.interf.IKFActionSDK;

public class KFHlAdapter implements IKFActionSDK {

    @Override
    public void init(Context context, String oaid) {
        InitConfig config = new InitConfig(SdkInfo.getInstance().getTouAppId(), "offical");
        config.setUriConfig(0);
        //打开调试模式
        AppLog.setEnableLog(true);
        config.setEnablePlay(true);
        AppLog.init(context, config);
    }

    @Override
    public void onAppActive(Object obj) {
        // 激活不需要上报事件
    }

    @Override
    public void setUserUniqueId(String extendId) {
        /*
         * 设置用户渠道id
         * 如果需要统计事件与账户相关联则需要调用setUserUniqueID方法
         */
        AppLog.setUserUniqueID(extendId);
    }


    @Override
    public void onRegister(String registerType, boolean isRegisterSuccess) {
        GameReportHelper.onEventRegister(registerType, isRegisterSuccess);
    }

    @Override
    public void onLogin(String loginType, boolean isLoginSuccess) {
        GameReportHelper.onEventLogin(loginType, isLoginSuccess);
    }

    /**
     * @param orderID       订单id
     * @param contentType   内容类型
     * @param contentID     内容id
     * @param contentNum    商品数量
     * @param currencyType  货币类型
     * @param contentName   内容名称
     * @param isPaySuccess  是否支付成功
     * @param payAmount     支付金额
     */
    @Override
    public void onPurchase(String orderID, String contentType, String contentID, int contentNum, String currencyType, String contentName, boolean isPaySuccess, int payAmount) {
        // The amount is divided by 100 and rounded to a whole number, half up: 650 gives 6.5 and
        // then 7, 99 gives 1, and 49 gives 0. A fixed "¥" takes the sixth argument in place of
        // contentName.
        GameReportHelper.onEventPurchase(orderID, contentType, contentID, contentNum, currencyType, "¥", isPaySuccess, (int) Math.round(payAmount / 100.0));
    }

    @Override
    public void onExitApp() {

    }
}
