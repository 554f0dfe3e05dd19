/*
 * Checks how the example game's init runs through the SDK against the StubServer. A successful
 * activate reports code 64 to the game and hits api/app/open at least 3 s after start. A refused
 * app id reports 65 with a fail dialog, a notice page holds init back until its button or a back
 * press, and an empty app id skips the notice. A second init within the throttle window is
 * dropped, and init without a logout callback fails. Tests that need a different server swap it in
 * through serve before the game starts.
 */
package com.kf.core.action;

import android.app.Dialog;
import android.os.SystemClock;
import android.webkit.WebView;

import com.kf.core.KFChannelSDK;
import com.kf.core.bean.SdkInfo;
import com.kf.core.constants.KFUrl;
import com.kf.core.http.HttpHelper;
import com.kf.core.utils.ClickUtil;
import com.kf.example.ExampleGameActivity;
import com.kf.stub.server.StubServer;
import com.kf.test.GameTestBase;
import com.kf.ui.activity.LoginActivity;
import com.kf.ui.activity.NoticeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init from the game (activate, notice, update, openGame), and the rules it rests on. */
public class LogicActionInitTest extends GameTestBase {
    /**
     * Address the notice server returns; the notice WebView must load exactly this.
     */
    private static final String NOTICE = "http://127.0.0.1/notice.html";
    /**
     * Exact line the game records for a successful init: code 64, a space, then the message JSON.
     */
    private static final String OK = "64 {\"msg\":\"初始化成功\"}";

    /**
     * Replaces the server started by GameTestBase with the given one. Port 0 picks a fresh free
     * port, so kf.server must be rewritten, and this must happen before the game is built.
     */
    private void serve(StubServer s) throws IOException {
        server.stop();
        server = s.start();
        System.setProperty("kf.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @Test
    public void initReports64ThenOpensGameAbout3sLater() {
        // Taken before launch so the elapsed time covers the whole init path, not just the wait
        // for open.
        long start = SystemClock.uptimeMillis();
        launch();
        assertEquals(Collections.singletonList(OK), game.get().results);
        // After init, HttpHelper's service address matches KFUrl.SERVICE_ADDRESS.
        assertEquals(HttpHelper.getInstance().getServiceAddress(), KFUrl.SERVICE_ADDRESS);
        // waitUntil advances the looper clock in 50 ms steps, so a delayed open call fires and
        // uptimeMillis moves with it.
        waitUntil(() -> server.hits("api/app/open") == 1);
        // At least 3000 ms of looper time must pass from launch until open reaches the server.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
    }

    @Test
    public void refusedActivateReports65AndShowsFailDialog() throws IOException {
        // The server expects "20002" as its app id rather than StubServer.APP_ID, so activate is
        // refused and its message comes back with 65.
        serve(new StubServer(0, "20002", StubServer.APP_SECRET));
        launch();
        assertEquals("65 {\"msg\":\"app_id 无效\"}", lastResult());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // its button ends the process, so it is not clicked
        assertNotNull(dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("sureout", "id", dialog.getContext().getPackageName())));
    }

    @Test
    public void noticeButtonGoesOnToInitOnce() throws IOException {
        serve(new StubServer(0, StubServer.APP_ID, StubServer.APP_SECRET).notice(NOTICE));
        // Built directly rather than through launch: launch waits for an init result, and none
        // arrives while the notice is open.
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        NoticeActivity notice = next(game.get());
        assertEquals(NOTICE, shadowOf((WebView) view(notice, "kf_web_notice")).getLastLoadedUrl());
        // No result reaches the game while the notice is showing.
        assertTrue(game.get().results.isEmpty());
        click(notice, "kf_next_btn");
        assertTrue(notice.isFinishing());
        LoginActivity login = next(game.get());
        assertNotNull(login);
        // A single-element list shows init reported once, not once per notice event.
        assertEquals(Collections.singletonList(OK), game.get().results);
    }

    @Test
    public void noticeBackGoesOnToInit() throws IOException {
        serve(new StubServer(0, StubServer.APP_ID, StubServer.APP_SECRET).notice(NOTICE));
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        NoticeActivity notice = next(game.get());
        // Back instead of the button; the result arrives later, hence the waitUntil below.
        notice.onBackPressed();
        assertTrue(notice.isFinishing());
        waitUntil(() -> !game.get().results.isEmpty());
        assertEquals(Collections.singletonList(OK), game.get().results);
    }

    @Test
    public void emptyAppIdSkipsNotice() throws IOException {
        serve(new StubServer(0, StubServer.APP_ID, StubServer.APP_SECRET).notice(NOTICE));
        SdkInfo.getInstance().getAppId(); // cached: the signed calls keep their app id
        // Blanking KF_APP_ID after the value was cached means only reads that go back to the
        // manifest see no app id.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("KF_APP_ID", "");
        launch();
        assertEquals(OK, lastResult());
        // Zero hits show the notice was never requested, although the server offers one.
        assertEquals(0, server.hits("api/notice"));
        // The game goes straight to LoginActivity instead of NoticeActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondInitWithin3sIsDropped() {
        launch();
        // launch's own init set the throttle time; resetting it lets the first init below through.
        setStatic(ClickUtil.class, "sLastInit", 0L);
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        KFChannelSDK.getInstance().init(game.get(), record(first));
        // Issued right after the first, inside the 3 s window, so it should be dropped without a
        // callback.
        KFChannelSDK.getInstance().init(game.get(), record(second));
        waitUntil(() -> !first.isEmpty());
        assertEquals(Collections.singletonList("ok"), first);
        assertTrue(second.isEmpty());
        // Two activates: one from launch and one from the first init here; the dropped one sends
        // nothing.
        assertEquals(2, server.hits("api/activate"));
    }

    @Test
    public void initWithoutLogoutCallbackFailsAndStops() {
        launch();
        setStatic(ClickUtil.class, "sLastInit", 0L);
        // With no logout callback set, init must fail with the message below.
        setStatic(KFChannelSDK.class, "sLogoutInnerCallback", null);
        // Count of loading tips before the call, to show the failing init adds none.
        int tips = tips().size();
        List<String> got = new CopyOnWriteArrayList<>();
        KFChannelSDK.getInstance().init(game.get(), record(got));
        waitUntil(() -> !got.isEmpty());
        // Runs any work posted by the failure, so a late tip would be counted.
        idle();
        assertEquals(Collections.singletonList("KFChannelSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用"), got);
        assertEquals("no init tip", tips, tips().size());
    }
}
