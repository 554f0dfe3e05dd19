/*
 * Downloads an update APK through the system DownloadManager and reports progress over EventBus.
 * sureDownload checks the URL, enqueues the request and posts PROGRESS. It then starts a polling
 * loop on the main-looper mHandler that calls query every 500 ms. query posts REFRESH with a
 * Message filled by progress and returns the status. The loop stops on success, or posts
 * DOWNLOAD_FAILED on failure. The singleton keeps no per-download state; the download id lives
 * only in the Runnable's closure.
 */
package com.kf.core.model;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kf.core.bean.EventBusMessage;
import com.kf.core.receiver.DownLoadCompleteReceiver;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新包下载：DownloadManager 下载，进度以 EventBusMessage 发给 ExitActivity
 */
public class ExitDownloadModel {

    /** Runs the progress query; DownLoadCompleteReceiver clears it when the download is done. */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final ExitDownloadModel sInstance = new ExitDownloadModel();

    public static ExitDownloadModel getInstance() {
        return sInstance;
    }

    public void sureDownload(Activity activity, String url) {
        // Only http and https URLs reach DownloadManager, and the prefix check is case-sensitive.
        // Null or any other scheme posts DOWNLOAD_FAILED and enqueues nothing.
        if (url == null || !(url.startsWith("http:") || url.startsWith("https:"))) {
            EventBus.getDefault().post(new EventBusMessage("DOWNLOAD_FAILED"));
            return;
        }
        // Hands the activity to the completion receiver before the download starts.
        DownLoadCompleteReceiver.setActivity(activity);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The millisecond timestamp gives each request its own file name, update_<millis>.apk, in
        // the app's external Downloads folder.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                "update_" + System.currentTimeMillis() + ".apk");
        request.setMimeType("application/vnd.android.package-archive");
        long id = manager.enqueue(request);
        EventBus.getDefault().post(new EventBusMessage("PROGRESS"));
        // The first poll runs on the next main-loop turn. The Runnable reschedules itself via
        // this, so each download keeps exactly one loop alive.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int status = query(manager, id);
                if (status == DownloadManager.STATUS_FAILED) {
                    EventBus.getDefault().post(new EventBusMessage("DOWNLOAD_FAILED"));
                } else if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    // Pending, running or paused statuses poll again in 500 ms. Success ends the
                    // loop without a message of its own.
                    mHandler.postDelayed(this, 500);
                }
            }
        });
    }

    /**
     * Posts REFRESH with the progress and returns the download's status.
     */
    private int query(DownloadManager manager, long id) {
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            // A missing row counts as failed, which posts DOWNLOAD_FAILED and stops the loop.
            if (cursor == null || !cursor.moveToFirst()) {
                return DownloadManager.STATUS_FAILED;
            }
            EventBus.getDefault().post(new EventBusMessage<>("REFRESH", progress(cursor, new Message())));
            // REFRESH is posted before the status is read, so the final poll still sends a last
            // progress update, whether it ends in success or failure.
            return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
    }

    /**
     * Fills msg from the cursor's row: arg1 = bytes so far, arg2 = total bytes, data "percent".
     */
    public static Message progress(Cursor cursor, Message msg) {
        long sofar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        msg.arg1 = (int) sofar;
        msg.arg2 = (int) total;
        // A total that is not positive (size not yet known) gives 0 percent. For example,
        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. Multiplying in long
        // before dividing keeps the fraction.
        msg.getData().putInt("percent", total > 0 ? (int) (sofar * 100L / total) : 0);
        return msg;
    }
}
