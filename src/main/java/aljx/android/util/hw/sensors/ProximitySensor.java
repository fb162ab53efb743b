/*
 * Wraps the default proximity sensor and reduces each reading to a near/far flag for a single
 * listener. registerListener stores the listener before subscribing this object at the normal
 * rate, and unregisterListener clears it and unsubscribes.
 */
package aljx.android.util.hw.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Proximity sensor
 */
public class ProximitySensor implements SensorEventListener {
	/**
	 * Sensor has some changes
	 */
	public interface OnSensorTriggeredListener {
		/**
		 * It is near by something
		 * @param isClose <code>true</code> when it is near, <code>false</code>
		 * otherwise
		 */
		void onSensorTriggered(boolean isClose);
	}

	private static final boolean PRINT_LOG = false;
	
	private SensorManager mSensorManager;
	private Sensor mProximity;
	private OnSensorTriggeredListener mSensorListener;
	
	public ProximitySensor(Context context) {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// Null when the device has no proximity sensor.
		mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
	    float distance = event.values[0];
	    float maxRange = mProximity.getMaximumRange();
	    // Near means a distance below the sensor's maximum range; a reading equal to that range
	    // counts as far, and with no listener registered the reading is dropped.
	    if (mSensorListener != null) mSensorListener.onSensorTriggered(distance < maxRange);
	}
	
	public void registerListener(OnSensorTriggeredListener listener) {
	    mSensorListener = listener;
	    mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public void unregisterListener() {
		mSensorListener = null;
	    mSensorManager.unregisterListener(this);
	}
}
