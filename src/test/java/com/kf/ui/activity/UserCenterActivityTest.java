/*
 * Tests of the user centre list and the pages its rows open: binding and unbinding a phone,
 * changing the password, real-name verification, the settings switches, the about page, the
 * service row and a swipe that closes the centre. centre() logs in a fresh account and opens the
 * centre into the uc field, and every other helper reads from uc. Rows are addressed by position:
 * 0 service, 1 password, 2 phone, 3 real name, 5 settings, 6 about. mark reads a row's status
 * label, open clicks a row and returns the page started, and submit clicks submit and waits for a
 * given toast.
 */
package com.kf.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.kf.core.constants.KFUrl;
import com.kf.core.model.CentreModel;
import com.kf.core.utils.ClickUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.test.GameTestBase;
import com.kf.ui.invoke.InvokeUi;

import org.junit.Test;
import org.robolectric.shadows.*;

import static com.kf.core.FloatButtonTest.in;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user centre and the pages its rows open. */
public class UserCenterActivityTest extends GameTestBase {
    private UserCenterActivity uc;

    private void centre(String account) {
        CentreModel.getInstance().onDestroy();   // an earlier test's centre is never destroyed
        registerAndLogin(account, "pass123");
        new InvokeUi().invokeUserCenter(game.get());
        // The centre is opened through InvokeUi, as the game would open it, and next picks up the
        // activity started.
        uc = next(game.get());
    }

    private String mark(int row) {
        ListView list = view(uc, "kf_lv_user_center");
        // The row is built straight from the adapter, so its label can be read without laying out
        // or scrolling the list.
        return ((TextView) in(list.getAdapter().getView(row, null, list), "kf_btn_account_item_remind")).getText().toString();
    }

    /** Clicks the row and builds the page it opens. */
    private Activity open(int row) {
        ((ListView) view(uc, "kf_lv_user_center")).performItemClick(null, row, row);
        // The item click passes a null view with the position as both index and id, and next
        // returns the page that row started.
        return next(uc);
    }

    private void submit(Activity page, String toast) {
        click(page, "kf_btn_submit");
        // Server replies arrive asynchronously, so the test waits for the exact toast instead of
        // checking at once.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String agreement() {
        // Reads the URL that the WebView inside the latest dialog last loaded.
        return shadowOf((WebView) in(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "kf_webpay")).getLastLoadedUrl();
    }

    @Test
    public void rowsPhoneAndPassword() {
        centre("centre01");
        assertEquals("centre01", ((TextView) view(uc, "kf_center_name")).getText().toString());
        // The centre shows seven rows.
        assertEquals(7, ((ListView) view(uc, "kf_lv_user_center")).getCount());
        assertEquals("未认证", mark(3));
        assertEquals("未绑定", mark(2));
        String phone = "13800138000";
        // Each step holds the SMS type, the toast expected and the phone row's label afterwards;
        // the stub keeps codes per phone and type, so each step reads its own.
        for (String[] step : new String[][]{{"8", "绑定成功", "已绑定"}, {"9", "解绑成功", "未绑定"}}) {
            Activity page = open(2);
            type(page, "kf_etx_phone", phone);
            click(page, "kf_btn_get_code");
            // The test waits until the stub has issued a code before typing it.
            waitUntil(() -> server.getSmsCode(phone, Integer.parseInt(step[0])) != null);
            type(page, "kf_etx_verify_code", server.getSmsCode(phone, Integer.parseInt(step[0])));
            submit(page, step[1]);
            // The page closes on success, and the re-read label shows the new binding state.
            waitUntil(page::isFinishing);
            assertEquals(step[2], mark(2));
        }

        Activity pwd = open(1);
        type(pwd, "kf_etx_old_pwd", "wrong12");
        type(pwd, "kf_etx_new_pwd", "newpass1");
        // A wrong old password is refused and the page stays open, so the same page is retried
        // with the correct password.
        submit(pwd, "原密码错误");
        type(pwd, "kf_etx_old_pwd", "pass123");
        submit(pwd, "密码修改成功");
        waitUntil(pwd::isFinishing);
        setStatic(ClickUtil.class, "sLastInit", 0L);   // a new game, on the login screen
        // With auto-login off the restarted game shows the login screen, and logging in there with
        // the new password shows the change reached the server.
        PreferenceUtil.putBoolean(uc, "is_auto_login", false);
        login("centre01", "newpass1");
    }

    @Test
    public void realNameSettingsAboutServiceAndSwipe() {
        centre("centre02");
        Activity rn = open(3);
        // An empty form is refused on the name first.
        submit(rn, "姓名不能为空");
        type(rn, "kf_etx_real_name", "张三");
        type(rn, "kf_etx_id_number", "110101199001011234");
        submit(rn, "认证成功");
        assertEquals("已认证", mark(3));

        Activity settings = open(5);
        CompoundButton fl = in(view(settings, "kf_settings_page"), "kf_float_switch");
        CompoundButton auto = view(settings, "kf_auto_login_switch");
        // Each switch is flipped, and each preference must then match its switch's new state.
        for (CompoundButton s : new CompoundButton[]{fl, auto}) s.setChecked(!s.isChecked());
        assertEquals(fl.isChecked(), PreferenceUtil.getBoolean(settings, "is_has_power_show_flow"));
        assertEquals(auto.isChecked(), PreferenceUtil.getBoolean(settings, "is_auto_login"));
        click(settings, "kf_settings_btn");
        // The settings button opens the system display settings.
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        Activity about = open(6);
        assertEquals("游戏包版本号：1.0.0", ((TextView) view(about, "package_version")).getText().toString());
        // Six taps on the logo reveal the channel and the package name.
        for (int i = 0; i < 6; i++) click(about, "kf_about_logo");
        assertEquals("official\n" + about.getPackageName(), ((TextView) view(about, "kf_secret_info")).getText().toString());
        // Six taps on the version line turn on the is_debug preference.
        for (int i = 0; i < 6; i++) click(about, "package_version");
        assertTrue(PreferenceUtil.getBoolean(about, "is_debug"));
        view(about, "kf_about_logo").performLongClick();
        assertEquals("当前渠道暂时不需要检测~", ShadowToast.getTextOfLatestToast());
        // The two links below are clicked right after the long click, so the click guard is reset
        // before each one.
        setStatic(ClickUtil.class, "sLastClick", 0L);
        click(about, "kf_user_rl");
        assertTrue(agreement().endsWith("agreement.html"));
        setStatic(ClickUtil.class, "sLastClick", 0L);
        click(about, "kf_secret_rl");
        assertTrue(agreement().endsWith("privacy.html"));

        // Row 0 opens the service address in a browser through ACTION_VIEW.
        setStatic(ClickUtil.class, "sLastClick", 0L);
        ((ListView) view(uc, "kf_lv_user_center")).performItemClick(null, 0, 0);
        Intent service = shadowOf(uc).getNextStartedActivity();
        assertTrue(Intent.ACTION_VIEW.equals(service.getAction()) && service.getDataString().startsWith(KFUrl.SERVICE_ADDRESS));

        // The drag moves right from x=10 to x=300, 290 px in 40 ms at a fixed y, and that is
        // enough to close the centre.
        View scroll = view(uc, "kf_center_content");
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 150, 20, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 300, 20, 0));
        assertTrue("a swipe closes the centre", uc.isFinishing());
    }
}
