package com.bytedance.applog;

import com.kf.stub.Recorder;

import java.util.List;

/**
 * Stand-in for the AppLog (Toutiao) SDK's GameReportHelper (used by KFHlAdapter). Records and
 * prints what it is given; reports nothing anywhere.
 */
public final class GameReportHelper {
    private static final Recorder R = new Recorder("GameReportHelper");

    private GameReportHelper() {
    }

    /**
     * Only the register, login and purchase events exist in this stub. The real GameReportHelper
     * also offers others, such as onEventCreateGameRole and onEventUpdateLevel.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
        R.add("onEventRegister", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        R.add("onEventLogin", method, isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        R.add("onEventPurchase", type, name, id, num, channel, currency, isSuccess, amount);
    }

    public static List<List<Object>> calls() {
        return R.calls();
    }

    public static void reset() {
        R.reset();
    }
}
