package prj.iyinghun.platform.sdk.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host aggregator's log (used by JX_YingHunSDK). Prints "[YH] msg" to System.out
 * and keeps the lines for tests.
 */
public final class Log {
    private static final List<String> LINES = new ArrayList<>();

    private Log() {
    }

    public static synchronized void d(String msg) {
        LINES.add(msg);
        System.out.println("[YH] " + msg);
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void reset() {
        LINES.clear();
    }
}
