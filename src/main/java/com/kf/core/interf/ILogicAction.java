/*
 * Operations the SDK exposes to the game: setup, login, logout, payment, exit, a phone-binding
 * check and upload of player data. Results arrive through UnionCallBack. Only login types its
 * payload, as LoginResponse. pay and exit take no callback.
 */
package com.kf.core.interf;

import android.content.Context;

import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.PayInfo;
import com.kf.core.bean.PersonInfo;
import com.kf.core.bean.UnionUserInfo;

/**
 * SDK 业务逻辑接口
 */
public interface ILogicAction {
    /**
     * Returns an ILogicAction, so an implementer can hand itself back for chained calls.
     */
    ILogicAction init(Context context, UnionCallBack callBack);

    void checkBindTel(UnionUserInfo unionUserInfo, UnionCallBack unionCallBack);

    void login(Context context, UnionCallBack<LoginResponse> callBack);

    void logout(Context context, UnionCallBack callBack);

    void pay(Context context, PayInfo payInfo);

    void exit(Context context);

    void uploadUserData(PersonInfo personInfo, UnionCallBack callBack);
}
