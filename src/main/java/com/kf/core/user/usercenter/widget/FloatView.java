/*
 * Draggable floating ball added straight to an Activity's WindowManager, with a pop-out menu
 * holding account and gift entries. Touch handling moves the window while dragging, and on release
 * it snaps the window to the left edge or near the right edge; refreshFloatMenu then mirrors the
 * logo and menu margins for that side. A Timer posts to mTimerHandler, which runs the view changes
 * on the UI thread: three seconds after a release or the first show, the ball switches to the
 * image for its edge at 0.7 alpha and the menu closes. destroy must be the last call, since it
 * nulls the WindowManager and cancels the Timer.
 */
package com.kf.core.user.usercenter.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kf.core.KFChannelSDK;
import com.kf.core.res.UIManager;
import com.kf.core.view.KFPopWindows;
import com.kf.ui.invoke.InvokeUi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 说明:悬浮球以及悬浮消息处理的view
 */
public class FloatView extends FrameLayout implements View.OnTouchListener{

    /**
     * Holds the Activity passed to the constructor, not the constructor's context argument;
     * drawable lookups and the account-change popup use it.
     */
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * One shared params object: every move, edge snap, alpha change and rotation edits it and then
     * pushes it with updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;
    // 控件坐标
    private float mTouchStartX;
    /**
     * Offset of the finger inside the view at ACTION_DOWN; subtracting it from raw screen
     * coordinates keeps the grab point under the finger while dragging.
     */
    private float mTouchStartY;
    // 屏幕宽高
    private int mScreenWidth;
    private int mScreenHeight;
    //悬浮球Logo
    private ImageView mIvFloatLogo;
    //悬浮球容器
    private FrameLayout mFlFloatLogo;
    //悬浮球显示的菜单按钮
    private LinearLayout mLlAccount;
    private LinearLayout mLlFloatMenu;
    private LinearLayout mLlMenucontent;
    private LinearLayout mLlGift;
    //悬浮球可以隐藏
    private boolean mCanHide;
    //首次显示时展示完整Logo
    private boolean mShowLoader = true;
    //是否正在拖动
    private boolean mDraging;
    //是否靠右显示
    private boolean mIsRight;
    //定时器
    private Timer mTimer;
    /**
     * The single pending hide task; removeTimerTask and timerForHide cancel it before replacing
     * it, so at most one is scheduled at a time.
     */
    private TimerTask mTimerTask;
    //定时器调整handler
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    /**
     * Message codes for mTimerHandler: 100 collapses the ball to its edge, 101 clears mShowLoader.
     */
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    /**
     * The no-argument Handler binds to the Looper of the thread building the view, so Timer
     * threads post here rather than touching views themselves.
     */
    @SuppressLint("HandlerLeak")
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                // mCanHide makes the collapse run once per armed timer: the first tick clears it,
                // so later ticks of the repeating task do nothing until timerForHide sets it
                // again.
                if (mCanHide) {
                    mCanHide = false;
                    if (mIsRight) {
                        mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext,"kf_image_float_right"));
                    } else {
                        mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext,"kf_image_float_left"));
                    }
                    mWmParams.alpha = 0.7f;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    // refreshFloatMenu also toggles the menu's visibility, so the menu is forced
                    // GONE right after it.
                    refreshFloatMenu(mIsRight);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The Activity supplies the WindowManager; the view adds itself to the window during
     * construction and starts hidden.
     */
    public FloatView(Context context, Activity ac) {
        super(context);
        init(context, ac);
    }

    private void init(Context context, Activity ac) {
        mContext = ac;
        //系统windowManager类
        mWindowManager = ac.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mWmParams = new WindowManager.LayoutParams();
        //设置type
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置效果为背景透明
        mWmParams.format = PixelFormat.RGBA_8888;
        // 设置flags，不可聚焦
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置窗口初始停靠位置
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // Starts at the left edge, half way down, e.g. height 1920 gives y 960.
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        // 设置悬浮窗口长宽
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addView(createView(context));
        //调起悬浮view
        mWindowManager.addView(this,mWmParams);
        // mTimer must exist before show is called; the collapse message hide posts here does
        // nothing yet, because mCanHide starts false.
        mTimer = new Timer();
        //默认隐藏悬浮球
        hide();
    }

    /**
     * Re-reads the screen size after rotation. A right-docked ball moves to the new width, e.g.
     * 1080 wide in portrait to x 1920 in landscape; a left-docked ball keeps x, and y is kept in
     * both orientations.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int rawX = mWmParams.x;
        int rawY = mWmParams.y;
        //非靠右侧不用处理
        switch (newConfig.orientation) {
            //横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = rawY;
                } else {
                    mWmParams.x = rawX;
                    mWmParams.y = rawY;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = rawY;
                } else {
                    mWmParams.x = rawX;
                    mWmParams.y = rawY;
                }
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * The layout is found by name through getIdentifier in the context's package, so the layout
     * and every id named below must exist under those names.
     */
    private View createView(Context context) {
        //获取xml布局
        View v = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("kf_widget_float_view", "layout", context.getPackageName()), null);
        mFlFloatLogo = v.findViewById(UIManager.getID(context,"pj_float_view"));
        mIvFloatLogo = v.findViewById(UIManager.getID(context,"pj_float_view_icon_imageView"));
        mLlFloatMenu = v.findViewById(UIManager.getID(context,"ll_menu"));
        mLlAccount = v.findViewById(UIManager.getID(context,"ll_account"));
        mLlMenucontent = v.findViewById(UIManager.getID(context,"ll_menu_content"));
        mLlAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);
                openUserCenter(v.getContext());
            }
        });
        mLlGift = v.findViewById(UIManager.getID(context,"ll_gift"));

        // Gift entry closes the menu and opens the account-change popup with the Activity context.
        mLlGift.setOnClickListener(v1 -> {
            mLlFloatMenu.setVisibility(View.GONE);
            KFPopWindows.getInstance().changeAccount(mContext);
        });
        v.setOnTouchListener(this);
        // The empty listener makes the root clickable, so its own touch handling consumes
        // ACTION_DOWN; without it, onTouch returning false would stop MOVE and UP from reaching
        // this view.
        v.setOnClickListener(v1 -> {
        });
        // Measures at natural size with no constraints, so the view's size is set before the
        // window is added.
        v.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
        return v;
    }

    //悬浮球显示的菜单占位View
    private void setVisibilityLlFloatMenu() {
        // Toggles the menu only for a tap; after a drag mDraging is true and the menu stays as it
        // is.
        if (!mDraging) {
            if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                mLlFloatMenu.setVisibility(View.GONE);
            } else {
                mLlFloatMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any touch cancels the pending collapse. DOWN restores the full logo at full alpha, MOVE
     * drags, and UP or CANCEL snaps to an edge and rearms the hide timer. Returns false so the
     * root's click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //触屏事件的时候移除Timer
        removeTimerTask();
        //获取相对屏幕的坐标，即以屏幕左上角为原点
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext,"kf_image_float_logo"));
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //如果手指离开屏幕时移动还在屏幕屏幕之外,修改到屏幕内
                //所以需要坐标需要容错判断
                if (mWmParams.x >= mScreenWidth / 2) {
                    // Snap rule at or past half the width goes right, at width minus 10 px: width
                    // 1080 with x 600 (at least 540) gives x 1070 and mIsRight true, while x 300
                    // gives x 0.
                    mWmParams.x = mScreenWidth - 10;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext,"kf_image_float_logo"));
                // Runs on every release, taps included, so the toggle inside refreshFloatMenu is
                // what opens or closes the menu on a tap.
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartX = mTouchStartY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveStartX = event.getX();
                // A drag starts only when both axes moved more than 3 px from the down point; a
                // move of dx 20, dy 2 does not move the window.
                float moveStartY = event.getY();
                //如果移动量大于3才移动
                if (Math.abs(mTouchStartX - moveStartX) > 3 && Math.abs(mTouchStartY - moveStartY) > 3) {
                    //拖动
                    mDraging = true;
                    //更新浮动窗口位置参数
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    // Raw x 500 with a down offset of 40 puts the window's left edge at 460.
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    //刷新
                    mWindowManager.updateViewLayout(this, mWmParams);
                    // The menu is hidden while dragging so it does not trail the ball.
                    mLlFloatMenu.setVisibility(View.GONE);
                    return false;
                }
                break;
        }
        return false;
    }

    /**
     * Cancels only the current task; mTimer itself stays usable for new schedules.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        try {
            // After this mWindowManager is null, so updateViewLayout must not be reached again;
            // destroy is the only caller.
            mWindowManager.removeViewImmediate(this);
            mWindowManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view and queues a collapse message, which acts only if a hide timer had set
     * mCanHide, then cancels the pending task.
     */
    public void hide() {
        this.setVisibility(View.GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        removeTimerTask();
    }

    /**
     * Does nothing if the view is already visible. Only the first show after construction, while
     * mShowLoader is true, restores the full logo at full alpha and starts the hide timer;
     * mShowLoader is cleared at once, and again by a task 1500 ms later.
     */
    public void show() {
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            if (mShowLoader) {
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext,"kf_image_float_logo"));
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                //隐藏后再显示时重新开始隐藏计时
                timerForHide();
                mShowLoader = false;
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 3000 / 2);
            }
        }

    }

    /**
     * 刷新悬浮框内容左右位置
     *
     * @param isRight 是否靠右
     */
    private void refreshFloatMenu(boolean isRight) {
        // Right side puts the logo at the right and gives the menu content 52 dp on the right and
        // 10 dp on the left so it clears the logo; the left side mirrors those margins and also
        // resets the logo margins and the container gravity. Both branches end by toggling the
        // menu.
        if (isRight) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(lp);
            // 52 dp and 10 dp are converted to pixels. At density 3.0 they become 156 px and 30
            // px.
            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());
            int leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mLlMenucontent.getLayoutParams();
            llp.rightMargin = rightMargin;
            llp.leftMargin = leftMargin;
            mLlMenucontent.setLayoutParams(llp);
            setVisibilityLlFloatMenu();
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            lp.setMargins(0,0,0,0);
            lp.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(lp);

            lp = (FrameLayout.LayoutParams)mFlFloatLogo.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(lp);

            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            int leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mLlMenucontent.getLayoutParams();
            llp.rightMargin = rightMargin;
            llp.leftMargin = leftMargin;
            mLlMenucontent.setLayoutParams(llp);
            setVisibilityLlFloatMenu();
        }
    }

    /**
     * Sets mCanHide and replaces any pending task with one that first runs after 3000 ms and then
     * every 3000 ms; the handler acts only on the first tick, because that tick clears mCanHide.
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception ignore) {
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }
    //打开用户中心
    private void openUserCenter(Context context) {
        new InvokeUi().invokeUserCenter(context);
    }

    //打开悬浮球的注销按钮
    private void logout(Context context) {
        KFChannelSDK.getInstance().logout(context);
    }
    //销毁悬浮Dialog移除所有监听等
    public void destroy() {
        // hide posts a collapse message; removing handler messages last drops it before it can run
        // against a detached view and a nulled window manager.
        this.hide();
        this.removeFloatView();
        this.removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignore) {
        }
    }

}
