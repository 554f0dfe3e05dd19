/*
 * Turns accelerometer readings into shake callbacks. onResume registers this object with the
 * default accelerometer. Each reading is tested against the threshold and then the time gap, and a
 * reading that passes both calls the listener. onPause unregisters.
 */
package com.kf.core.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：any axis above 15 m/s², at most one shake per second. Registered in onResume and
 * released in onPause.
 */
public class ShakeUtils implements SensorEventListener {
    /**
     * Accelerometer values include gravity, about 9.8 on the vertical axis at rest, so the
     * threshold sits above that.
     */
    private static final float SHAKE_THRESHOLD = 15f;
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    /**
     * Time of the last reported shake in milliseconds. It starts at 0, so the first reading over
     * the threshold always passes the gap check.
     */
    private long mLastShake;

    public ShakeUtils(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        mOnShakeListener = onShakeListener;
    }

    public void onResume() {
        // A device with no sensor service or no accelerometer simply never reports shakes.
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // Each axis is checked on its own. Values (2, 16, 3) pass because 16 exceeds 15, while (9,
        // 9, 9) do not.
        if (Math.abs(v[0]) > SHAKE_THRESHOLD || Math.abs(v[1]) > SHAKE_THRESHOLD || Math.abs(v[2]) > SHAKE_THRESHOLD) {
            long now = System.currentTimeMillis();
            // Readings within 1000 ms of the last shake are dropped without updating mLastShake,
            // so the window counts from the reported shake and not from the latest reading.
            if (now - mLastShake < SHAKE_INTERVAL) {
                return;
            }
            mLastShake = now;
            // The listener is set only after init, so a shake may come before it.
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
