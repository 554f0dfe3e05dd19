/*
 * Harness shared by the game tests. Before each test it starts a StubServer on a free port, points
 * kf.server at it and resets the SDK's static throttles and shared loading tip. After each test it
 * stops the server and clears the property. Helpers drive the game from launch through next to
 * login. Waiting idles Robolectric's main looper in steps while real threads carry the HTTP
 * traffic, so answers posted back to the main thread get run.
 */
package com.kf.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kf.core.bean.UnionUserInfo;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.utils.ClickUtil;
import com.kf.example.ExampleGameActivity;
import com.kf.stub.server.StubServer;
import com.kf.ui.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game (ExampleGameActivity → JX_YingHunSDK → KFChannelSDK) against an
 * in-process StubServer that kf.server points the SDK at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Subclasses may replace it, as LogicActionInitTest.serve does; stopServer stops whichever is
     * current.
     */
    protected StubServer server;
    /**
     * Set by launch or directly by a test; lastResult reads the game's results through it.
     */
    protected ActivityController<ExampleGameActivity> game;

    /** Settings of the stand-in server before it starts; a test class may override. */
    protected StubServer configure(StubServer s) {
        return s;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port; configure applies a subclass's settings
        // before start.
        server = configure(new StubServer(0, StubServer.APP_ID, StubServer.APP_SECRET)).start();
        System.setProperty("kf.server", "http://127.0.0.1:" + server.getPort() + "/");
        // init and clicks are throttled across calls, and the loading tip is shared; every test
        // starts a fresh game
        setStatic(ClickUtil.class, "sLastInit", 0L);
        // Zero means no recent click, so a test's first click is not dropped.
        setStatic(ClickUtil.class, "sLastClick", 0L);
        // Without this, a tip left over from an earlier test could be reused.
        setStatic(BaseActivity.class, "tipProgressDialog", null);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a later test without a server doesn't reach this one's closed port.
        System.clearProperty("kf.server");
    }

    /** Starts the game and waits for its init result. */
    protected ExampleGameActivity launch() {
        // setup runs create, start and resume, which starts init; the first result means init
        // answered.
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        waitUntil(() -> !game.get().results.isEmpty());
        return game.get();
    }

    /** Starts the game, waits for the login screen it opens after init (64) and builds it. */
    protected <T extends Activity> T launchToNext() {
        launch();
        return next(game.get());
    }

    /** Builds the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        // Peek first: getNextStartedActivity removes the intent, so it is only taken once one
        // exists.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component, and the same intent is passed on so its
            // extras reach the new activity.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen the game opens; returns once the game got code 0. */
    protected ExampleGameActivity login(String account, String password) {
        Activity login = launchToNext();
        type(login, "kf_etx_login_account", account);
        type(login, "kf_etx_login_pwd", password);
        // Cleared so this click isn't dropped by the click throttle.
        setStatic(ClickUtil.class, "sLastClick", 0L);
        click(login, "kf_btn_enter_game");
        waitUntil(() -> lastResult().startsWith("0 "));
        return game.get();
    }

    /** Creates the account on the server (HttpHelper.register), then logs in with it. */
    protected ExampleGameActivity registerAndLogin(String account, String password) {
        // Only success counts the latch down. A failure prints its message, and the await then
        // runs out after 10 s and fails the test.
        CountDownLatch done = new CountDownLatch(1);
        HttpHelper.getInstance().register(account, password, new UnionCallBack<UnionUserInfo>() {
            @Override
            public void onSuccess(UnionUserInfo info) {
                done.countDown();
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println("register " + account + ": " + msg);
            }
        });
        try {
            assertTrue("register " + account, done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return login(account, password);
    }

    protected String lastResult() {
        List<String> r = game.get().results;
        // Empty string rather than an exception, so startsWith checks just stay false while
        // waiting.
        return r.isEmpty() ? "" : r.get(r.size() - 1);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A wall-clock deadline, because idleFor moves the looper clock far faster than real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the looper clock 50 ms and runs what is due; the 10 ms sleep lets
            // network threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the looper clock on, then gives a request posted on the way time to reach the server. */
    protected static void advance(int seconds) {
        // Runs every task due within the period, e.g. a beat scheduled 180 s ahead. The sleep lets
        // its request reach the server, and idle then runs answers posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** A callback that adds "ok", or the failure message, to the list. */
    protected static <T> UnionCallBack<T> record(List<String> into) {
        // Only the message is kept on failure, not the code.
        return new UnionCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                into.add("ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                into.add(msg);
            }
        };
    }

    /** The loading tips shown so far (BaseActivity.createLoadingDialog's plain Dialog). */
    protected static List<Dialog> tips() {
        // Exact class match, so subclasses such as RealNameDialog or KFLogicDialog are not
        // counted.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).collect(Collectors.toList());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <V extends View> V view(Activity a, String idName) {
        // The id is looked up by name in the app's package; a missing view fails with its id name.
        V v = a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
        assertNotNull(idName, v);
        return v;
    }

    protected static void type(Activity a, String idName, String text) {
        ((TextView) view(a, idName)).setText(text);
    }

    protected static void click(Activity a, String idName) {
        // idle then runs work the click posted to the main thread.
        view(a, idName).performClick();
        idle();
    }

    protected static void setStatic(Class<?> type, String name, Object value) {
        try {
            // getDeclaredField sees only fields declared on that class itself. The null target
            // sets a static field, and any reflection failure becomes an AssertionError.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
