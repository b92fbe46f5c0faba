/*
 * Detects shakes from the accelerometer while it is registered between resume and pause. Each
 * reading is turned into a total acceleration in units of gravity. When that passes the threshold,
 * the listener is called, no more than once per interval. The constructor registers right away, so
 * callers pair it with pause or release.
 */
package app.media.capture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * desc   : 摇一摇监听器, listens to the accelerometer while resumed and reports a shake when the
 * acceleration beyond gravity passes a threshold, at most once per interval.
 */
public final class ShakeDetector implements SensorEventListener {

    /**
     * Measured in g; a device at rest reads about 1, so a reading needs roughly 2.7 times gravity
     * to count.
     */
    private static final float SHAKE_THRESHOLD = 2.7f;

    private static final long SHAKE_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;

    private OnShakeListener onShakeListener;

    private long lastShakeTime;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Starts listening at once, so no resume call is needed after construction.
        resume();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void resume() {
        if (sensorManager == null) {
            return;
        }
        // With no accelerometer, nothing is registered and no shakes are reported, without an
        // error.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void pause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Also drops the listener, so events still arriving reach nobody.
     */
    public void release() {
        pause();
        onShakeListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by gravity gives g units: readings (0, 9.81, 0) give gForce 1.0, while (20, 20,
        // 9.81) give about 3.05 and count as a shake.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = System.currentTimeMillis();
        // lastShakeTime starts at 0, so the first strong reading always counts; strong readings
        // within 1000 ms of the last counted shake are ignored and do not move that window.
        if (gForce > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL_MS) {
            lastShakeTime = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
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
