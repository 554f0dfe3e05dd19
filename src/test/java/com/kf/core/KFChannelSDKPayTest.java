/*
 * Tests KFChannelSDK.pay with a logged-in example game. A missing required field must reach
 * onFailure with a "<field> can not be null" message before any order request is made. A PayInfo
 * with only the six fields set by payInfo() must open PayActivity. The last test checks that
 * quotes, an apostrophe and a backslash survive into the script passed to the pay page, and that
 * repeated page starts leave no loading tip showing.
 */
package com.kf.core;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kf.core.bean.PayInfo;
import com.kf.core.interf.UnionCallBack;
import com.kf.example.ExampleGameActivity;
import com.kf.test.GameTestBase;
import com.kf.ui.activity.PayActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** KFChannelSDK.pay's field check: every PayInfo field is required but four (amount 0: JX_YingHunSDKJobsTest). */
public class KFChannelSDKPayTest extends GameTestBase {

    /**
     * Collects the messages passed to onFailure; success is ignored, so an empty list means pay
     * refused nothing.
     */
    private final List<String> failures = new ArrayList<>();
    private final UnionCallBack<Object> callBack = new UnionCallBack<Object>() {
        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onFailure(int code, String msg) {
            failures.add(msg);
        }
    };

    /**
     * The smallest valid order: server name, role name, extend and notify url all stay unset.
     */
    private static PayInfo payInfo() {
        PayInfo p = new PayInfo();
        p.setCpOrderId("cp-1");
        p.setAmount(6);
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setRoleId("r1");
        p.setServerId("s1");
        return p;
    }

    @Test
    public void aMissingRequiredFieldIsRefusedWithoutRequest() throws Exception {
        ExampleGameActivity g = registerAndLogin("payer1", "pw123456");
        PayInfo p = payInfo();
        p.setProductName(null);
        KFChannelSDK.getInstance().pay(g, p, callBack);
        assertEquals(Collections.singletonList("productName can not be null"), failures);
        idle();
        // Idling first lets any queued request run, so zero hits on the preview endpoint shows
        // none was sent.
        assertEquals(0, server.hits("api/order/preview"));
    }

    @Test
    public void serverNameRoleNameExtendAndNotifyUrlMayBeLeftOut() throws Exception {
        ExampleGameActivity g = registerAndLogin("payer2", "pw123456");
        KFChannelSDK.getInstance().pay(g, payInfo(), callBack);
        // The pay screen starts after asynchronous work, so the test waits for it before reading
        // the intent.
        waitUntil(() -> shadowOf(g).peekNextStartedActivity() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new ArrayList<>(), failures);
    }

    /** A quote, apostrophe or backslash in the order reaches the page intact; a redirect leaves one tip. */
    @Test
    public void payPageGetsTheOrderAsGivenWithOneTip() throws Exception {
        ExampleGameActivity g = registerAndLogin("payer3", "pw123456");
        PayInfo p = payInfo();
        p.setProductName("60 \"gems\" \\ x");
        p.setRoleName("Bob's");
        KFChannelSDK.getInstance().pay(g, p, callBack);
        PayActivity pay = next(g);
        WebView web = view(pay, "kf_webpay");
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        // Two page starts before a single finish; once it finishes, no tip dialog may still be
        // showing.
        client.onPageStarted(web, url, null);
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertTrue("no tip left", tips().stream().noneMatch(Dialog::isShowing));

        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("initJXPage(") && script.endsWith(");"));
        // "initJXPage(" is 11 characters and ");" is 2, so the substring is the call's argument
        // list. Wrapping it in brackets parses it as a JSON array whose first element is the order
        // JSON string; for example, initJXPage("{...}") becomes ["{...}"].
        String json = JSON.parseObject("[" + script.substring(11, script.length() - 2) + "]", String[].class)[0];
        JSONObject params = JSON.parseObject(json).getJSONObject("params");
        // The quotes and backslash must come back unchanged after passing through the script and
        // two JSON parses.
        assertEquals(p.getProductName(), params.getString("product_name"));
        assertEquals("Bob's", params.getString("role_name"));
    }
}
