package com.bun.miitmdid.core;

/**
 * Stand-in for the MSA (OAID) library's InitSdk result codes that OaidManager tells apart.
 */
public final class ErrorCode {
    /**
     * Only two InitSdk result codes are defined here. The MSA library's ErrorCode defines more,
     * such as manufacturer-not-supported.
     */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;

    private ErrorCode() {
    }
}
