/*
 * Reporting hooks for a media channel: channelInit sets up with a Context, and the nested
 * interface adds an oaid-based init plus page resume and pause hooks.
 */
package com.kf.core.interf;

import android.app.Activity;
import android.content.Context;

/**
 * 媒体渠道上报接口
 */
public interface IChannelReport {
    void channelInit(Context context);

    /**
     * 快手渠道上报
     */
    interface IKsChannelReport {
        void ksInit(Context context, String oaid);

        void ksOnPageResume(Activity activity);

        void ksOnPagePause(Activity activity);
    }
}
