package com.kf.core.user.login;

import android.content.Context;
import android.text.TextUtils;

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
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            callBack.onFailure(-1, "登录信息无效");
            return;
        }
        UserDao.getInstance(context).saveAccount(userInfo.getUserAccount(), userInfo.getPassword());
        callBack.onSuccess(new LoginResponse(userInfo.getOpenUid(), userInfo.getToken()));
    }
}
