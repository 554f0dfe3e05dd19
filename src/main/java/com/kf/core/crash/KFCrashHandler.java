/*
 * Installs itself as the JVM-wide default handler for uncaught exceptions, remembers the handler
 * that was there before, and passes each crash on to it after logging the full stack trace.
 */
package com.kf.core.crash;

import android.content.Context;

import com.kf.core.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught exception, then hands it to the previous handler.
 */
public class KFCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final KFCrashHandler sInstance = new KFCrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static KFCrashHandler getInstance() {
        return sInstance;
    }

    /**
     * Called from attachBaseContext.
     */
    public void init(Context context) {
        // The identity check makes a repeated init do nothing; without it, the handler would
        // record itself as the previous one and call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        LogUtil.e("crash in " + thread.getName() + ": " + trace);
        // With no previous handler, nothing runs after the log line.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
