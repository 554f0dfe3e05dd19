/*
 * Runs one game session per ad adapter and checks the exact calls recorded by every ad SDK class.
 * Each parameter row pairs an adapter class name with the lines it must produce. @Before writes
 * the adapter and a pay limit into the manifest meta-data, clears SdkInfo and every SDK's call
 * log, then reruns Application.onCreate so setup reads them. The session registers, pays a 650
 * order, sets a user id, reports a failed order, then pauses and destroys the game. All recorded
 * calls, rendered as text, must equal the expected lines, so a call into any other adapter's SDK
 * shows up as an extra line.
 */
package com.kf.core.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismSDK;
import com.kf.core.KFChannelApplication;
import com.kf.core.bean.SdkInfo;
import com.kf.example.ExampleGameActivity;
import com.kf.test.GameTestBase;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.manager.ChannelAPI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * With KF_THIRD_ADAPTER naming an adapter, the game's init, resume, register (+ login), a paid
 * order over KF_PAY_VALUE_LIMIT, a user id, a failed order, pause and destroy reach that ad SDK's
 * stand-in, and no other.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MediaChannelReportTest extends GameTestBase {

    /**
     * "{0}" names each run after its adapter class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> adapters() {
        // Lines follow record's class order (GDTAction, ActionUtils, TurboAgent, GismSDK, AppLog,
        // GameReportHelper), not time order: AppLog.setUserUniqueID comes before the register
        // events although it happens later. The same 650 order arrives as 650, 6.5, 650.0 or 7,
        // depending on the adapter.
        return Arrays.asList(new Object[][]{
                {"com.kf.gdt.adapter.KFGdtAdapter", Arrays.asList(
                        "GDTAction.init(app, 1110000000000000001, kf_gdt_secret)",
                        "GDTAction.logAction(START_APP)",
                        "ActionUtils.onRegister(Mobile, true)",
                        "ActionUtils.onLogin(Mobile, true)",
                        "ActionUtils.onPurchase(null, null, null, 1, null, CNY, 650, true)",
                        "ActionUtils.onPurchase(null, null, null, 1, null, CNY, 650, false)")},
                {"com.kf.kuaishou.adapter.KFKsAdapter", Arrays.asList(
                        "TurboAgent.init(ExampleGameActivity TurboConfig{appId=40001, appName=KF SDK Demo,"
                                + " appChannel=mobile, enableDebug=true} oaid=)",
                        "TurboAgent.onPageResume(ExampleGameActivity)",
                        "TurboAgent.onAppActive()",
                        "TurboAgent.onRegister()",
                        "TurboAgent.onPay(6.5)",
                        "TurboAgent.onPagePause(ExampleGameActivity)")},
                {"com.kf.uc.adapter.KFUcAdapter", Arrays.asList(
                        "GismSDK.init(app GismConfig{appID=60001, appName=KF SDK Demo, appChannel=offical})",
                        "GismSDK.onLaunchApp()",
                        "GismSDK.onEvent(register{isRegisterSuccess=true, registerType=Mobile})",
                        "GismSDK.onEvent(pay{isPaySuccess=true, payAmount=650.0, contentNum=1})",
                        "GismSDK.onEvent(pay{isPaySuccess=false, payAmount=650.0, contentNum=1})",
                        "GismSDK.onExitApp()")},
                {"com.kf.headlines.adapter.KFHlAdapter", Arrays.asList(
                        "AppLog.setEnableLog(true)",
                        "AppLog.init(app, InitConfig{aid=50001, channel=offical, uriConfig=0, enablePlay=true})",
                        "AppLog.setUserUniqueID(uid1)",
                        "GameReportHelper.onEventRegister(Mobile, true)",
                        "GameReportHelper.onEventLogin(Mobile, true)",
                        "GameReportHelper.onEventPurchase(null, null, null, 1, null, ¥, true, 7)",
                        "GameReportHelper.onEventPurchase(null, null, null, 1, null, ¥, false, 7)")},
        });
    }

    /**
     * Written into KF_THIRD_ADAPTER before the application restarts.
     */
    private final String adapter;
    /**
     * Joined with newlines and compared against the rendered calls as one string.
     */
    private final List<String> expected;

    public MediaChannelReportTest(String adapter, List<String> expected) {
        this.adapter = adapter;
        this.expected = expected;
    }

    /** Puts the adapter into the manifest meta-data and runs the application's start again. */
    @Before
    public void startWithAdapter() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Set in the package's meta-data, which the application reads on start.
        meta.putString("KF_THIRD_ADAPTER", adapter);
        // 600 is below the 650 order, so the paid order is over the limit.
        meta.putString("KF_PAY_VALUE_LIMIT", "600");
        // Without this, the adapter and limit from an earlier read would be kept.
        setStatic(SdkInfo.class, "sInstance", null); // its getters keep the first value they read
        // Each reset empties that class's call log, so only this run's calls are compared.
        GDTAction.reset();
        ActionUtils.reset();
        TurboAgent.reset();
        GismSDK.reset();
        AppLog.reset();
        GameReportHelper.reset();
        // Must come after the meta-data and the resets, so setup picks up this row's adapter.
        app.onCreate();
    }

    @Test
    public void reportsThroughTheNamedAdapter() throws Exception {
        // Init has run; this is the login screen it opened.
        Activity login = launchToNext();
        click(login, "kf_tv_register_account");
        Activity register = next(login);
        type(register, "kf_etx_reg_account", "adfan01");
        type(register, "kf_etx_reg_pwd", "secret123");
        click(register, "kf_btn_reg_reg");
        // Code 0 shows registration logged the player in, which gives the register and login
        // events.
        waitUntil(() -> lastResult().startsWith("0 "));

        ExampleGameActivity g = game.get();
        // The game's private sdk field is read so buy can be called directly with chosen params.
        Field sdk = ExampleGameActivity.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        // Each key maps to its own name plus "1", e.g. role_id → "role_id1"; only amount is set
        // separately.
        HashMap<String, Object> p = new HashMap<>();
        for (String k : new String[]{"yh_order_id", "yh_notify_url", "role_id", "role_name", "role_level",
                "server_id", "server_name", "product_id", "product_count", "product_name", "desc"}) {
            p.put(k, k + "1");
        }
        // 650 is above the 600 limit set in the meta-data.
        p.put("amount", "650");
        ((ChannelAPI) sdk.get(g)).buy(g, p, (code, msg) -> g.results.add(code + " " + msg));
        Activity pay = next(g);
        WebView web = view(pay, "kf_webpay");
        // Hands the success URL to the pay page's WebViewClient as though the page had navigated
        // there, which should end in code 32.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jxgame://result=success");
        waitUntil(() -> lastResult().startsWith("32 "));
        // a user id, and an order that failed, as the adapter is handed them
        KFChannelApplication.getActionSDK().setUserUniqueId("uid1");
        // A failed order of 650 yields the onPurchase/onEvent lines marked false.
        KFChannelApplication.getActionSDK().onPurchase(null, null, null, 1, null, null, false, 650);
        // Pause, stop and destroy yield the pause and exit calls, e.g. TurboAgent.onPagePause and
        // GismSDK.onExitApp.
        game.pause().stop().destroy();

        List<String> got = new ArrayList<>();
        record(got, "GDTAction", GDTAction.calls());
        record(got, "ActionUtils", ActionUtils.calls());
        record(got, "TurboAgent", TurboAgent.calls());
        record(got, "GismSDK", GismSDK.calls());
        record(got, "AppLog", AppLog.calls());
        record(got, "GameReportHelper", GameReportHelper.calls());
        assertEquals(String.join("\n", expected), String.join("\n", got));
    }

    /**
     * Each call is a list whose first element is the method name and the rest its arguments. For
     * example, [logAction, START_APP] under GDTAction becomes "GDTAction.logAction(START_APP)".
     */
    private static void record(List<String> out, String name, List<List<Object>> calls) {
        for (List<Object> c : calls) {
            List<String> args = new ArrayList<>();
            for (Object a : c.subList(1, c.size())) {
                args.add(show(a));
            }
            out.add(name + "." + c.get(0) + "(" + String.join(", ", args) + ")");
        }
    }

    /**
     * Turns an argument into stable text. The application becomes "app", an activity its simple
     * class name, and config objects their context plus toString. Anything else goes through
     * String.valueOf, so null prints "null".
     */
    private static String show(Object o) {
        if (o instanceof Application) {
            return "app";
        }
        if (o instanceof Activity) {
            return o.getClass().getSimpleName();
        }
        if (o instanceof TurboConfig) {
            TurboConfig c = (TurboConfig) o;
            // Adds the OAID read through the config's proxy to the config's own text.
            return show(c.getContext()) + " " + c + " oaid=" + c.getOAIDProxy().getOAID();
        }
        if (o instanceof GismConfig) {
            return show(((GismConfig) o).getApplication()) + " " + o;
        }
        return String.valueOf(o);
    }
}
