package com.kf.core.interf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.PayInfo;
import com.kf.core.bean.PersonInfo;

/**
 * 调用渠道sdk接口定义
 */
public interface IChannelSdk {
    /**
     * SDK初始化
     */
    void init(Context context, UnionCallBack initCallback);

    /**
     * 登录
     */
    void login(Context context, UnionCallBack<LoginResponse> loginCallback);

    /**
     * 退出App
     */
    void exit(Context context, ExitCallBack exitCallBack);

    /**
     * 设置切换账号回调
     */
    void setLogoutCallBack(UnionCallBack logoutCalBack);

    /**
     * 用户切换登录函数
     */
    void logout(Context context, UnionCallBack... callbacks);


    /**
     * 打开渠道悬浮按钮
     */
    void openFloatButton(Activity activity);
    /**
     * 支付接口，调用支付
     */
    void pay(Context context, PayInfo payInfo, UnionCallBack payCallback);

    /**
     * 设置角色数据上传
     */
    void uploadUserData(PersonInfo personInfo, Context context,UnionCallBack payCallback);

    /**
     * 监听onNewIntent方法
     */
    void onNewIntent(Intent intent);
}
