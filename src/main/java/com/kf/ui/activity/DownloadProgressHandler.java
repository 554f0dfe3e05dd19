/*
 * Applies download progress to ExitActivity on the main thread. Messages with what 1001 carry a
 * "percent" value in their data bundle, the bar progress in arg1 and its maximum in arg2. These
 * are written straight into the activity's package-visible fields.
 */
package com.kf.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.kf.core.bean.State;

class DownloadProgressHandler extends Handler {

    final ExitActivity activity;

    /**
     * Instantiates a new download progress handler.
     *
     * @param activity
     *            the activity
     */
    DownloadProgressHandler(ExitActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1001:
                Bundle b = msg.getData();
                activity.mPercent = b.getInt("percent");
                // Progress is dropped until the bar has been made visible, so the label is left
                // alone until the bar is on screen.
                if (activity.mProgressBar.getVisibility() == View.VISIBLE) {
                    if (State.ifUpdate) {
                        activity.exittv.setText("已下载： " + activity.mPercent + "%");
                    }
                    activity.mProgressBar.setProgress(msg.arg1);
                    activity.mProgressBar.setMax(msg.arg2);
                }
                break;
        }
    }
}
