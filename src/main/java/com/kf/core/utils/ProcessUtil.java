/*
 * Returns the current process name as reported by Application.getProcessName().
 */
package com.kf.core.utils;

import android.app.Application;
import android.content.Context;

/**
 * 当前进程名。Its only caller (KFChannelApplication.attachBaseContext) runs it on API 28+.
 */
public class ProcessUtil {

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}
