/*
 * Each static method hands its name and arguments to one shared Recorder, and calls() and reset()
 * pass straight through to it.
 */
package com.kwai.monitor.log;

import android.app.Activity;

import com.kf.stub.Recorder;

import java.util.List;

/**
 * Stand-in for the Kuaishou monitor SDK's TurboAgent (used by KFKsAdapter and MediaChannelApi).
 * Records and prints what it is given; it does not ask the config's OAIDProxy and reports nothing.
 */
public final class TurboAgent {
    private static final Recorder R = new Recorder("TurboAgent");

    private TurboAgent() {
    }

    public static void init(TurboConfig config) {
        R.add("init", config);
    }

    public static void onAppActive() {
        R.add("onAppActive");
    }

    public static void onRegister() {
        R.add("onRegister");
    }

    public static void onPay(double payAmount) {
        R.add("onPay", payAmount);
    }

    public static void onPageResume(Activity activity) {
        R.add("onPageResume", activity);
    }

    public static void onPagePause(Activity activity) {
        R.add("onPagePause", activity);
    }

    public static List<List<Object>> calls() {
        return R.calls();
    }

    public static void reset() {
        R.reset();
    }
}
