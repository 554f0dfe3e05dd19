/*
 * Sets up process-wide SDK services while the app process starts. attachBaseContext loads the
 * device identifier library, installs the crash handler and separates WebView data per process.
 * onCreate then runs device, logcat and media-channel setup. A static slot holds the action SDK
 * that KFChannelSDK reads for activation and exit reports.
 */
package com.kf.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.bun.miitmdid.core.JLibrary;
import com.kf.core.action.LogicAction;
import com.kf.core.api.MediaChannelApi;
import com.kf.core.crash.KFCrashHandler;
import com.kf.core.interf.IKFActionSDK;
import com.kf.core.utils.LogcatUtil;
import com.kf.core.utils.ProcessUtil;

public class KFChannelApplication extends Application {

    public static IKFActionSDK mActionSDK;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // A failure here is only printed, so crash handling and the rest of startup still run.
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
        KFCrashHandler.getInstance().init(base);
        // From Android P, processes of one app cannot share a WebView data directory, so each
        // non-main process gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtil.getProcessName(this);
            if (!base.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        LogicAction.initDevice(context);
        LogcatUtil.initLogcat(context);
        MediaChannelApi.getInstance().channelInit(context);
    }

    public static IKFActionSDK getActionSDK() {
        return mActionSDK;
    }

    public static void setActionSDK(IKFActionSDK actionSDK) {
        mActionSDK = actionSDK;
    }
}
