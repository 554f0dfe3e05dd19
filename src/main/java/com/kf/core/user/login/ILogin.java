/*
 * Strategy for one login method: given a context and user info, it reports a LoginResponse or a
 * failure through the callback.
 */
package com.kf.core.user.login;

import android.content.Context;

import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.interf.UnionCallBack;

/**
 * 登录方式
 */
public interface ILogin {
    void login(Context context, UnionUserInfo userInfo, UnionCallBack<LoginResponse> callBack);
}
