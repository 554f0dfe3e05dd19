/*
 * Thin wrapper over android.util.Log that writes every message under one tag. A static switch
 * silences debug, info and warning output but never errors.
 */
package com.kf.core.utils;

import android.util.Log;

/**
 * SDK 日志。d, i and w follow the debug switch; e always logs.
 */
public class LogUtil {
    private static final String TAG = "KFChannelSDK";
    /**
     * Starts true, so logging is on until disableLog is called. The flag is process-wide and
     * shared by all callers.
     */
    private static boolean sEnable = true;

    public static void enableLog() {
        sEnable = true;
    }

    public static void disableLog() {
        sEnable = false;
    }

    public static void d(String msg) {
        if (sEnable) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sEnable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (sEnable) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
