/*
 * Turns accelerometer readings into a screen rotation angle from 0 to 359, or -1 when the device
 * lies too flat to tell. The constructor looks up the sensor, `start` registers for updates and
 * `stop` unregisters. `setCallback` has to be called before `start`, because `onSensorChanged`
 * calls the callback on every event.
 */
package app.cloudlink.notify;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.lang.ref.WeakReference;

public class OrientationListener implements SensorEventListener {

    /**
     * A weak reference avoids keeping the activity alive. It is read only by `initSensor` during
     * construction.
     */
    public WeakReference<Activity> activityRef;
    public SensorManager sensorManager;
    public Sensor sensor;
    public OrientationCallback callback;

    public OrientationListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        initSensor();
    }

    public void start() {
        // Without an accelerometer, `start` quietly does nothing and no callbacks arrive.
        if (sensorManager != null && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public final void initSensor() {
        sensorManager = (SensorManager) activityRef.get().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Stays -1 when the tilt test below fails, and -1 is passed to the callback as it is.
        int orientation = -1;
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        float magnitude = x * x + y * y;
        // Don't trust the angle if the magnitude is small compared to the z value
        if (magnitude * 4 >= z * z) {
            float oneEightyOverPi = 57.29577957855f;
            // Example of an upright phone with values (0, 9.8, 0): x=0 and y=-9.8, so atan2(9.8,
            // 0) gives 90°, and 90-90 yields orientation 0.
            float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
            orientation = 90 - Math.round(angle);
            // normalize to 0 - 359 range
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        callback.onOrientationChanged(orientation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }
}
