/*
 * Exit dialog that also serves as an update prompt. When State.ifUpdate is set, initView shows a
 * version message and registers a download-complete receiver, and the second button starts the
 * download through ExitDownloadModel instead of exiting. Download events arrive over EventBus on
 * the main thread: PROGRESS swaps the buttons for the progress bar, REFRESH fills the bar, and
 * DOWNLOAD_FAILED closes the screen. The static updateStyle decides whether declining quits the
 * app or lets the game go on. onDestroy unregisters both listeners and clears State.ifUpdate, so
 * the flag must be set again before each launch that should prompt.
 */
package com.kf.ui.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kf.core.KFChannelSDK;
import com.kf.core.action.LogicAction;
import com.kf.core.appstack.ActivityManagers;
import com.kf.core.bean.DeviceInfo;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.State;
import com.kf.core.interf.ExitCallBack;
import com.kf.core.model.ExitDownloadModel;
import com.kf.core.receiver.DownLoadCompleteReceiver;
import com.kf.core.res.UIManager;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.TouchUtil;
import com.kf.ui.base.BaseActivity;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExitActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    ProgressBar mProgressBar;
    TextView exittv;
    private Button continueGameBtn, exitGameBtn;
    private ExitCallBack mExitCallBack;
    private String downloadUrl;
    /**
     * Read in initView and onClick and must hold FORCE or ASK before the activity starts. Any
     * other value makes the continue button do nothing in update mode, because the switch has only
     * those two cases.
     */
    public static String updateStyle = "";
    private static ExitActivity sInstance;
    int mPercent;
    private static final String DOWNLOAD_FAILED = "DOWNLOAD_FAILED";
    private static final String PROGRESS = "PROGRESS";
    private static final String REFRESH = "REFRESH";
    public static final String FORCE = "force";
    public static final String ASK = "ask";
    private DownLoadCompleteReceiver downLoadCompleteReceiver;
    /**
     * Receives the 1001 messages that queryProgress builds from the DownloadManager cursor.
     */
    private final Handler mHandler = new DownloadProgressHandler(this);
    /**
     * Each run queries progress once and re-posts itself on mHandler after 100 ms, so polling
     * repeats until the callback is removed.
     */
    private final QueryRunnable mQueryRunnable = new QueryRunnable();

    //获取实列
    public static ExitActivity getInstance() {
        if (sInstance == null) {
            sInstance = new ExitActivity();
        }
        return sInstance;
    }

    // 更新UI
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(EventBusMessage eventBusMsg) {
        switch (eventBusMsg.getMessage()) {
            case DOWNLOAD_FAILED:
                Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case REFRESH: // 更新进度
                // The info payload must be a Message. The "percent" value in its bundle feeds the
                // label, while arg1 and arg2 become the bar's progress and maximum, the same
                // layout DownloadProgressHandler reads.
                Bundle data = ((Message) eventBusMsg.getInfo()).getData();
                int percent = data.getInt("percent");
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    if (State.ifUpdate) {
                        exittv.setText(MessageFormat.format("已下载： {0}%", percent));
                    }
                    mProgressBar.setProgress(((Message) eventBusMsg.getInfo()).arg1);
                    mProgressBar.setMax(((Message) eventBusMsg.getInfo()).arg2);
                }
                break;
            case PROGRESS:// 显示进度条
                // Both buttons are hidden while the bar is shown, so neither can be tapped again
                // during the download.
                mProgressBar.setVisibility(View.VISIBLE);
                exitGameBtn.setVisibility(View.GONE);
                continueGameBtn.setVisibility(View.GONE);
                exittv.setText("已下载： 0%");
                break;
        }
    }

    @Override
    protected void initView() {
        BindViewUtil.bind(this);
        setContentView(UIManager.getLayout(this, "kf_activity_exit"));
        // 订阅this
        EventBus.getDefault().register(this);
        // 继续游戏
        continueGameBtn = (Button) BindViewUtil.getView("kf_btn_continue_game");
        // 退出游戏
        exitGameBtn = (Button) BindViewUtil.getView("kf_btn_exit_game");
        mProgressBar = (ProgressBar) BindViewUtil.getView("progesssbar");
        exittv = (TextView) BindViewUtil.getView("kf_exittv");
        // 如果需要更新
        if (State.ifUpdate) {
            // The "downloadUrl" extra is read only in update mode, and it is later handed to
            // sureDownload.
            downloadUrl = getIntent().getStringExtra("downloadUrl");
            exittv.setPadding(40, 0, 40, 0);
            if (updateStyle.equals(FORCE)) {
                exittv.setText(String.format("检测到新版本%s, 当前版本为%s, 请更新。", State.newVersion, DeviceInfo.getInstance().getVersionName().trim()));
            } else {
                exittv.setText(String.format("检测到新版本%s, 当前版本为%s, 是否更新？", State.newVersion, DeviceInfo.getInstance().getVersionName().trim()));
            }
            // The receiver is created only under this flag, and onDestroy unregisters it only
            // under the same flag.
            downLoadCompleteReceiver = new DownLoadCompleteReceiver();
            registerReceiver(downLoadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Override
    protected void initVariable() {
        // Taken from the static KFChannelSDK.sExitInnerCallback and used only outside update mode,
        // where onClick calls it without a null check, so it must be set before this screen opens.
        mExitCallBack = KFChannelSDK.sExitInnerCallback;
    }

    // 设置监听器
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        continueGameBtn.setOnClickListener(this);
        exitGameBtn.setOnClickListener(this);
        continueGameBtn.setOnTouchListener(this);
        exitGameBtn.setOnTouchListener(this);
    }

    // 具体监听事件
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == continueGameBtn.getId()) { // 关闭Activity，继续游戏
            if (State.ifUpdate) {
                // FORCE finishes this screen and then quits the whole app through
                // ActivityManagers.AppExit. ASK reports success to LogicAction.mUnionCallBack, if
                // one is set, and closes only this screen.
                switch (updateStyle) {
                    case FORCE:
                        finish();
                        ActivityManagers.AppExit(this);
                        break;
                    case ASK:
                        if (LogicAction.mUnionCallBack != null) {
                            LogicAction.mUnionCallBack.onSuccess(null);
                        }
                        finish();
                        break;
                }
            } else {
                mExitCallBack.onContinueGame();
                finish();
            }
        } else if (viewId == exitGameBtn.getId()) { // 开始下载更新或退出游戏
            if (State.ifUpdate) {
                // The activity is not finished here, so the PROGRESS and REFRESH events can still
                // show the download in this screen.
                ExitDownloadModel.getInstance().sureDownload(this, downloadUrl);
            } else {
                finish();
                mExitCallBack.onExitGame();
            }
        }
    }

    // 需要更新时禁用系统返回按钮
    @Override
    public void onBackPressed() {
        // While an update is pending, back does nothing, so the user has to pick one of the two
        // buttons.
        if (!State.ifUpdate)
            super.onBackPressed();
    }

    // 设置按钮点击的背景
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == continueGameBtn.getId()) {
            TouchUtil.OnTouch(motionEvent, continueGameBtn);
        } else {
            TouchUtil.OnTouch(motionEvent, exitGameBtn);
        }
        // Returning false leaves the touch unconsumed, so onClick still fires after TouchUtil
        // applies the pressed look.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On devices whose Build.BRAND equals this exact lowercase string, and once the receiver
        // has set isStartInstall, returning to the screen starts the install again and closes the
        // screen.
        if (Build.BRAND.equals("xiaomi") && DownLoadCompleteReceiver.isStartInstall) {
            DownLoadCompleteReceiver.startInstall();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁this的订阅
        EventBus.getDefault().unregister(this);
        // State.ifUpdate is reset here, so a later instance registers a receiver again only if the
        // flag is set anew.
        if (State.ifUpdate) {
            State.ifUpdate = false;
            unregisterReceiver(downLoadCompleteReceiver);
        }
    }

    // 查询本应用正在进行的下载，把进度发给mHandler
    private void queryProgress() {
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Only downloads in STATUS_RUNNING are queried. Try-with-resources closes the cursor, and
        // an empty or null cursor sends nothing.
        try (Cursor c = dm.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING))) {
            if (c == null || !c.moveToFirst()) {
                return;
            }
            // Only the first running row is reported. ExitDownloadModel.progress fills the 1001
            // message from that row, and sendToTarget delivers it to DownloadProgressHandler.
            ExitDownloadModel.progress(c, mHandler.obtainMessage(1001)).sendToTarget();
        }
    }

    private class QueryRunnable implements Runnable {

        @Override
        public void run() {
            queryProgress();

            mHandler.postDelayed(mQueryRunnable, 100);
        }
    }
}
