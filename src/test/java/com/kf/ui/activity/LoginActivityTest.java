/*
 * Tests of the login screen the game opens: a successful login and what it stores, refusal of bad
 * input on screen and of a wrong password by the server, and the drop-down of saved accounts.
 * Before each test the UserDao singleton is dropped, so the account store is built again. The text
 * and id helpers find views by resource name in the given activity. The launch, type, click and
 * next helpers come from GameTestBase.
 */
package com.kf.ui.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.kf.core.bean.UnionUserInfo;
import com.kf.core.db.UserDao;
import com.kf.core.user.UserManager;
import com.kf.core.utils.ClickUtil;
import com.kf.test.GameTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login on the login screen the game opens. */
public class LoginActivityTest extends GameTestBase {

    @Before
    public void freshAccounts() {
        // Clearing the static instance makes the next UserDao.getInstance build a new store
        // instead of reusing the one an earlier test created.
        setStatic(UserDao.class, "sInstance", null);
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static int id(Activity a, String name) {
        // getIdentifier returns 0 when no id has this name, and the view lookup then finds
        // nothing.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @Test
    public void loginWelcomesSavesTheAccountAndGivesTheGameTokenAndOpenUid() throws Exception {
        registerAndLogin("player01", "secret01");
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        // Results start with a short code and a space, as in "0 {...}", so dropping the first two
        // characters leaves the JSON.
        JSONObject result = new JSONObject(lastResult().substring(2));
        assertEquals(user.getToken(), result.getString("sid"));
        assertEquals(user.getOpenUid(), result.getString("uid"));
        TextView welcome = ShadowDialog.getLatestDialog().findViewById(id(game.get(), "kf_wel_change_tv"));
        assertEquals("欢迎，player01 ！", welcome.getText().toString());
        UserDao dao = UserDao.getInstance(game.get());
        assertEquals("secret01", dao.findPassword("player01"));
        // The "cur" key holds the name of the account last logged in, not a password.
        assertEquals("player01", dao.findPassword("cur"));
    }

    @Test
    public void badInputIsRefusedOnTheScreenAndAWrongPasswordByTheServer() {
        Activity login = launchToNext();
        // Each row holds an account, a password and the toast expected; the second row's
        // 5-character password is below the 6-character minimum.
        String[][] cases = {{"", "secret01", "账号不能为空"}, {"player01", "12345", "请输入6至20位密码"}};
        for (String[] c : cases) {
            // ClickUtil drops clicks that follow too closely after the last one, so its timestamp
            // is reset before each submit.
            setStatic(ClickUtil.class, "sLastClick", 0L);
            type(login, "kf_etx_login_account", c[0]);
            type(login, "kf_etx_login_pwd", c[1]);
            click(login, "kf_btn_enter_game");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());   // no request went out
        }
        // The account field still holds player01 from the last case, and this fresh test never
        // registered it, so the server refuses the login and the game reopens a login screen.
        setStatic(ClickUtil.class, "sLastClick", 0L);
        type(login, "kf_etx_login_pwd", "secret01");
        click(login, "kf_btn_enter_game");
        assertTrue(next(game.get()) instanceof LoginActivity);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropDownListsSavedAccountsNewestFirstAndFillsBothFields() throws Exception {
        Activity login = launchToNext();
        UserDao dao = UserDao.getInstance(login);
        dao.saveAccount("older01", "pwdOld01");
        // The short sleep gives the two saves different times, and those times decide the
        // newest-first order checked below.
        Thread.sleep(5);
        dao.saveAccount("newer01", "pwdNew01");
        click(login, "kf_iv_account_unfold");
        ListView list = shadowOf(login.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id(login, "kf_lv_account"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer01", list.getAdapter().getItem(0));
        assertEquals("older01", list.getAdapter().getItem(1));
        // Clicking row 1 picks the older account, which fills both the account and the password
        // field.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertEquals("older01", text(login, "kf_etx_login_account"));
        assertEquals("pwdOld01", text(login, "kf_etx_login_pwd"));
    }
}
