/*
 * Before each test the player logs in once, the recorded results are cleared and sLastInit is
 * reset, so launch() runs init again as a new game start. With the saved account the next start
 * should log in without showing the login screen. If the saved password is changed, the start
 * falls back to the login screen.
 */
package com.kf.ui.invoke;

import android.content.Intent;

import com.kf.core.db.UserDao;
import com.kf.core.utils.ClickUtil;
import com.kf.test.GameTestBase;
import com.kf.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After one login, the game's next start logs in with the saved account, no login screen. */
public class AutoLoginTest extends GameTestBase {

    @Before
    public void loggedInOnce() {
        setStatic(UserDao.class, "sInstance", null);
        registerAndLogin("auto0001", "secret01");
        game.get().results.clear();
        setStatic(ClickUtil.class, "sLastInit", 0L);
    }

    @Test
    public void logsInWithTheSavedAccount() {
        launch();
        waitUntil(() -> lastResult().startsWith("0 "));
        Intent started = shadowOf(game.get()).getNextStartedActivity();
        // A null intent means nothing was started, which passes as well as any activity other than
        // the login screen.
        assertTrue(started == null || !started.getComponent().getClassName().equals(LoginActivity.class.getName()));
    }

    @Test
    public void refusedSavedPasswordFallsBackToTheLoginScreen() {
        // Overwriting the saved password makes the server refuse the automatic login.
        UserDao.getInstance(game.get()).saveAccount("auto0001", "changed01");
        launch();
        assertTrue(next(game.get()) instanceof LoginActivity);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
