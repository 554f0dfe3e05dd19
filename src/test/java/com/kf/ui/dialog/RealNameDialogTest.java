/*
 * Tests the real-name dialog in two places: after login, when the server's switch_rev is not
 * NORMAL, and from the welfare page. Before each test the dialog's static instance and
 * State.isVerWelfare are cleared, so no dialog carries over and the code starts outside the
 * welfare flow. The find, text and type helpers look up dialog views by id name through the
 * dialog's own context.
 */
package com.kf.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kf.core.bean.State;
import com.kf.core.user.UserManager;
import com.kf.core.utils.ClickUtil;
import com.kf.test.GameTestBase;
import com.kf.ui.invoke.InvokeUi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The real-name dialog after login (switch_rev ≠ NORMAL) and from the welfare page.
 */
public class RealNameDialogTest extends GameTestBase {

    @Before
    public void freshDialog() {
        setStatic(RealNameDialog.class, "mInstance", null);
        State.isVerWelfare = false;
    }

    @Test
    public void forcedDialogChecksFieldsBindsIdentityThenShowsTheNextUsersMode() {
        // The server's mode is set before login; in FORCE_IDENTIFICATION the dialog hides its
        // cancel button.
        server.switchRev("FORCE_IDENTIFICATION");
        registerAndLogin("rnforce", "pw1234");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("(根据国家相关规定，为保护未成年人，要求广大玩家进行实名认证)", text(d, "kf_prompt_tv"));
        assertEquals(View.GONE, find(d, "kf_cancel_iv").getVisibility());

        // Fields are checked in order, name first, then ID number, before any request is sent.
        find(d, "kf_ver_submit").performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(d, "kf_etx_reg_account", "张三");
        find(d, "kf_ver_submit").performClick();
        assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());
        type(d, "kf_etx_forget_verify_code", "110101199001011234");
        find(d, "kf_ver_submit").performClick();

        // outside the welfare page a success without a pending screenshot logs the player out
        waitUntil(() -> lastResult().startsWith("6 "));
        // The stub records the identity as a status, the name and the ID number, and the update
        // endpoint must have been hit exactly once.
        assertEquals("1 张三 110101199001011234", server.identity("rnforce"));
        assertEquals(1, server.hits("api/user/update"));
        // The local user info also records the match.
        assertEquals(1, UserManager.getInstance().getUserInfo().getIdMatch());
        assertFalse(d.isShowing());

        // a new game after the first has gone gets its own dialog, in the mode of the user now
        // logged in
        game.pause().stop().destroy();
        // The first game is destroyed and the mode switched to TRY, and resetting sLastInit lets
        // init run again for the second game.
        server.switchRev("TRY");
        setStatic(ClickUtil.class, "sLastInit", 0L);
        registerAndLogin("rntry01", "pw1234");
        // The test waits for a dialog that is not the first one, so a reused instance would fail
        // here.
        waitUntil(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertTrue(d2.isShowing());
        // The new dialog is built on the current game activity, reached as the base of its context
        // wrapper.
        assertSame(game.get(), ((ContextWrapper) d2.getContext()).getBaseContext());
        assertEquals("(未实名认证的玩家只能试玩一小时)", text(d2, "kf_prompt_tv"));
        // In TRY mode the cancel button is visible.
        assertEquals(View.VISIBLE, find(d2, "kf_cancel_iv").getVisibility());
    }

    @Test
    public void welfareVerificationKeepsPlayerLoggedIn() {
        registerAndLogin("rnnormal", "pw1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past VerLogic's 300 ms tip delay
        assertFalse("NORMAL shows no dialog", ShadowDialog.getLatestDialog() instanceof RealNameDialog);

        new InvokeUi().invokeWelfare(game.get()); // the float menu's "welfare"
        Activity welfare = next(game.get());
        assertEquals("实名", ((TextView) view(welfare, "kf_cer_copy")).getText().toString());
        click(welfare, "kf_cer_copy");
        Dialog d = ShadowDialog.getLatestDialog();
        // Opened from the welfare page, the dialog hides the prompt line.
        assertEquals(View.GONE, find(d, "kf_prompt_tv").getVisibility());
        type(d, "kf_etx_reg_account", "李四");
        type(d, "kf_etx_forget_verify_code", "110101199202021234");
        find(d, "kf_ver_submit").performClick();

        // REFRESH_VER relabels the button
        waitUntil(() -> "复制".contentEquals(((TextView) view(welfare, "kf_cer_copy")).getText()));
        assertEquals("1 李四 110101199202021234", server.identity("rnnormal"));
        // Unlike the forced case, the last result stays the "0 " login result, so the player is
        // still logged in.
        assertTrue(lastResult().startsWith("0 "));
    }

    private static View find(Dialog d, String idName) {
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    private static String text(Dialog d, String idName) {
        return ((TextView) find(d, idName)).getText().toString();
    }

    private static void type(Dialog d, String idName, String s) {
        ((TextView) find(d, idName)).setText(s);
    }
}
