/*
 * Tests the welfare page, opened as the float menu opens it. It covers copying the QQ group and
 * the WeChat account, real-name verification that turns the button into a copy button, an empty
 * panel built from changed manifest meta-data, and a rebuilt page when no user is logged in.
 * open() clears the cached SdkInfo fields first, so each opening reads the meta-data as it stands
 * then.
 */
package com.kf.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kf.core.bean.SdkInfo;
import com.kf.core.user.UserManager;
import com.kf.test.GameTestBase;
import com.kf.ui.dialog.RealNameDialog;
import com.kf.ui.invoke.InvokeUi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import static com.kf.core.FloatButtonTest.f;
import static com.kf.core.FloatButtonTest.in;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The welfare page, opened as the float menu opens it. */
public class WelfareActivityTest extends GameTestBase {

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Returns the text of the first item in the primary clip.
     */
    private static String clip(Activity a) {
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private WelfareActivity open() throws Exception {
        f(SdkInfo.class, "mQQGroup").set(SdkInfo.getInstance(), null);   // meta-data read afresh
        f(SdkInfo.class, "mWelfare").set(SdkInfo.getInstance(), null);
        new InvokeUi().invokeWelfare(game.get());
        return next(game.get());
    }

    @Test
    public void copyVerifyAndEmptyPanel() throws Exception {
        registerAndLogin("welfare01", "pass123");
        WelfareActivity w = open();
        // The label shows the group number with a suffix, while copying puts only the number on
        // the clipboard.
        assertEquals("987654321(QQ群)", text(w, "kf_qq_tv"));
        click(w, "kf_qq_copy");
        assertEquals("987654321", clip(w));
        // QQ is not installed in the test environment, so after copying the page reports that.
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        click(w, "kf_wx_copy");
        // The copied WeChat text is the label with its suffix removed.
        assertEquals(text(w, "kf_wx_tv").replace("(公众号)", ""), clip(w));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // Before verification the button reads 实名 and opens a RealNameDialog; after the dialog
        // succeeds the same button reads 复制.
        assertEquals("实名", text(w, "kf_cer_copy"));
        click(w, "kf_cer_copy");
        View dialog = ((RealNameDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        ((TextView) in(dialog, "kf_etx_reg_account")).setText("李四");
        ((TextView) in(dialog, "kf_etx_forget_verify_code")).setText("110101199001011234");
        in(dialog, "kf_ver_submit").performClick();
        waitUntil(() -> "复制".equals(text(w, "kf_cer_copy")));
        click(w, "kf_cer_copy");
        // Once verified, the button copies "jxgame" and closes the page.
        assertEquals("jxgame", clip(w));
        assertTrue(w.isFinishing());

        // The package's meta-data is edited in place. Removing KF_QQ_GROUP makes the page fall
        // back to another group number, and KF_WELFARE 0 shows the empty panel in place of the
        // welfare list.
        Bundle meta = shadowOf(w.getPackageManager()).getInternalMutablePackageInfo(w.getPackageName()).applicationInfo.metaData;
        meta.remove("KF_QQ_GROUP");
        meta.putInt("KF_WELFARE", 0);
        WelfareActivity empty = open();
        assertEquals("123456789(QQ群)", text(empty, "kf_qq_tv"));
        assertEquals(View.VISIBLE, view(empty, "kf_no_welfare_rl").getVisibility());
        assertEquals(View.GONE, view(empty, "kf_welfare_rl").getVisibility());

        // rebuilt by the system after the session was lost: closed and logged out
        UserManager.getInstance().setUserInfo(null);
        // Without user info the page finishes as soon as it is set up and reports a result
        // starting with "6 ", the same one the real-name test waits for on logout.
        assertTrue(Robolectric.buildActivity(WelfareActivity.class).setup().get().isFinishing());
        waitUntil(() -> lastResult().startsWith("6 "));
    }
}
