/*
 * Checks that after a normal login the heartbeat request reaches the server once per 180 s of
 * looper time, and that logout stops it, even before the first beat. advance moves the main looper
 * clock and waits for any posted request to arrive, so hit counts on the heartbeat path measure
 * the loop.
 */
package com.kf.core.api.manager.login;


import com.kf.core.KFChannelSDK;
import com.kf.test.GameTestBase;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After a NORMAL login (RealNameIdentity.VerLogic) the beat reaches api/user/heartbeat every
 * 180 s in one loop; logout stops it.
 */
public class IHeartBeatTest extends GameTestBase {
    static final String BEAT = "api/user/heartbeat";

    @Test
    public void beatRepeatsOnItsTimerUntilLogout() {
        registerAndLogin("beatnormal", "pw1234");
        assertEquals(0, server.hits(BEAT));
        // One 180 s interval, so exactly one more beat is due.
        advance(180);
        waitUntil(() -> server.hits(BEAT) == 1);
        advance(180);
        waitUntil(() -> server.hits(BEAT) == 2);
        assertTrue("action none keeps the player in", lastResult().startsWith("0 "));

        KFChannelSDK.getInstance().logout(game.get()); // what JX_YingHunSDK.logout calls
        // Code 6 is the logout result the game records.
        waitUntil(() -> lastResult().startsWith("6 "));
        // 540 s is three more intervals; the count staying at 2 shows the loop stopped.
        advance(540);
        assertEquals(2, server.hits(BEAT));
    }

    @Test
    public void logoutBeforeTheFirstBeatCancelsIt() {
        registerAndLogin("beatearly", "pw1234");
        KFChannelSDK.getInstance().logout(game.get());
        waitUntil(() -> lastResult().startsWith("6 "));
        advance(540);
        // No beat at all: logout cancelled the first scheduled one.
        assertEquals(0, server.hits(BEAT));
    }
}
