package com.bun.miitmdid.core;

import android.content.Context;

import com.kf.stub.Recorder;

/**
 * Stand-in for the MSA (OAID) library's MdidSdkHelper (asked by OaidManager). There is no OAID
 * provider here: it prints the call, answers "device not supported" and never calls the listener.
 */
public final class MdidSdkHelper {
    private static final Recorder R = new Recorder("MdidSdkHelper");

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        R.add("InitSdk", context, isLogOn, listener);
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
