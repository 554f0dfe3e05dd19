/*
 * Completes a login from an already filled UnionUserInfo. It stores the account and password
 * locally, then reports success with the user's openUid and token.
 */
package com.kf.core.user.login;

import android.content.Context;

import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.db.UserDao;
import com.kf.core.interf.UnionCallBack;

/**
 * 账号登录：保存账号后返回 openUid 与 token。Runs on the caller's thread.
 */
public class BaseLogin implements ILogin {

    @Override
    public void login(Context context, UnionUserInfo userInfo, UnionCallBack<LoginResponse> callBack) {
        // Saving comes first, so the callback runs only after the account is stored. If saving
        // throws, onSuccess is never reached.
        UserDao.getInstance(context).saveAccount(userInfo.getUserAccount(), userInfo.getPassword());
        callBack.onSuccess(new LoginResponse(userInfo.getOpenUid(), userInfo.getToken()));
    }
}
