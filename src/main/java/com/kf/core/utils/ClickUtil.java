/*
 * Throttles repeated actions with two independent static timestamps: one shared by all clicks and
 * one for init. Both checks are synchronized, so concurrent callers see a consistent window.
 */
package com.kf.core.utils;

import android.content.Context;

/**
 * 防止重复点击。A call inside the window returns true; a call outside it returns false and
 * starts a new window.
 */
public class ClickUtil {
    private static long sLastClick;
    private static long sLastInit;

    public static boolean isClickFast(Context context) {
        return isClickFast(context, 1000);
    }

    public static synchronized boolean isClickFast(Context context, int ms) {
        long now = System.currentTimeMillis();
        // Zero means no click yet, so the first call always passes. For example, with ms 1000,
        // calls at t, t+400 and t+1200 return false, true and false, because a blocked call does
        // not move the window.
        if (sLastClick != 0 && now - sLastClick < ms) {
            return true;
        }
        sLastClick = now;
        return false;
    }

    public static synchronized boolean isInitFast(Context context) {
        long now = System.currentTimeMillis();
        // Same rule with a fixed 3000 ms window and its own timestamp, so clicks never block init.
        if (sLastInit != 0 && now - sLastInit < 3000) {
            return true;
        }
        sLastInit = now;
        return false;
    }
}
