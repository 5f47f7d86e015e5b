/*
 * Turns the device's rotation-vector sensor into changes of yaw, pitch and roll in degrees, one
 * change per call. The first getOrientationChange call registers this object as the sensor
 * listener. After that, onSensorChanged keeps the latest angles, and each getOrientationChange
 * call returns the difference from the angles it saw last time, then stores the current ones. Both
 * methods lock the object, so the two angle arrays are always read and replaced as a pair.
 */
package com.bitmovin.player.vr.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * Follows the device's rotation sensor: its changes turn the VR camera. It starts listening when
 * it is first asked for a change.
 */
public class SensorOrientationProvider implements OrientationProvider, SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private boolean listening;
    private float[] lastAngles;
    private float[] angles;

    public SensorOrientationProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service or a rotation-vector sensor, sensor stays null and every change
        // returned is zero.
        sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
    }

    public boolean isAvailable() {
        return sensor != null;
    }

    @Override
    public synchronized ViewingDirection getOrientationChange() {
        if (!listening && sensor != null) {
            // registerListener reports whether it succeeded; on failure, listening stays false and
            // the next call tries again.
            listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Until a reading arrives the change is zero. The first call after a reading is also zero,
        // because it only stores the angles as the baseline.
        if (angles == null || lastAngles == null) {
            lastAngles = angles;
            return new ViewingDirection(0, 0, 0);
        }
        ViewingDirection change = new ViewingDirection(
                Math.toDegrees(angles[0] - lastAngles[0]),
                Math.toDegrees(angles[1] - lastAngles[1]),
                Math.toDegrees(angles[2] - lastAngles[2]));
        lastAngles = angles;
        return change;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        // A fresh array is built for each event, so the array that lastAngles still points to
        // keeps the previous values.
        angles = SensorManager.getOrientation(rotation, new float[3]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
