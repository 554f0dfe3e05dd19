package com.bun.miitmdid.core;

import android.content.Context;

import com.kf.stub.Recorder;

import java.util.List;

/**
 * Stand-in for the MSA (OAID) library's JLibrary (called by KFChannelApplication). Records and
 * prints the context; loads nothing.
 */
public final class JLibrary {
    private static final Recorder R = new Recorder("JLibrary");

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        R.add("InitEntry", context);
    }

    public static List<List<Object>> calls() {
        return R.calls();
    }
}
