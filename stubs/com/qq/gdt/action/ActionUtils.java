/*
 * Each method hands its name and arguments, in order, to a shared Recorder that calls() and
 * reset() expose.
 */
package com.qq.gdt.action;

import com.kf.stub.Recorder;

import java.util.List;

/**
 * Stand-in for the GDT user-action SDK's ActionUtils (used by KFGdtAdapter). Records and prints
 * what it is given; reports nothing anywhere.
 */
public final class ActionUtils {
    private static final Recorder R = new Recorder("ActionUtils");

    private ActionUtils() {
    }

    public static void onRegister(String method, boolean isSuccess) {
        R.add("onRegister", method, isSuccess);
    }

    public static void onLogin(String method, boolean isSuccess) {
        R.add("onLogin", method, isSuccess);
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean isSuccess) {
        R.add("onPurchase", contentType, contentName, contentId, contentNumber, paymentChannel, currency, value, isSuccess);
    }

    public static List<List<Object>> calls() {
        return R.calls();
    }

    public static void reset() {
        R.reset();
    }
}
