/*
 * Tests a forgotten password. An account binds a phone by calling HttpHelper directly, then the
 * game restarts to the login screen with auto-login off. On the forget-password page a wrong code
 * is refused and the issued code resets the password. Afterwards the old password is refused and
 * the new one logs in.
 */
package com.kf.ui.fragment;

import android.app.Activity;

import com.kf.core.constants.KFChannelCode.SmsType;
import com.kf.core.db.UserDao;
import com.kf.core.http.HttpHelper;
import com.kf.core.utils.ClickUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.test.GameTestBase;
import com.kf.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forget password from the login screen, for an account with a bound phone. */
public class ResetPassFragmentTest extends GameTestBase {
    private static final String PHONE = "13800138000";

    @Test
    public void smsCodeResetsThePassword() {
        // The UserDao singleton is dropped, so this test's store is built afresh.
        setStatic(UserDao.class, "sInstance", null);
        registerAndLogin("forget01", "secret01");
        HttpHelper.getInstance().requestSmsCode(PHONE, SmsType.BIND_PHONE, null);
        waitUntil(() -> server.getSmsCode(PHONE, SmsType.BIND_PHONE) != null);
        HttpHelper.getInstance().bindPhone(PHONE, server.getSmsCode(PHONE, SmsType.BIND_PHONE), null);
        waitUntil(() -> server.getSmsCode(PHONE, SmsType.BIND_PHONE) == null);   // taken by the bind
        // the game starts again, auto-login off
        PreferenceUtil.putBoolean(game.get(), "is_auto_login", false);
        // Resetting sLastInit lets the launch below run init again, as a new game start would.
        setStatic(ClickUtil.class, "sLastInit", 0L);
        Activity login = launchToNext();

        click(login, "kf_tv_forget_pwd");
        Activity page = next(login);
        type(page, "kf_etx_forget_phone", PHONE);
        click(page, "kf_btn_get_code");
        waitUntil(() -> server.getSmsCode(PHONE, SmsType.FORGET_PWD) != null);
        String code = server.getSmsCode(PHONE, SmsType.FORGET_PWD);
        type(page, "kf_etx_new_pwd", "newpass01");
        // This picks a code that cannot equal the issued one: if the issued code is 000000 it
        // types 111111, and otherwise 000000.
        type(page, "kf_etx_forget_verify_code", code.equals("000000") ? "111111" : "000000");
        click(page, "kf_btn_submit");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(page, "kf_etx_forget_verify_code", code);
        click(page, "kf_btn_submit");
        waitUntil(page::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());

        // The first login screen is still there after the reset page closes, so it is used to try
        // the old password.
        type(login, "kf_etx_login_account", "forget01");
        type(login, "kf_etx_login_pwd", "secret01");
        setStatic(ClickUtil.class, "sLastClick", 0L);
        click(login, "kf_btn_enter_game");
        // The refused login opens a new login screen, and the retry with the new password happens
        // there.
        Activity again = next(game.get());
        assertTrue(again instanceof LoginActivity);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The click guard is reset before each submit.
        setStatic(ClickUtil.class, "sLastClick", 0L);
        type(again, "kf_etx_login_pwd", "newpass01");
        click(again, "kf_btn_enter_game");
        waitUntil(() -> lastResult().startsWith("0 "));
    }
}
