/*
 * Drives the example game activity through its lifecycle and checks how KFChannelSDK reacts. After
 * resume, the game must be the bound activity; after destroy, the ad adapter must receive exactly
 * one onExitApp call and the SDK must drop its context.
 */
package com.kf.core;

import com.kf.core.interf.IKFActionSDK;
import com.kf.core.utils.BindViewUtil;
import com.kf.test.GameTestBase;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The game's lifecycle, forwarded by JX_YingHunSDK, reaches KFChannelSDK: resume binds the game,
 * destroy tells the ad adapter and lets the game go (pause / resume of the float ball: FloatButtonTest).
 */
public class KFChannelSDKLifecycleTest extends GameTestBase {

    @Test
    public void resumeBindsTheGameDestroyReleasesAndTellsAdapter() {
        launch();
        assertSame(game.get(), BindViewUtil.getActivity());

        List<String> adapter = new CopyOnWriteArrayList<>();
        // The proxy adapter records the name of every method called on it and returns null, so the
        // list shows each call in order.
        KFChannelApplication.setActionSDK((IKFActionSDK) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IKFActionSDK.class}, (p, m, a) -> adapter.add(m.getName()) ? null : null));
        game.pause().stop().destroy();
        // Only onExitApp arrives; pause and stop send nothing to the adapter.
        assertEquals(Collections.singletonList("onExitApp"), adapter);
        assertEquals(null, KFChannelSDK.getInstance().getContext());
    }
}
