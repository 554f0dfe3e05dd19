/*
 * Holds the one activity info shown to the player, replaced when a login answer carries one;
 * volatile, so a set on an HTTP worker thread is seen by reads on other threads.
 */
package com.kf.core.activity;

import com.kf.core.bean.ActivityInfo;

/**
 * 当前活动信息，可能为 null
 */
public class ActivityInfoManager {
    private static final ActivityInfoManager sInstance = new ActivityInfoManager();
    private volatile ActivityInfo mActivityInfo;

    private ActivityInfoManager() {
    }

    public static ActivityInfoManager getInstance() {
        return sInstance;
    }

    public ActivityInfo getActivityInfo() {
        return mActivityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        mActivityInfo = activityInfo;
    }
}
