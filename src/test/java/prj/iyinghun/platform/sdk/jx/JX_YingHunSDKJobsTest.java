/*
 * Drives the example game's own JX_YingHunSDK instance through logout, change account, pay, role
 * upload and exit. It then checks what came back: the game's results list and the callback codes,
 * what the stub server recorded, and which toasts, dialogs and windows appeared. Each test starts
 * from registerAndLogin or launch, then mixes direct SDK calls with simulated taps and page
 * events. idle and waitUntil let queued and background work finish before each assert.
 */
package prj.iyinghun.platform.sdk.jx;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.kf.core.user.UserManager;
import com.kf.core.utils.ClickUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.example.ExampleGameActivity;
import com.kf.test.GameTestBase;
import com.kf.ui.activity.ExitActivity;
import com.kf.ui.activity.PayActivity;
import com.kf.ui.base.BaseWebView;
import com.kf.ui.dialog.ChangeAccountDialog;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import prj.iyinghun.platform.sdk.iapi.ICallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout, pay, role data and exit through the example game: its JX_YingHunSDK called as the game would. */
public class JX_YingHunSDKJobsTest extends GameTestBase {

    private JX_YingHunSDK sdk() {
        try {
            // Reads the private sdk field of the running ExampleGameActivity, so the tests act on
            // the very instance the game holds. A renamed field or a wrong type fails the test at
            // once with AssertionError.
            Field f = ExampleGameActivity.class.getDeclaredField("sdk");
            f.setAccessible(true);
            return (JX_YingHunSDK) f.get(game.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** BaseFloat adds a bare LinearLayout window; activity and dialog windows are DecorViews. */
    private LinearLayout floatRoot() {
        // Robolectric's window manager shadow lists every root view added. The class is compared
        // exactly, not with instanceof, so subclasses of LinearLayout never match. A null result
        // means no float window is shown.
        ShadowWindowManagerImpl wm = Shadow.extract(game.get().getWindowManager());
        for (View v : wm.getViews()) {
            if (v.getClass() == LinearLayout.class) return (LinearLayout) v;
        }
        return null;
    }

    /** Logs in, turns the float switch on and confirms the login as the game does: the ball shows. */
    private ExampleGameActivity loginWithFloat(String account) {
        ExampleGameActivity g = registerAndLogin(account, "pw123456");
        // The preference is set before onLoginRsp is called, because the assert after idle expects
        // that call to have shown the float. The empty string and no-op callback are just the
        // arguments the game would pass.
        PreferenceUtil.putBoolean(g, "is_has_power_show_flow", true);
        sdk().onLoginRsp("", (c, j) -> { });
        idle();
        assertNotNull(floatRoot());
        return g;
    }

    /** Taps the ball to open its menu, then "change account". */
    private void floatChangeAccount() {
        LinearLayout root = floatRoot();
        // Waits until the float holds only one child, so that getChildAt(0) below is the logo and
        // not part of an open menu.
        waitUntil(() -> root.getChildCount() == 1); // menu closed
        View logo = root.getChildAt(0);
        // A DOWN and then an UP at the same point and time count as a tap on the logo, which opens
        // the menu that holds kf_change_float.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Ids are looked up by name at run time with getIdentifier. A name that is not found gives
        // 0, so findViewById returns null and the click fails with NullPointerException.
        root.findViewById(root.getResources().getIdentifier("kf_change_float", "id", game.get().getPackageName())).performClick();
        idle();
    }

    private static void clickDialog(Dialog d, String idName) {
        // Same lookup by name, made against the dialog's own context. The idle afterwards lets the
        // work posted by the click run before the caller asserts.
        d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName())).performClick();
        idle();
    }

    @Test
    public void logoutHidesFloatClearsLoginAndTellsTheGameOnce() {
        ExampleGameActivity g = loginWithFloat("player6");
        sdk().logout(g, (c, j) -> { });
        // Result strings begin with the callback code, and this logout ends in a result with code
        // 6.
        waitUntil(() -> lastResult().startsWith("6 "));
        assertNull(floatRoot());
        assertFalse(PreferenceUtil.getBoolean(g, "is_login"));

        // The results count is taken before a second logout, so the assert below proves that
        // logout reached the game only once. The second call only shows the 没有登录 toast.
        int n = g.results.size();
        sdk().logout(g, (c, j) -> { });
        idle();
        assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
        assertEquals(n, g.results.size());
    }

    @Test
    public void changeAccountFromFloatMenuContinueOnlyClosesExitLogsOut() {
        ExampleGameActivity g = loginWithFloat("player6b");
        // The count taken here lets the test show that "continue game" adds no result and keeps
        // is_login true.
        int n = g.results.size();
        floatChangeAccount();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ChangeAccountDialog);
        clickDialog(d, "kf_btn_continue_game");
        assertFalse(d.isShowing());
        assertTrue(PreferenceUtil.getBoolean(g, "is_login"));
        assertEquals(n, g.results.size());

        floatChangeAccount();
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Exit in the same dialog does what sdk().logout does: a code 6 result, the float removed
        // and is_login cleared.
        clickDialog(d, "kf_btn_exit_game");
        waitUntil(() -> lastResult().startsWith("6 "));
        assertNull(floatRoot());
        assertFalse(PreferenceUtil.getBoolean(g, "is_login"));
    }

