package aljx.android.util.hw.sensors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Helps to manage the screen using proximity sensor: dims the screen and
 * disables a view while the sensor reports something close.
 */
public class ProximityScreenLockHelper {
	private static final boolean PRINT_LOG = false;

	/**
	 * Milliseconds the sensor must stay covered before the screen is dimmed.
	 */
	private static final int PROXIMITY_SENSOR_DELAY = 1000;

	/**
	 * Bound to the main looper, so the delayed dimming in offScreenRunnable runs on the UI thread.
	 */
	private static final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean mEnoughProximity = new AtomicBoolean(); 
	private final AtomicReference<WindowSource> mWindowSource = new AtomicReference<WindowSource>();
	private final AtomicReference<ProximitySensor.OnSensorTriggeredListener> mExternalListener = new AtomicReference<ProximitySensor.OnSensorTriggeredListener>();
	private final ProximitySensor mProximitySensor;
	
	private final ProximitySensor.OnSensorTriggeredListener mOnSensorTriggeredListener = new ProximitySensor.OnSensorTriggeredListener() {
		@Override
		public void onSensorTriggered(boolean isClose) {
			// Drops any pending dim first, so covering and uncovering within 1000 ms never dims
			// the screen.
			mUiHandler.removeCallbacks(offScreenRunnable);
			mEnoughProximity.set(isClose);
			// The external listener is optional; a null reference or an exception from the
			// listener does not stop the screen handling below.
			try {
				mExternalListener.get().onSensorTriggered(isClose);
			} catch (Exception e) {}
			if (isClose) {
				// Turn the screen off only if the sensor stays covered for the delay
				mUiHandler.postDelayed(offScreenRunnable, PROXIMITY_SENSOR_DELAY);
			} else offScreen(false);
		}
	};
	
	private final Runnable offScreenRunnable = new Runnable() {
		@Override
		public void run() {
			// Rechecked when the delay ends, so only a sensor still reporting close dims the
			// screen.
			boolean faceEnough = mEnoughProximity.get();
			if (faceEnough) offScreen(true);
		}
	};
	
	public ProximityScreenLockHelper(Context context) {
		mProximitySensor = new ProximitySensor(context);
	}

	/**
	 * Listen the state of proximity sensor. Also controls the state of source screen window.
	 */
	public void listenProximity(boolean listen) {
		if (listen) mProximitySensor.registerListener(mOnSensorTriggeredListener);
		else {
			mUiHandler.removeCallbacks(offScreenRunnable);
			mProximitySensor.unregisterListener();
			// Stopping also restores the user's brightness and re-enables the view, so the screen
			// is not left dimmed.
			offScreen(false);
		}
	}
	
	public boolean isNeedScreenLock() {
		return mEnoughProximity.get();
	}
	
	private void offScreen(boolean off) {
		WindowSource windowSource = mWindowSource.get();
		// Without a window source, sensor changes still update state and reach the external
		// listener.
		if (windowSource != null) {
			Window window = windowSource.getScreenWindow();
	    	WindowManager.LayoutParams params = window.getAttributes();
	    	View viewForLock = windowSource.getViewForLock();
	    	if (off) {
	    		// Brightness is set per window; 0.01 dims it, and BRIGHTNESS_OVERRIDE_NONE below
	    		// gives the screen back to the user's brightness.
	    		params.screenBrightness = 0.01f;
	    		viewForLock.setEnabled(false);
	    	} else {
	    		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
	    		viewForLock.setEnabled(true);
	    	} 
	    	window.setAttributes(params);
		}
	}
	
	public void setWindowSource(WindowSource windowSource) {
		mWindowSource.set(windowSource);
	}
	
	public void setProximityListener(ProximitySensor.OnSensorTriggeredListener listener) {
		mExternalListener.set(listener);
	}
	
	public interface WindowSource {
		Window getScreenWindow();
		View getViewForLock();
	}
}
