/*
 * Each call builds a new instance, so callers share no login state.
 */
package com.kf.core.user.login;

/**
 * 按平台选择登录方式；目前只有账号登录（platform 0），其他值也走账号登录。
 */
public class LoginFactory {

    public static ILogin getLoginInstance(int platform) {
        return new BaseLogin();
    }
}
