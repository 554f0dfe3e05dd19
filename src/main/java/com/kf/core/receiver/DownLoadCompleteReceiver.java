/*
 * Handles download-complete broadcasts by looking up the finished download by id in
 * DownloadManager. On success it builds an install intent for the downloaded APK and usually
 * starts it at once. On failure it shows a toast and finishes the activity. The activity to finish
 * comes from the static mActivity, which setActivity must set before a broadcast arrives. The
 * install intent is kept in the static install field, so startInstall can launch it later when
 * onReceive held it back.
 */
package com.kf.core.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.kf.core.action.LogicAction;
import com.kf.core.api.InstallApi;
import com.kf.core.model.ExitDownloadModel;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.UiUtil;

import java.io.File;

public class DownLoadCompleteReceiver extends BroadcastReceiver {
	/**
	 * Activity finished once the download has been handled; set through setActivity.
	 */
	private static Activity mActivity;
	/**
	 * Static so that startInstall can launch the same intent after onReceive has returned.
	 */
	public static Intent install;
	public static boolean isStartInstall;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// Id of the download that finished; -1 when the broadcast carries no id.
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			DownloadManager.Query query = new DownloadManager.Query();
			DownloadManager download = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			query.setFilterById(downloadId); // 设置查询条件
			// The cursor is closed in finally on every path after the null check.
			Cursor cursor = download.query(query); // 执行查询
			if (cursor == null) {
				return;
			}
			try {
				if (cursor.moveToFirst()) {
					String downloadFileLocalUri = cursor
							.getString(cursor
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					String filePath;
					File file = null;
					// The local URI string is parsed and its path becomes the File used to build
					// the install URI. When the URI is null, both file and filePath stay null.
					if (downloadFileLocalUri != null) {
						file = new File(Uri.parse(downloadFileLocalUri)
								.getPath());
						filePath = file.getAbsolutePath();
					} else {
						filePath = null;
					}
					int downloadFileStatus = cursor
							.getInt(cursor
									.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
					// Every unsuccessful status returns early. Only STATUS_FAILED shows a toast
					// and finishes the activity, while pending or paused downloads simply return.
					if (downloadFileStatus != DownloadManager.STATUS_SUCCESSFUL) {
						if (intent.getAction().equals(
								DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
							Intent viewDownloadIntent = new Intent(
									DownloadManager.ACTION_VIEW_DOWNLOADS);
							viewDownloadIntent.setFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(viewDownloadIntent);
							mActivity.finish();
							return;
						}
						if (downloadFileStatus == DownloadManager.STATUS_FAILED) {
							LogUtil.e("下载失败:" + 1002);
							UiUtil.showShortToast(mActivity, "下载异常~");
							if (LogicAction.mUnionCallBack != null) {
								LogicAction.mUnionCallBack.onSuccess(null);
							}
							mActivity.finish();
						}
						return;
					}
					// Drops everything still queued on ExitDownloadModel.mHandler before
					// installation starts.
					ExitDownloadModel.mHandler.removeCallbacksAndMessages(null);
					isStartInstall = true;
					// Build.BRAND is compared case-sensitively against the exact lowercase string,
					// and that choice selects the toast text.
					if(Build.BRAND.equals("xiaomi")){
						Toast.makeText(context.getApplicationContext(), "下载完成,请返回游戏界面进行安装", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context.getApplicationContext(), "下载完成，正在准备安装", Toast.LENGTH_SHORT).show();
					}

					// 判断Url类型
					LogUtil.d("测试路径" + Uri.parse(downloadFileLocalUri).getPath());
					Uri uri;
					install = new Intent(Intent.ACTION_VIEW);
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = FileProvider.getUriForFile(context,
								context.getPackageName() + ".fileProvider",
								file);
						install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					} else {
						uri = Uri.fromFile(new File(filePath));
					}
					install.setDataAndType(uri,
							"application/vnd.android.package-archive");
					InstallApi.ifInstall=true;
					// The installer starts right away unless the brand matches and the app is in
					// the background. In that case the intent waits in install for startInstall,
					// as the toast asked the user to go back first.
					if(isForeground(context)||!Build.BRAND.equals("xiaomi")) {
						context.startActivity(install);
						mActivity.finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
	}


	/**
	 * Scans the running processes for one named after this package with importance
	 * IMPORTANCE_FOREGROUND. A null context gives false.
	 */
	private boolean isForeground(Context context){
		if(context!=null){
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for(ActivityManager.RunningAppProcessInfo running:activityManager.getRunningAppProcesses()){
				if(running.processName.equals(context.getPackageName())&&
						running.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					return true;
				}
			}
		}
		return false;
	}

	public static void setActivity(Activity activity) {
		mActivity = activity;
	}


	/**
	 * Launches the intent saved by the last successful onReceive, so install and mActivity must
	 * both be set.
	 */
	public static void startInstall() {
		mActivity.startActivity(install);
	}
}
