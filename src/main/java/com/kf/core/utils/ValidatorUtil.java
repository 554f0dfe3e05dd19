/*
 * Input checks for the account and password forms. The Context-taking methods show a short toast
 * for the first rule that fails and return false. validatePhoneNum shows nothing and only logs a
 * non-digit first character.
 */
package com.kf.core.utils;

import android.content.Context;
import android.text.TextUtils;

public class ValidatorUtil {

    /**
     * 验证密码格式
     */
    public static boolean validatePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            UiUtil.showShortToast(context, "密码不能为空");
            return false;
        }
        // The bounds are inclusive and count UTF-16 chars: "abc123" (6) passes, "abc12" (5) fails,
        // and 21 chars fail.
        if (password.length() < 6 || password.length() > 20) {
            UiUtil.showShortToast(context, "请输入6至20位密码");
            return false;
        }
        return true;
    }

    /**
     * 验证用户名规则
     */
    public static boolean validateAccount(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            UiUtil.showShortToast(context, "账号不能为空");
            return false;
        }
        // Same inclusive 6 to 20 rule as the password.
        if (account.length() < 6 || account.length() > 20) {
            UiUtil.showShortToast(context, "请输入6至20位账号");
            return false;
        }
        return true;
    }

    /**
     * 验证手机号
     */
    public static boolean validatePhoneNum(String phoneNum) {
        // Only the length and the first character are examined. Any 11-character string whose
        // first character parses as 1 returns true, for example "1" followed by ten digits.
        if (phoneNum == null || phoneNum.length() != 11) {
            return false;
        }
        int num = 0;
        try {
            // Integer.valueOf on a single non-digit character throws NumberFormatException, which
            // is caught below and gives false.
            num = Integer.valueOf(phoneNum.substring(0, 1));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("validatePhoneNum: " + phoneNum + ", is not number");
            return false;
        }
        if (num == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 验证验证码
     */
    public static boolean validateSmsCode(Context context, String verifyCode) {
        // Any non-empty code passes; no length or digit rule applies.
        if (verifyCode == null || TextUtils.isEmpty(verifyCode)) {
            UiUtil.showShortToast(context, "验证码不能为空");
            return false;
        }

        return true;
    }
}
