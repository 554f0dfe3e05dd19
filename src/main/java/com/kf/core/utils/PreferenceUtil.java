/*
 * Small static store for SDK flags and strings, kept in a single private SharedPreferences file
 * that is looked up again on every call.
 */
package com.kf.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file for the whole SDK, always opened through the application context, so a key
 * written with one context reads back with any other.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "kf_channel_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // An absent key reads as false, so a flag never written looks the same as one set to
        // false.
        return sp(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        // An absent key reads as "", which cannot be told apart from a stored empty string.
        return sp(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after it already sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
