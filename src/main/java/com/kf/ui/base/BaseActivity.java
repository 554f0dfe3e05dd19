/*
 * Provides a fragment-activity base that runs subclass setup hooks in a fixed order and hides the
 * soft keyboard on touches no view consumes. It also manages one app-wide loading dialog. showTip
 * shows the dialog on the main thread, going through the given Activity's runOnUiThread when
 * called from another thread, and starts a timer that calls dismissTip after 30 seconds.
 * dismissTip closes the dialog and cancels that timer. Both the dialog and the timer are static,
 * so every caller in every activity shares one tip and its timeout.
 */
package com.kf.ui.base;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kf.core.res.UIManager;
import com.kf.core.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 基类activity，点击界面的任何空白处都可以隐藏虚拟键盘。
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
    /**
     * 显示最大的提示框
     */
    private static Dialog tipProgressDialog;
    /**
     * Both fields are static, so all activities share one tip dialog and one timer. A second
     * showTip closes the first tip and cancels its timer.
     */
    private static Timer timer;

    /**
     * 初始化
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three hooks run in this order on every creation, so initListener may use whatever
        // initView and initVariable set up.
        super.onCreate(savedInstanceState);
        if (this.getActionBar() != null) {
            this.getActionBar().hide();
        }
        LogUtil.d("BaseActivity onCreate");
        initView();
        initVariable();
        initListener();
    }

    //点击任意地方隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child view consumed. When a view has focus,
        // such a tap hides the keyboard and returns whether it was hidden, instead of passing the
        // event to the default handling.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            return super.onTouchEvent(event);
        }
    }

    //隐藏软件盘
    public void hideSoftInput(View view) {
        // A null view is ignored, while a missing input method service throws instead of being
        // skipped.
        if (view == null) {
            return;
        }
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            throw new NullPointerException("InputMethodManager is null");
        }
        // Hiding is only requested while the input method reports itself active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示最大的提示框
     */
    public static void showTip(Context context) {
        // The main-thread test compares the thread name with "main". From any other thread the
        // context must be an Activity, because the dialog is shown through its runOnUiThread.
        if (!Thread.currentThread().getName().equals("main")) {
            ((Activity) context).runOnUiThread(() -> {
                LogUtil.d("showTip:" + Thread.currentThread().getName());
                show(context);
            });
        } else {
            show(context);
        }
        // A previous timeout is cancelled so an earlier showTip cannot close this newer tip. The
        // new timer calls dismissTip 30000 ms (30 s) later on the timer's own thread, so that call
        // goes through runOnUiThread.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissTip(context);
            }
        }, 30000);
    }

    /**
     * 最大的提示框消失
     */
    public static void dismissTip(Context context) {
        if (!Thread.currentThread().getName().equals("main")) {
            ((Activity) context).runOnUiThread(() -> {
                LogUtil.d("dismissTip:" + Thread.currentThread().getName());
                dismiss();
            });
        } else {
            dismiss();
        }
        // Cancelling also ends the timer's background thread, including when this runs from inside
        // the timeout task itself.
        timer.cancel();
    }

    /**
     * 显示提示框
     */
    private static void show(Context context) {
        // Each call closes a tip still showing, then builds a new dialog.
        dismiss();
        tipProgressDialog = createLoadingDialog(context);
        tipProgressDialog.show();
    }

    /**
     * Builds a non-cancelable dialog from layout and style resources looked up by name. Its image
     * moves up 100 px and back every 1500 ms and repeats without end. The animation starts before
     * the dialog is shown.
     */
    public static Dialog createLoadingDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(UIManager.getLayout(context,"kf_loading_dialog"), null);// 得到加载view
        ImageView spaceshipImage =v.findViewById(UIManager.getID(context, "kf_jx_loading"));
        ObjectAnimator translationY = ObjectAnimator.ofFloat(spaceshipImage, "translationY", 0f, -100f, 0f);
        translationY.setRepeatMode(ValueAnimator.RESTART);
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        translationY.setInterpolator(new AccelerateDecelerateInterpolator());
        translationY.setDuration(1500);
        translationY.start();
        Dialog loadingDialog = new Dialog(context, UIManager.getStyle(context,"kf_loading_dialog"));//创建对象
        loadingDialog.setCancelable(false);//设置点不掉
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * 最大的提示框消失
     */
    private static void dismiss() {
        // Clearing the field lets show and dismiss be called repeatedly without dismissing the
        // same dialog twice.
        if (tipProgressDialog != null) {
            tipProgressDialog.dismiss();
            tipProgressDialog = null;
        }
    }

}
