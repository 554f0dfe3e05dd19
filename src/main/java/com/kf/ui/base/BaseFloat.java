/*
 * Floating button kept in a small application window over one Activity. show() lazily builds a
 * horizontal LinearLayout holding the subclass's logo and adds it through the Activity's
 * WindowManager, and dismiss() removes it. A short tap on the logo toggles a side menu, while a
 * drag moves the window and then snaps it to the nearer side edge. mDockedLeft decides the window
 * gravity, which side the menu grows on and how x is read. Closing the menu is asynchronous:
 * mClosing blocks toggles until the subclass reports its close animation done.
 */
package com.kf.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.kf.core.interf.UnionCallBack;
import com.kf.core.utils.LogUtil;

/**
 * 悬浮球基类：通过Activity的WindowManager添加一个应用窗口，窗口里是logo和左/右菜单。
 * 点击logo展开或收起菜单；拖动logo移动窗口，松手后吸附到最近的屏幕边缘。
 */
public abstract class BaseFloat {

    private final Context mContext;
    /**
     * True when the window sits on the left edge. After construction, only snapToEdge changes it.
     */
    private boolean mDockedLeft;
    private WindowManager mWindowManager;
    /**
     * Created once in show(). x is the offset from the docked edge and y the offset from the top
     * of the screen, both in pixels.
     */
    private WindowManager.LayoutParams mParams;
    private LinearLayout mRoot;
    private View mLogo, mMenu;
    /**
     * mAdded tracks whether mRoot is in the window manager, mClosing whether a close animation is
     * pending, and mDragging whether the current gesture has passed the touch slop.
     */
    private boolean mAdded, mClosing, mDragging;
    /**
     * Raw screen coordinates at ACTION_DOWN. The window position at that moment is kept in mStartX
     * and mStartY.
     */
    private float mDownX, mDownY;
    private int mStartX, mStartY;

    /**
     * @param gravity Gravity.RIGHT starts docked right; anything else docked left
     */
    public BaseFloat(Context context, int gravity) {
        mContext = context;
        mDockedLeft = gravity != Gravity.RIGHT;
    }

    protected abstract View getLogoView(LayoutInflater inflater, Context context);

    protected abstract View getLeftView(LayoutInflater inflater, Context context);

    protected abstract View getRightView(LayoutInflater inflater, Context context);

    /**
     * @param side 0 docked left, 1 docked right
     */
    protected abstract void resetLogoViewSize(int side, View logo);

    public abstract void leftViewOpened(View view);

    public abstract void rightViewOpened(View view);

    /**
     * Animates the menu out; back.onSuccess lets the menu be removed.
     */
    public abstract void leftOrRightViewClosed(View view, int orientation, UnionCallBack back);

    public abstract void onDestroyed();

    public Context getContext() {
        return mContext;
    }

