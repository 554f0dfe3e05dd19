package com.kf.core.action.gesture;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A fling reports its side only past 120 px, mostly sideways (|dx| > 2|dy|) and faster than 200. */
@RunWith(RobolectricTestRunner.class)
public class OnSlideGestureListenerTest {

    private final List<String> slides = new ArrayList<>();
    private final OnSlideGestureListener listener = new OnSlideGestureListener(slides::add);

    private boolean fling(float dx, float dy, float vx) {
        return listener.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0), vx, 0);
    }

    @Test
    public void directionAndThresholds() {
        fling(121, 60, 201);
        fling(-200, 0, -1000);
        fling(120, 0, 1000);    // not past 120 px
        fling(200, 100, 1000);  // not twice as wide as high
        fling(200, 0, 200);     // not faster than 200
        assertEquals(Arrays.asList("RIGHT", "LEFT"), slides);
        assertFalse(listener.onFling(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0), 1000, 0));
        assertFalse(new OnSlideGestureListener(null).onFling(MotionEvent.obtain(0, 0, 0, 0, 0, 0),
                MotionEvent.obtain(0, 0, 1, 500, 0, 0), 1000, 0));
    }
}
