/*
 * Turns each accelerometer reading from the device's axes into the screen's axes, using the
 * rotation fixed at construction, and sends the three values to native code; the no-argument
 * constructor assumes ROTATION_0.
 */
package com.daldavel.wrapper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

/**
 * Passes accelerometer readings to native code in the game's axes, turned for the screen's
 * rotation.
 */
public class GyroManager implements SensorEventListener {
	private final int rotation;

	public GyroManager() {
		this(0, Surface.ROTATION_0);
	}

	public GyroManager(int orientation, int rotation) {
		this.rotation = rotation;
	}

	public void onResume() {
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float[] axes;
		// At ROTATION_90 a reading of x=2, y=5 becomes (-5, 2). z passes through unchanged in
		// every case, and any value outside the three named rotations is treated as ROTATION_0.
		switch (rotation) {
		case Surface.ROTATION_90:
			axes = new float[] { -y, x, event.values[2] };
			break;
		case Surface.ROTATION_180:
			axes = new float[] { -x, -y, event.values[2] };
			break;
		case Surface.ROTATION_270:
			axes = new float[] { y, -x, event.values[2] };
			break;
		default:
			axes = new float[] { x, y, event.values[2] };
			break;
		}
		nativeAccelerometer(axes[0], axes[1], axes[2]);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private static native void nativeAccelerometer(float x, float y, float z);
}
