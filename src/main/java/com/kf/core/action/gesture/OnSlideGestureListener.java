/*
 * Turns a completed fling from a GestureDetector into LEFT or RIGHT for an ISlideListener, judged
 * from the start and end positions and the horizontal speed.
 */
package com.kf.core.action.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.kf.core.interf.ISlideListener;

/**
 * 横向滑动手势：a fast, mostly horizontal fling reports "LEFT" or "RIGHT". Every other callback
 * keeps the default false, so scroll views fed by the detector still scroll.
 */
public class OnSlideGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int MIN_DISTANCE = 120;
    private static final int MIN_VELOCITY = 200;

    private final ISlideListener mListener;

    public OnSlideGestureListener(ISlideListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 is null when the detector missed the DOWN event
        if (mListener == null || e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // All three must hold: dx 150, dy 60 and velocityX 300 passes (150 > 120, 150 > 120, 300 >
        // 200), but dx 150 with dy 80 fails, because 150 is not over 160.
        if (Math.abs(dx) > MIN_DISTANCE && Math.abs(dx) > 2 * Math.abs(dy) && Math.abs(velocityX) > MIN_VELOCITY) {
            mListener.onSlide(dx > 0 ? "RIGHT" : "LEFT");
            return true;
        }
        return false;
    }
}
