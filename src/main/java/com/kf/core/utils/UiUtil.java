/*
 * Static UI helpers for the SDK: toasts, a saved-account notice dialog, opening a URL in a
 * browser, and screen transition animations. Work that touches views goes through runOnUi, which
 * runs it at once on the main thread or posts it there from other threads. All the toast methods
 * share one private path and differ only in duration and whether the toast sits at the top.
 */
package com.kf.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.kf.core.constants.KFChannelCode;
import com.kf.core.res.UIManager;
import com.kf.ui.dialog.CheckMediaDialog;

/**
 * 提示、跳转和界面切换动画。Toasts and dialogs may be asked for from HTTP callbacks, so they run on
 * the main thread; a null context only logs.
 */
public class UiUtil {

    /**
     * Handler bound to the main looper. It is used when the caller is off the main thread and has
     * no Activity.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLongToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG, false);
    }

    public static void showShortToastOnUiThread(Context context, String msg) {
        // Takes the same path as showShortToast, because every toast already goes through runOnUi.
        toast(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLongToastOnUiThread(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG, false);
    }

    /**
     * 欢迎提示，shown at the top like the welcome dialog.
     */
    public static void showShortWelToastOnUiThread(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT, true);
    }

    public static void showLongWelToastOnUiThread(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG, true);
    }

    /**
     * When top is true, the toast is pinned to the top centre, 100 px down.
     */
    private static void toast(Context context, String msg, int duration, boolean top) {
        if (context == null) {
            LogUtil.e("toast without context: " + msg);
            return;
        }
        Runnable show = () -> {
            // The application context is used so the toast does not hold an Activity that may
            // close before it shows.
            Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
            if (top) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
            }
            toast.show();
        };
        runOnUi(context, show);
    }

    public static void runOnUi(Context context, Runnable r) {
        // On the main thread the runnable runs synchronously, before runOnUi returns. From any
        // other thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(r);
        } else {
            MAIN.post(r);
        }
    }

    public static void showSaveAccountDialog(Context context) {
        showSaveAccountDialog(context, null);
    }

    /**
     * 账号密码截图已保存的提示；"VER_SUCCESS" also tells that the real-name check passed.
     */
    public static void showSaveAccountDialog(Context context, String type) {
        // There is no dialog and no log when the context is not an Activity or is already
        // finishing, so the caller gets no signal.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // For example, type "VER_SUCCESS" adds the real-name success phrase in front. Null or any
        // other type gives the saved-to-album sentence alone.
        String text = ("VER_SUCCESS".equals(type) ? "实名认证成功，" : "") + "账号密码已截图保存到相册，请妥善保管";
        runOnUi(context, () -> new CheckMediaDialog(context, UIManager.getLayout(context, "kf_dialog_save_account_remind"))
                .setTitle("save_tv", text).build());
    }

    public static void jumpToBrowser(Context context, String url) {
        if (context == null) {
            LogUtil.e("jumpToBrowser without context: " + url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called right after startActivity (a screen opens) or after super.finish() (it closes).
     * Opening RIGHT slides the new screen in from the right; closing RIGHT slides this one out to
     * the right. LEFT is the mirror.
     */
    public static void setActivityAnimation(Context context, String orientation) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Opening with RIGHT gives false == true, so toRight is false and the new screen slides in
        // from the right. Closing with RIGHT gives true == true, so toRight is true and this
        // screen slides out to the right.
        boolean toRight = activity.isFinishing() == KFChannelCode.RIGHT.equals(orientation);
        activity.overridePendingTransition(
                UIManager.getAnim(activity, toRight ? "kf_slide_in_left" : "kf_slide_in_right"),
                UIManager.getAnim(activity, toRight ? "kf_slide_out_right" : "kf_slide_out_left"));
    }
}
