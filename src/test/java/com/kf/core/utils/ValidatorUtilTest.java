/*
 * Checks ValidatorUtil's bounds and messages. Accounts and passwords pass at 6 and 20 characters
 * and fail at 5 or 21 with a toast; an empty password gets its own toast. Phone numbers must be 11
 * digits starting with 1, and null is rejected. Each toast check reads only the latest toast, so
 * it follows the call it checks.
 */
package com.kf.core.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidatorUtilTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * new char[n] is all '\0', and each one is replaced, e.g. chars(3) = "aaa".
     */
    private static String chars(int n) {
        return new String(new char[n]).replace('\0', 'a');
    }

    @Test
    public void accountAndPasswordTake6To20Characters() {
        assertTrue(ValidatorUtil.validateAccount(c, chars(6)) && ValidatorUtil.validateAccount(c, chars(20)));
        assertTrue(ValidatorUtil.validatePassword(c, chars(6)) && ValidatorUtil.validatePassword(c, chars(20)));
        // 5 is one below the lower bound.
        assertFalse(ValidatorUtil.validateAccount(c, chars(5)));
        assertEquals("请输入6至20位账号", ShadowToast.getTextOfLatestToast());
        assertFalse(ValidatorUtil.validateAccount(c, chars(21)));
        assertFalse(ValidatorUtil.validatePassword(c, chars(21)));
        // The 21-character password's toast replaced the account's, so only the password message
        // is checked here.
        assertEquals("请输入6至20位密码", ShadowToast.getTextOfLatestToast());
        assertFalse(ValidatorUtil.validatePassword(c, ""));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneIs11DigitsStartingWith1() {
        assertTrue(ValidatorUtil.validatePhoneNum("13800138000"));
        // 10 digits is too short, and the next case, 12 digits, is too long.
        assertFalse(ValidatorUtil.validatePhoneNum("1380013800"));
        assertFalse(ValidatorUtil.validatePhoneNum("138001380001"));
        // 11 digits but starting with 2.
        assertFalse(ValidatorUtil.validatePhoneNum("23800138000"));
        assertFalse(ValidatorUtil.validatePhoneNum(null));
    }
}
