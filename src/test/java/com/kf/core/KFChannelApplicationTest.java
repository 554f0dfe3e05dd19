/*
 * Checks that the application class from the manifest starts the SDK when Robolectric creates it.
 * attachBaseContext must pass its base context to JLibrary's InitEntry and install KFCrashHandler
 * as the default handler. onCreate must fill SdkInfo and DeviceInfo from the manifest.
 */
package com.kf.core;

import android.app.Application;

import com.bun.miitmdid.core.JLibrary;
import com.kf.core.bean.DeviceInfo;
import com.kf.core.bean.SdkInfo;
import com.kf.core.crash.KFCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The manifest's application starts the SDK (MSA init, crash handler, SDK and device info).
 */
@RunWith(RobolectricTestRunner.class)
public class KFChannelApplicationTest {

    @Test
    public void attachBaseContextInitsMsaAndCrashHandler() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KFChannelApplication);
        List<List<Object>> calls = JLibrary.calls();
        // Only the last recorded call is checked, and it must carry the base context rather than
        // the application itself.
        assertEquals(Arrays.asList("InitEntry", app.getBaseContext()), calls.get(calls.size() - 1));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof KFCrashHandler);
    }

    /** The manifest's meta-data KF_APP_ID (a @string), KF_VERSION, KF_DEBUG; the context init gave. */
    @Test
    public void onCreateReadsSdkAndDeviceInfo() {
        Application app = RuntimeEnvironment.getApplication();
        SdkInfo sdk = SdkInfo.getInstance();
        assertEquals("10001", sdk.getNativeAppId());
        assertEquals("1.0.0", sdk.getVersion());
        assertTrue(sdk.isDebugEnable());
        // The package name comes from the application context, not from meta-data.
        assertEquals(app.getPackageName(), sdk.getPackageName());
        assertEquals("1.0.0", DeviceInfo.getInstance().getVersionName()); // the manifest's versionName
    }
}
