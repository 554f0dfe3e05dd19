package com.bytedance.applog;

import android.content.Context;

import com.kf.stub.Recorder;

import java.util.List;

/**
 * Stand-in for the AppLog (Toutiao) SDK's AppLog (used by KFHlAdapter). Records and prints what it
 * is given; reports nothing anywhere.
 */
public final class AppLog {
    private static final Recorder R = new Recorder("AppLog");

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        R.add("init", context, config);
    }

    public static void setEnableLog(boolean enable) {
        R.add("setEnableLog", enable);
    }

    public static void setUserUniqueID(String id) {
        R.add("setUserUniqueID", id);
    }

    public static List<List<Object>> calls() {
        return R.calls();
    }

    public static void reset() {
        R.reset();
    }
}
