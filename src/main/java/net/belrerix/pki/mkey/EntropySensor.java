/*
 * Collects the latest readings from the accelerometer, gyroscope and magnetometer and packs them
 * into a 36-byte array used as entropy. One shared instance is registered as the listener in
 * startSensor. onSensorChanged then overwrites three 3-float arrays as events arrive, and
 * getEntropy waits 100 ms before writing them out in accelerometer, gyroscope, magnetometer order.
 * stopSensor unregisters whichever sensors were found. Until an event arrives for a sensor, or
 * when the device lacks it, its three values stay 0.0f.
 */
package net.belrerix.pki.mkey;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 传感器
 */
public class EntropySensor implements SensorEventListener {
    private static EntropySensor instance;
    private SensorManager mSensorManager;
    private Sensor mGyroSensor;   // 陀螺仪传感器
    private Sensor mAccSensor;    // 加速度传感器
    private Sensor mMagSensor;    // 地磁场传感器

    private float[] mGyroXyz = new float[]{0.0f, 0.0f, 0.0f};
    private float[] mAccXyz = new float[]{0.0f, 0.0f, 0.0f};
    private float[] mMagXyz = new float[]{0.0f, 0.0f, 0.0f};
    /**
     * Nine floats of four bytes each (3 axes times 3 sensors), so the twelve putFloat calls in
     * getEntropy fill it exactly with no overflow.
     */
    private ByteBuffer mDataBuf = ByteBuffer.allocate(4 * 9);

    private EntropySensor() {
    }

    public static synchronized EntropySensor getInstance() {
        if (instance == null) {
            instance = new EntropySensor();
        }
        return instance;
    }

    /**
     * @return 传感器采集的熵信息
     */
    public byte[] getEntropy() {
        try {
            // The pause gives the listener time to deliver readings before the snapshot; an
            // interruption is only printed and the snapshot is still taken.
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((Buffer) mDataBuf).clear();
        for (float value : mAccXyz) {
            mDataBuf.putFloat(value);
        }
        for (float value : mGyroXyz) {
            mDataBuf.putFloat(value);
        }
        for (float value : mMagXyz) {
            mDataBuf.putFloat(value);
        }
        // array() returns the backing array itself, so the next getEntropy call overwrites bytes
        // already returned to a caller.
        byte[] bytes = mDataBuf.array();
        Arrays.toString(bytes);
        return bytes;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        // Events are matched by identity against the sensors saved in startSensor, and only the
        // first three values (x, y, z) are copied.
        if (sensor == mAccSensor) {
            System.arraycopy(event.values, 0, mAccXyz, 0, 3);
        } else if (sensor == mGyroSensor) {
            System.arraycopy(event.values, 0, mGyroXyz, 0, 3);
        } else if (sensor == mMagSensor) {
            System.arraycopy(event.values, 0, mMagXyz, 0, 3);
        }
    }

    /**
     * 传感器启动
     */
    public void startSensor(Context ac) {
        mSensorManager = (SensorManager) ac.getSystemService(Context.SENSOR_SERVICE);
        mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // getDefaultSensor returns null when the hardware is absent, so only sensors that exist
        // are registered.
        if (mAccSensor != null) {
            mSensorManager.registerListener(this, mAccSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        if (mGyroSensor != null) {
            mSensorManager.registerListener(this, mGyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        if (mMagSensor != null) {
            mSensorManager.registerListener(this, mMagSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    /**
     * 停止传感器采集
     */
    public void stopSensor() {
        if (mSensorManager != null) {
            if (mAccSensor != null) {
                mSensorManager.unregisterListener(this, mAccSensor);
            }

            if (mGyroSensor != null)
                mSensorManager.unregisterListener(this, mGyroSensor);

            if (mMagSensor != null)
                mSensorManager.unregisterListener(this, mMagSensor);
        }
    }
}
