/*
 * Checks HttpHelper failing and its public params. A login against a port where nothing listens
 * must report -1 with the network message. device_id must be the same in two separate builds of
 * the public params, even when the phone state can't be read. post turns the login callback into a
 * blocking future, so a test reads one string.
 */
package com.kf.core.http;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.kf.core.bean.ServiceInfo;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.interf.UnionCallBack;
import com.kf.test.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device id in the public params stays the same; no answer from the server is a failure (a
 * non-zero code is LoginActivityTest's wrong password).
 */
public class HttpHelperTest extends GameTestBase {

    /**
     * Completes with "ok <account>" on success or "<code> <msg>" on failure. Waits up to 20 s;
     * after that get throws TimeoutException and the test fails.
     */
    private static String post(String account, String password) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        HttpHelper.getInstance().login(account, password, new UnionCallBack<UnionUserInfo>() {
            @Override
            public void onSuccess(UnionUserInfo info) {
                done.complete("ok " + info.getUserAccount());
            }

            @Override
            public void onFailure(int code, String msg) {
                done.complete(code + " " + msg);
            }
        });
        return done.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void unreachableServerFails() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a port that was free and now has no
        // listener, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("kf.server", "http://127.0.0.1:" + port + "/");
        // A refused connection maps to code -1 with 网络异常.
        assertEquals("-1 网络异常", post("nobody01", "secret01"));
    }

    @Test
    public void everyRequestCarriesTheSameDeviceId() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Without the permission the id can't come from IMEI or SIM serial, yet it must still be
        // the same on both reads.
        shadowOf(tm).setReadPhoneStatePermission(false); // IMEI and SIM serial can't be read
        assertEquals(ServiceInfo.getServerPublicParams().get("device_id"), ServiceInfo.getServerPublicParams().get("device_id"));
    }
}
