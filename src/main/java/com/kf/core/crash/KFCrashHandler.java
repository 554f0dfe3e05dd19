package com.kf.core.crash;

import android.content.Context;

import com.kf.core.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught exception, keeps its trace in cacheDir/kf_crash.log, then hands it to the
 * previous handler.
 */
public class KFCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final KFCrashHandler sInstance = new KFCrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static KFCrashHandler getInstance() {
        return sInstance;
    }

    /**
     * Called from attachBaseContext, so the base context is kept as given.
     */
    public void init(Context context) {
        mContext = context;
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
        try (FileWriter writer = new FileWriter(new File(mContext.getCacheDir(), "kf_crash.log"))) {
            writer.write(trace.toString());
        } catch (IOException e) {
            LogUtil.e("crash log not written: " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
