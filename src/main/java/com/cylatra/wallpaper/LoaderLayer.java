/*
 * Turns accelerometer readings into parallax offsets. start registers for the sensor,
 * onSensorChanged sets a clamped target, each update eases the reported offset toward it and calls
 * the listener, and stop unregisters and resets to the centre. Callers must call update every
 * frame; without it, readings change the target but never reach the listener.
 */
package com.cylatra.wallpaper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The motion source of 3D and 4D: reads the device tilt from the accelerometer and hands smoothed
 * offsets, 0..1 with 0.5 the centre, to its listener on each update. It draws nothing.
 */
public class LoaderLayer implements SensorEventListener {

    public interface OffsetListener {
        void onOffsetChanged(float xOffset, float yOffset);
    }

    private OffsetListener listener;
    private SensorManager sensorManager;
    private boolean started;
    private int parallaxMode;
    private float targetX = 0.5f;
    private float targetY = 0.5f;
    private float x = 0.5f;
    private float y = 0.5f;

    public synchronized void setOffsetListener(OffsetListener listener) { this.listener = listener; }

    public synchronized void setParallaxMode(int mode) { parallaxMode = mode; }

    /** Registers for the tilt; a second start does nothing. */
    public synchronized void start(Context context) {
        if (started) return;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        // Set even when no accelerometer exists, so update keeps reporting the centre.
        started = true;
    }

    /** Unregisters and centres the listener once; a second stop does nothing. */
    public void stop(Context context) {
        OffsetListener centre;
        synchronized (this) {
            if (!started) return;
            if (sensorManager != null) sensorManager.unregisterListener(this);
            started = false;
            // Resets both the target and the eased value, so a later start eases from the middle.
            x = targetX = 0.5f;
            y = targetY = 0.5f;
            centre = listener;
        }
        // Called outside the lock, so the listener may call back into this object without holding
        // it.
        if (centre != null) centre.onOffsetChanged(0.5f, 0.5f);
    }

    /**
     * Tilting left or right moves x, tilting forward or back from a usual holding angle moves y;
     * 4D reacts twice as strongly as 3D.
     */
    @Override public synchronized void onSensorChanged(SensorEvent event) {
        // Only mode 2 uses the full gain; every other mode uses half.
        float gain = parallaxMode == 2 ? 1f : 0.5f;
        // With values[0] at half of g, 3D gives 0.5 + 0.5 * 0.5 = 0.75 and 4D gives 1.0; clamp
        // keeps the result in 0..1.
        targetX = clamp(0.5f + event.values[0] / SensorManager.GRAVITY_EARTH * gain);
        // A values[1] reading of 0.6 g maps to the centre.
        targetY = clamp(0.5f + (event.values[1] - SensorManager.GRAVITY_EARTH * 0.6f) / SensorManager.GRAVITY_EARTH * gain);
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Eases toward the latest tilt and tells the listener, outside the lock. */
    public void update() {
        OffsetListener target;
        float nextX;
        float nextY;
        synchronized (this) {
            if (!started || listener == null) return;
            // Each call closes a tenth of the gap: easing from 0.5 toward 0.75, the value goes to
            // 0.525, then 0.5475.
            x += (targetX - x) * 0.1f;
            y += (targetY - y) * 0.1f;
            target = listener;
            nextX = x;
            nextY = y;
        }
        target.onOffsetChanged(nextX, nextY);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