    private static HashMap<String, Object> order(Object amount) {
        HashMap<String, Object> p = new HashMap<>();
        // Keys and values alternate in this array, and the loop below pairs them up. amount is an
        // Object so that tests can pass both the string "0" and the number 6.
        Object[] kv = {"amount", amount, "yh_order_id", "yh-1", "yh_notify_url", "http://game.example/notify",
                "role_id", "r1", "role_name", "Hero", "role_level", "3", "server_id", "s1", "server_name", "S1",
                "product_id", "gem60", "product_count", "1", "product_name", "60 gems", "desc", "gems"};
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        return p;
    }

    @Test
    public void buyOpensThePayPageAndReportsSuccessCancelAndZeroAmount() {
        ExampleGameActivity g = registerAndLogin("player7", "pw123456");
        List<String> got = new CopyOnWriteArrayList<>();
        ICallback cb = (c, j) -> got.add(c + " " + j.optString("msg"));

        // A "0" amount is refused on the device with code 33 before any order request is sent, so
        // the server's preview count stays 0.
        sdk().buy(g, order("0"), cb);
        idle();
        assertEquals(Arrays.asList("33 amount can not be 0"), got);
        assertEquals(0, server.hits("api/order/preview"));

        sdk().buy(g, order(6), cb);
        PayActivity pay = next(g);
        // The order id comes from the stub server's record for player7, which makes the exact pay
        // page URL known in advance.
        String id = (String) server.getOrders("player7").get(0).get("order_id");
        BaseWebView web = view(pay, "kf_webpay");
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/pay/" + id, shadow.getLastLoadedUrl());
        // Robolectric loads no pages, so onPageFinished is called by hand. That call makes the pay
        // screen evaluate initJXPage with the order JSON, escaped as a JS string, whose
        // cp_order_id must be yh-1 from order().
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl()); // the page has loaded
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript()
                .matches("initJXPage\\(\"\\{.*\\\\\"cp_order_id\\\\\":\\\\\"yh-1\\\\\".*\\}\"\\);"));
        // Back brings up a confirm dialog. Its cancel button reports code 33 with 取消支付 and
        // finishes the pay activity.
        pay.onBackPressed();
        clickDialog(ShadowDialog.getLatestDialog(), "kf_btn_pay_cancel");
        assertEquals("33 取消支付", got.get(1));
        assertTrue(pay.isFinishing());

        sdk().buy(g, order(6), cb);
        PayActivity pay2 = next(g);
        WebView web2 = view(pay2, "kf_webpay");
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "jxgame://result=success");
        assertEquals("32 支付成功", got.get(2));
        waitUntil(pay2::isFinishing);
    }

    @Test
    public void roleInfoReachesTheServerOnlyWhenLoggedIn() {
        HashMap<String, Object> role = new HashMap<>();
        // The role uses the SDK's short keys. The final assert shows they arrive under role_id,
        // role_name, role_level, server_id and server_name, and the other keys are not stored.
        Object[] kv = {"rid", "r8", "rn", "Mage", "rl", "12", "sid", "s2", "sn", "Server 2",
                "rcoin", "0", "vl", "1", "party", "", "rctime", "1700000000"};
        for (int i = 0; i < kv.length; i += 2) role.put((String) kv[i], kv[i + 1]);

        ExampleGameActivity g = launch();
        // With no user set, onLoginRoleInfo stops at the 请先登录 toast and sends nothing.
        UserManager.getInstance().setUserInfo(null); // a fresh process: no one logged in yet
        sdk().onLoginRoleInfo(g, role);
        idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        setStatic(ClickUtil.class, "sLastInit", 0L); // start the game again, to log in
        registerAndLogin("player8", "pw123456");
        // Logging in alone sends no role update. The role appears only after onLoginRoleInfo, and
        // it arrives asynchronously, hence the waitUntil.
        assertEquals(0, server.hits("api/role/update"));
        sdk().onLoginRoleInfo(game.get(), role);
        waitUntil(() -> server.getRole("player8") != null);
        role.put("rl", "13");
        // Raising rl from 12 to 13 and calling onUpdateRoleInfo overwrites the stored role in
        // place of adding a second one.
        sdk().onUpdateRoleInfo(game.get(), role);
        waitUntil(() -> "13".equals(server.getRole("player8").get("role_level")));
        assertEquals("{role_id=r8, role_name=Mage, role_level=13, server_id=s2, server_name=Server 2}",
                server.getRole("player8").toString());
    }

    @Test
    public void exitSends27OnExitAndNothingOnContinue() {
        ExampleGameActivity g = launch();
        List<String> got = new CopyOnWriteArrayList<>();
        // Continue finishes ExitActivity with no callback at all. Only the exit button reports
        // code 27 with 退出游戏, exactly once.
        sdk().exit(g, (c, j) -> got.add(c + " " + j.optString("msg")));
        ExitActivity exit = next(g);
        click(exit, "kf_btn_continue_game");
        assertTrue(exit.isFinishing());
        assertTrue(got.isEmpty());

        sdk().exit(g, (c, j) -> got.add(c + " " + j.optString("msg")));
        exit = next(g);
        click(exit, "kf_btn_exit_game");
        assertTrue(exit.isFinishing());
        assertEquals(Arrays.asList("27 退出游戏"), got);
    }
}
