/*
 * Drives a minor through the heartbeat actions. The server answers IDENTIFICATION, so login opens
 * the real-name tip. Closing the tip starts the beat, and the first beat after 180 s opens the
 * identity form. Submitting a name and an ID born in 2015 makes the next beat answer limit, which
 * logs the player out with a toast and stops the loop. find and text resolve views by id name
 * through the dialog's resources.
 */
package com.kf.core.http;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.kf.core.bean.State;
import com.kf.core.view.KFLogicDialog;
import com.kf.test.GameTestBase;
import com.kf.ui.dialog.RealNameDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rule the minor limit rests on as the SDK sees it: HttpHelper.heartBeat acts on the server's
 * action — identify (unverified, switch_rev ≠ NORMAL) opens the real-name dialog, limit (ID under
 * 18) stops the beat and LimitLogin.limitMinor logs the player out with a toast.
 */
public class HeartBeatActionTest extends GameTestBase {
    static final String BEAT = "api/user/heartbeat";

    @Test
    public void identifyAsksForIdentityThenLimitLogsTheMinorOut() {
        // Set before login so the login answer already carries the non-NORMAL switch.
        server.switchRev("IDENTIFICATION");
        registerAndLogin("beatminor", "pw1234");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("(根据国家相关规定，为保护未成年人，要求广大玩家进行实名认证)", text(tip, "kf_prompt_tv"));
        // Until the tip is closed no beat is scheduled.
        find(tip, "kf_cancel_rl").performClick(); // closing schedules the beat

        // First beat; its identify action opens the identity dialog.
        advance(180);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof KFLogicDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("identify", ask.isShowing());
        ((TextView) find(ask, "kf_etx_reg_account")).setText("王小明");
        ((TextView) find(ask, "kf_etx_forget_verify_code")).setText("110101201501011234"); // born 2015
        // Submits the name and the ID number typed into the form's fields.
        find(ask, "kf_ver_submit").performClick();
        waitUntil(() -> !ask.isShowing());

        // Second beat; the server now answers limit for the under-18 ID.
        advance(180);
        waitUntil(() -> lastResult().startsWith("6 "));
        assertEquals("根据国家相关规定，未成年人暂时无法进入游戏", ShadowToast.getTextOfLatestToast());
        // Two beats in all: the identify one and the limit one.
        assertEquals(2, server.hits(BEAT));
        assertTrue("limit stops the loop", !State.ifOpenBeat);
        // Three more intervals add no hits, so the limit really ended the loop.
        advance(540);
        assertEquals(2, server.hits(BEAT));
    }

    private static View find(Dialog d, String idName) {
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    private static String text(Dialog d, String idName) {
        return ((TextView) find(d, idName)).getText().toString();
    }
}
