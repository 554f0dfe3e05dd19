/*
 * Declares the reporting hooks that an action-tracking backend implements: setup with a context
 * and an oaid string, app lifecycle events, and player registration, login and purchase outcomes,
 * each with a success flag.
 */
package com.kf.core.interf;

import android.content.Context;

public interface IKFActionSDK {


    /**
     * init
     * @param oaid
     */
    void init(Context context, String oaid);

    /**
     * The application is typed as Object, so implementers cast it themselves.
     */
    void onAppActive(Object application);

    void setUserUniqueId( String id);

    /**
     * 退出App
     */
    void onExitApp();



    /**
     * 注册玩家
     */
    void onRegister(String masterID , boolean success);



    /**
     * 登录玩家
     */
    void onLogin(String masterID , boolean success);


    /**
     * 充值
     */
    void onPurchase(String roleId, String productName, String currency, int priceCurrency,
                        String profileId, String transactionId, boolean result, int amount);
}
