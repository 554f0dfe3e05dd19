/*
 * Calls go, with their arguments, to a shared Recorder exposed by calls() and reset().
 */
package com.qq.gdt.action;

import android.content.Context;

import com.kf.stub.Recorder;

import java.util.List;

/**
 * Stand-in for the GDT user-action SDK's GDTAction (used by KFGdtAdapter). Records and prints what
 * it is given; reports nothing anywhere.
 */
public final class GDTAction {
    private static final Recorder R = new Recorder("GDTAction");

    private GDTAction() {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        R.add("init", context, userActionSetId, appSecretKey);
    }

    public static void logAction(String actionType) {
        R.add("logAction", actionType);
    }

    public static List<List<Object>> calls() {
        return R.calls();
    }

    public static void reset() {
        R.reset();
    }
}
