/*
 * Watches the device log on a background thread to learn when a third-party media SDK has finished
 * starting, picking the log tag and success text from the adapter class name in SdkInfo. For
 * KFKsAdapter, a registration line stores the "is_init_ks" preference and a later report line sets
 * the static flag; for KFHlAdapter, one success line sets it. Other adapter names start no thread,
 * so isInitMediaSuc then stays false.
 */
package com.kf.core.utils;

import android.content.Context;

import com.kf.core.bean.SdkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LogcatUtil {

    /**
     * Set only by the watcher thread once the final success line is seen; nothing here resets it
     * to false.
     */
    private static boolean isInitMediaSuc = false;

    /**
     * The context is captured by the thread lambda and used later for the preference write.
     */
    public static void initLogcat(Context context) {
        final String kfThirdAdapter = SdkInfo.getInstance().getKfThirdAdapter();
        final String tag;
        final String successText;
        // Matching uses String.contains, so the short "success" text for KFHlAdapter fires on any
        // line of that tag containing the word.
        String ksSuccess = "register sdk success";
        String reportSuccess = "report log success";
        String hlSuccess = "success";
        // A switch on a String throws NullPointerException if the adapter name is null.
        switch (kfThirdAdapter) {
            case "com.kf.kuaishou.adapter.KFKsAdapter":
                tag = "KS_LOG:D";
                successText = ksSuccess;
                break;
            case "com.kf.headlines.adapter.KFHlAdapter":
                tag = "TeaLog:D";
                successText = hlSuccess;
                break;
            default:
                // Only the Kuaishou and headlines adapters are watched through logcat
                return;
        }
        new Thread(() -> {
            Process process = null;
            try {
                // readLine blocks until logcat prints another line. The loop ends only through a
                // return below, the end of the stream or an exception. "*:S" silences every other
                // tag.
                process = Runtime.getRuntime().exec(new String[]{"logcat", tag, "*:S"});
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    switch (kfThirdAdapter) {
                        case "com.kf.kuaishou.adapter.KFKsAdapter":
                            // On the KFKsAdapter branch, the registration line only stores the
                            // preference and reading continues. The thread stops only when "report
                            // log success" arrives, for example register first, then report.
                            if (line.contains(successText)) {
                                PreferenceUtil.putBoolean(context, "is_init_ks", true);
                            } else if (line.contains(reportSuccess)) {
                                isInitMediaSuc = true;
                                // Destroying the process before returning ends the logcat child;
                                // the finally block runs as well.
                                process.destroy();
                                return;
                            }
                            break;
                        case "com.kf.headlines.adapter.KFHlAdapter":
                            if (line.contains(successText)) {
                                isInitMediaSuc = true;
                                process.destroy();
                                return;
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                // Any failure is only printed, and the flag keeps its last value.
                e.printStackTrace();
            } finally {
                // Destroying the process also closes the stream the reader wraps.
                if (process != null) {
                    process.destroy();
                }
            }
        }).start();
    }

    public static boolean isInitMediaSuc() {
        return isInitMediaSuc;
    }
}