    /**
     * True when the context is an Activity. show() does nothing otherwise, since the window comes
     * from the Activity's WindowManager.
     */
    public boolean isApplicationDialog() {
        return mContext instanceof Activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show() {
        if (!isApplicationDialog()) {
            LogUtil.e("BaseFloat needs an Activity context");
            return;
        }
        // Views and params are built on the first call only, so later calls re-add the same window
        // at its last position and side.
        if (mRoot == null) {
            Activity activity = (Activity) mContext;
            mWindowManager = activity.getWindowManager();
            mRoot = new LinearLayout(activity);
            mRoot.setGravity(Gravity.CENTER_VERTICAL);
            mLogo = getLogoView(LayoutInflater.from(activity), activity);
            mLogo.setOnTouchListener((v, e) -> onLogoTouch(e));
            mRoot.addView(mLogo);
            // TYPE_APPLICATION ties the window to the Activity, and FLAG_NOT_FOCUSABLE leaves key
            // input with the Activity underneath.
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            mParams.gravity = Gravity.TOP | (mDockedLeft ? Gravity.LEFT : Gravity.RIGHT);
            // The initial y puts the window's top at half the screen height.
            mParams.y = activity.getResources().getDisplayMetrics().heightPixels / 2;
        }
        // mAdded stops the same view from being added twice, which WindowManager rejects.
        if (!mAdded) {
            mWindowManager.addView(mRoot, mParams);
            mAdded = true;
        }
    }

    public void dismiss() {
        if (!mAdded) {
            return;
        }
        // Any open menu is dropped without its close animation before the window is removed.
        closeMenuNow();
        mAdded = false;
        // Removal failures are only logged. mAdded is already false, so a later show() will try to
        // add the window again.
        try {
            mWindowManager.removeViewImmediate(mRoot);
        } catch (Exception e) {
            LogUtil.e("BaseFloat dismiss: " + e);
        }
    }

    public void openOrCloseMenu() {
        // Calls are ignored before the first show() and while a close animation is still pending.
        if (mRoot == null || mClosing) {
            return;
        }
        // A null mMenu means the menu is closed, so this call opens it. Otherwise it starts
        // closing.
        if (mMenu == null) {
            // The menu grows away from the docked edge.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (mDockedLeft) {
                mMenu = getLeftView(inflater, mContext);
                mRoot.addView(mMenu);
                leftViewOpened(mMenu);
            } else {
                mMenu = getRightView(inflater, mContext);
                // Index 0 places the menu before the logo, to its left, when docked right.
                mRoot.addView(mMenu, 0);
                rightViewOpened(mMenu);
            }
        } else {
            mClosing = true;
            // The menu being closed is captured so the callback can tell whether it is still the
            // current one.
            View menu = mMenu;
            // 0 is passed when docked left, 1 when docked right.
            leftOrRightViewClosed(menu, mDockedLeft ? 0 : 1, new UnionCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    // A drag or dismiss may already have removed this menu.
                    if (mMenu == menu) {
                        closeMenuNow();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed animation still closes the menu, so mClosing is never left stuck at
                    // true.
                    onSuccess(null);
                }
            });
        }
    }

    /**
     * Removes the menu at once and clears mClosing. dismiss and a drag also use it, skipping the
     * animation.
     */
    private void closeMenuNow() {
        if (mMenu != null) {
            mRoot.removeView(mMenu);
        }
        mMenu = null;
        mClosing = false;
    }

    private boolean onLogoTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the window itself moves during the drag, which
                // would shift coordinates relative to the view.
                mDownX = e.getRawX();
                mDownY = e.getRawY();
                mStartX = mParams.x;
                mStartY = mParams.y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getRawX() - mDownX;
                float dy = e.getRawY() - mDownY;
                // With a touch slop of 16 px, a move of (10, 12) is about 15.6 px and stays a tap.
                // A move of (12, 12) is about 17 px and starts a drag, which closes any open menu.
                if (!mDragging && Math.hypot(dx, dy) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                    mDragging = true;
                    closeMenuNow();
                }
                if (mDragging) {
                    // x counts from the docked edge.
                    mParams.x = mStartX + (int) (mDockedLeft ? dx : -dx);
                    // y is clamped at 0 so the window cannot go above the top of the screen.
                    mParams.y = Math.max(0, mStartY + (int) dy);
                    mWindowManager.updateViewLayout(mRoot, mParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    snapToEdge();
                } else {
                    // A release without dragging counts as a tap.
                    openOrCloseMenu();
                }
                break;
        }
        // Every event is consumed, so the logo gets the whole gesture and taps are recognised here
        // rather than through click listeners.
        return true;
    }

    private void snapToEdge() {
        // On a 1080 px wide screen, a 100 px wide window at x = 600 has its centre at 650, which
        // is past 540, so the side flips. At x = 300 the centre is 350 and the side stays.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Past the middle of the screen, the other edge is nearer.
        if (mParams.x + mRoot.getWidth() / 2 > screenWidth / 2) {
            mDockedLeft = !mDockedLeft;
        }
        mParams.gravity = Gravity.TOP | (mDockedLeft ? Gravity.LEFT : Gravity.RIGHT);
        // x returns to 0 so the window sits flush against the chosen edge.
        mParams.x = 0;
        mWindowManager.updateViewLayout(mRoot, mParams);
        // The subclass is told the new side, 0 for left and 1 for right, so it can resize the
        // logo.
        resetLogoViewSize(mDockedLeft ? 0 : 1, mLogo);
    }
}
