/*
 * A SensorEventListener meant to be registered for accelerometer events. Each reading strong
 * enough updates a time-based shake count and passes it to the listener. The count and timestamp
 * carry over between readings, and readings are ignored while no listener is set.
 */
package com.elvefen.pulsemusic.utility;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports shakes. A shake is a reading whose total force exceeds
 * SHAKE_THRESHOLD_GRAVITY g. Readings closer than SHAKE_SLOP_TIME_MS to the previous shake are
 * ignored, and the count starts again after SHAKE_COUNT_RESET_TIME_MS without a shake.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * Measured in g, so 2.7 means a total force 2.7 times gravity.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    private static final int SHAKE_SLOP_TIME_MS = 500;
    private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private int mShakeCount;

    public interface OnShakeListener {
        void onShake(int count);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mListener == null) {
            return;
        }
        // Dividing by standard gravity gives each axis in g.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;

        // About 1 when the device lies still, whatever its orientation.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            // Example: shakes at 0 ms and 300 ms count once, while one at 600 ms counts again.
            if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                return;
            }
            // A shake more than 3000 ms after the previous one, or the very first shake while the
            // timestamp is 0, starts over at count 1.
            if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
                mShakeCount = 0;
            }
            // The timestamp is updated only by shakes that count, so the slop window runs from the
            // last counted shake.
            mShakeTimestamp = now;
            mShakeCount++;
            mListener.onShake(mShakeCount);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
