package com.gism.sdk;

import com.kf.stub.Recorder;

import java.util.List;

/**
 * Stand-in for the UC Gism SDK's GismSDK (used by KFUcAdapter). Records and prints what it is
 * given; reports nothing anywhere.
 */
public final class GismSDK {
    private static final Recorder R = new Recorder("GismSDK");

    private GismSDK() {
    }

    public static void init(GismConfig config) {
        R.add("init", config);
    }

    public static void onLaunchApp() {
        R.add("onLaunchApp");
    }

    public static void onExitApp() {
        R.add("onExitApp");
    }

    public static void onEvent(GismEventBuilder.Event event) {
        R.add("onEvent", event);
    }

    public static List<List<Object>> calls() {
        return R.calls();
    }

    public static void reset() {
        R.reset();
    }
}
