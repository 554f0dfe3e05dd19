package com.kf.core;

import android.view.View;
import android.widget.LinearLayout;

import com.kf.core.interf.IKFActionSDK;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.test.GameTestBase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J17: the game's lifecycle, forwarded by JX_YingHunSDK, drives KFChannelSDK's float ball and ad adapter. */
public class KFChannelSDKLifecycleTest extends GameTestBase {

    /** The float ball's root (a plain LinearLayout) is in a window. */
    private boolean floatShown() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.get().getWindowManager());
        for (View v : wm.getViews()) {
            if (v.getClass() == LinearLayout.class) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pauseHidesResumeShowsDestroyReleasesAndTellsAdapter() {
        registerAndLogin("kfplayer17", "pass1717");
        PreferenceUtil.putBoolean(game.get(), "is_has_power_show_flow", true); // as a shake grants it
        KFChannelSDK.getInstance().openFloatButton(game.get());
        assertTrue(floatShown());

        game.pause();
        assertFalse(floatShown());
        game.resume();
        assertSame(game.get(), BindViewUtil.getActivity());
        assertTrue(floatShown());

        List<String> adapter = new CopyOnWriteArrayList<>();
        KFChannelApplication.setActionSDK((IKFActionSDK) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IKFActionSDK.class}, (p, m, a) -> adapter.add(m.getName()) ? null : null));
        game.pause().stop().destroy();
        assertEquals(Collections.singletonList("onExitApp"), adapter);
        assertEquals(null, KFChannelSDK.getInstance().getContext());
    }
}
