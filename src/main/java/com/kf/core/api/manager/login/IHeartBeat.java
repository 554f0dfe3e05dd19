/*
 * Runs the periodic heartbeat as a Runnable that posts itself again on HttpHelper's main-looper
 * handler. onPagerResume beats at once, and every run queues the next one 180000 ms later.
 * State.ifOpenBeat marks the loop as running, and HttpHelper.heartBeat restarts it through
 * onPagerResume when that flag is off.
 */
package com.kf.core.api.manager.login;

import android.content.Context;

import com.kf.core.bean.State;
import com.kf.core.http.HttpHelper;
import com.kf.core.utils.PreferenceUtil;

/**
 * @Description 心跳：登录后每 3 分钟上报一次，任务都挂在 HttpHelper.mHandler 上
 */
public class IHeartBeat {

    private static final int BEAT_INTERVAL = 180000;
    private static final IHeartBeat sInstance = new IHeartBeat();
    private Runnable mLoop;

    public static IHeartBeat getInstance() {
        return sInstance;
    }

    public void post(Runnable runnable, int delayMillis) {
        HttpHelper.mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Also drops every other task on HttpHelper.mHandler, such as a delayed single beat.
     */
    public static void removeCallback() {
        HttpHelper.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Beats now and then every 3 minutes, replacing any running loop. Needs a logged-in user
     * (is_login: the user info outlives a logout, so a start still pending after one does nothing).
     */
    public void onPagerResume(Context context) {
        if (!PreferenceUtil.getBoolean(context, "is_login")) {
            return;
        }
        // Only the latest loop is kept in mLoop, so it must be removed before being replaced, or
        // two loops would beat side by side.
        if (mLoop != null) {
            HttpHelper.mHandler.removeCallbacks(mLoop);
        }
        State.ifOpenBeat = true;
        mLoop = new Runnable() {
            @Override
            public void run() {
                HttpHelper.heartBeat(context);
                post(this, BEAT_INTERVAL);
            }
        };
        // The first beat runs on the caller's thread; later beats run on the main looper through
        // the handler.
        mLoop.run();
    }
}
