/*
 * Prints every message, unfiltered.
 */
package prj.iyinghun.platform.sdk.common;

/**
 * Stand-in for the host aggregator's log (used by JX_YingHunSDK). Prints "[YH] msg" to System.out.
 */
public final class Log {

    private Log() {
    }

    public static void d(String msg) {
        System.out.println("[YH] " + msg);
    }
}
