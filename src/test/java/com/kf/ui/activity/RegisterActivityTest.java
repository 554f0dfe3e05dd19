/*
 * Tests of the register screen reached from the login screen: one-key registration, which
 * generates an account, saves a screenshot, logs in and is refused a second time, and tourist
 * entry with its agreement and privacy links. registerScreen launches to the login screen, clicks
 * the given entry view and returns the register screen it opens. page opens a link's dialog, reads
 * the URL its WebView loaded, and closes it.
 */
package com.kf.ui.activity;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.kf.core.db.UserDao;
import com.kf.core.utils.ClickUtil;
import com.kf.test.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register from the login screen. */
public class RegisterActivityTest extends GameTestBase {

    @Before
    public void freshAccounts() {
        // Drops the UserDao singleton so the store is built again for this test.
        setStatic(UserDao.class, "sInstance", null);
    }

    private RegisterActivity registerScreen(String entry) {
        Activity login = launchToNext();
        click(login, entry);
        return next(login);
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    @Test
    public void oneKeyRegisterCreatesTheAccountSavesTheScreenshotAndLogsIn() {
        RegisterActivity reg = registerScreen("kf_tv_register_account");
        click(reg, "kf_btn_reg_one_reg");
        // Generation is asynchronous; a generated account is "kf" followed by six digits, for
        // example kf123456.
        waitUntil(() -> text(reg, "kf_etx_reg_account").matches("kf\\d{6}"));
        String account = text(reg, "kf_etx_reg_account");
        // The generated password is 8 characters long.
        assertEquals(8, text(reg, "kf_etx_reg_pwd").length());
        click(reg, "kf_btn_reg_reg");
        // A result starting with "0 " is the successful login this registration leads to.
        waitUntil(() -> lastResult().startsWith("0 "));
        // The screenshot is stored under DCIM/Camera in external storage, named after the account.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + account + ".png").isFile());
        assertEquals(account, UserDao.getInstance(reg).findPassword("cur"));

        // A register screen built directly, without the login screen, submits the same name again,
        // and the server answers that the account exists.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, "kf_etx_reg_account", account);
        type(again, "kf_etx_reg_pwd", "secret01");
        click(again, "kf_btn_reg_reg");
        waitUntil(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void touristGetsARandomNameAndTheLinksOpenTheirOwnPages() {
        RegisterActivity reg = registerScreen("kf_tourist_login_rl");
        // Tourist entry fills the account field with a random name of the same kf-plus-six-digits
        // form.
        waitUntil(() -> text(reg, "kf_etx_reg_account").matches("kf\\d{6}"));
        assertTrue(page(reg, "kf_agreementtv").endsWith("/agreement.html"));
        assertTrue(page(reg, "kf_secrettv").endsWith("/privacy.html"));
    }

    /** Opens the link, returns the page its dialog loads, and closes it with its 关闭 button (the back key does not). */
    private static String page(RegisterActivity a, String link) {
        // The two links are clicked in quick succession, so the click guard is reset or the second
        // click would be dropped.
        setStatic(ClickUtil.class, "sLastClick", 0L);
        click(a, link);
        // The link shows its page in a DialogFragment tagged "dialog", and the WebView inside it
        // records the last URL it loaded.
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        WebView web = f.getDialog().findViewById(id(a, "kf_webpay"));
        String url = shadowOf(web).getLastLoadedUrl();
        f.getDialog().onBackPressed(); // only its 关闭 button closes the page
        idle();
        // The dialog is still showing after the back key.
        assertTrue(f.getDialog().isShowing());
        // kf_iv_back is the close button.
        f.getDialog().findViewById(id(a, "kf_iv_back")).performClick();
        idle();
        return url;
    }
}
