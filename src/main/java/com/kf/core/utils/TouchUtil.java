/*
 * Gives views visual press feedback from raw touch events that callers forward. On down the view
 * is dimmed or its image swapped, and on up or cancel it is restored. Other actions, such as move,
 * leave the current state unchanged.
 */
package com.kf.core.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.kf.core.res.UIManager;

/**
 * 按下效果 only; the touch listeners still return false so clicks go through. View alpha is used
 * because drawables are shared between views.
 */
public class TouchUtil {

    public static void OnTouch(MotionEvent event, View view) {
        // Dims the view to 60% opacity while pressed.
        press(event, view, 0.6f);
    }

    /**
     * A touch on the back row dims its icon.
     */
    public static void OnTouchAlpha(MotionEvent event, View row, ImageView icon) {
        // Only the icon's alpha changes, to 50%.
        press(event, icon, 0.5f);
    }

    public static void OnTouchResource(Context context, MotionEvent event, ImageView view, String pressed, String normal) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Drawables are looked up by resource name on each event, so pressed and normal are
            // names and not ids.
            view.setImageResource(UIManager.getDrawable(context, pressed));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setImageResource(UIManager.getDrawable(context, normal));
        }
    }

    private static void press(MotionEvent event, View view, float alpha) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(alpha);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancel restores the view as well as up does, so a gesture taken over by a parent
            // does not leave the view dimmed.
            view.setAlpha(1f);
        }
    }
}
