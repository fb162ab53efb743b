/*
 * Turns raw orientation callbacks into display-orientation change events for one listener. Each
 * callback re-reads the display orientation through DisplayHelper and compares it with the last
 * value kept in mDisplayOrientation, reporting only a real change. A direct swap between landscape
 * and reverse landscape, or between portrait and reverse portrait, also triggers onUpheaval.
 * Events arrive only after enable() from OrientationEventListener is called.
 */
package aljx.android.util.hw.sensors;

import aljx.android.util.info.DisplayHelper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Tracks device orientation and notifies a listener of display orientation
 * changes.
 */
public class ActivityOrientationListener extends OrientationEventListener {
	public interface OnScreenOrientationListener {
		/**
		 * Display orientation.
		 * 
		 * @param displayOrientation
		 *            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
		 *            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
		 *            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		 *            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
		 */
		public void onScreenOrientationChanged(int displayOrientation);

		/**
		 * This method is invoked when the device is turned upside down.
		 */
		public void onUpheaval();
	}

	private OnScreenOrientationListener mListener;
	private final Resources mResources;
	private final Display mDefaultDisplay;

	public ActivityOrientationListener(Context context, int rate) {
		super(context, rate);
		mResources = context.getResources();
		WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDefaultDisplay = winManager.getDefaultDisplay();
	}

	public ActivityOrientationListener(Context context) {
		super(context);
		mResources = context.getResources();
		WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDefaultDisplay = winManager.getDefaultDisplay();
	}

	/**
	 * Starts at NOSENSOR, which the callback never stores, so the first known orientation always
	 * counts as a change and is reported.
	 */
	private int mDisplayOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN)
			return;
		// The angle argument is used only to skip ORIENTATION_UNKNOWN; the reported value comes
		// from the display, not from the sensor angle.
		int newDisplayOrientationVal = DisplayHelper.getDisplayOrientation(mResources, mDefaultDisplay);
		if (newDisplayOrientationVal == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR || mDisplayOrientation == newDisplayOrientationVal)
			return;
		// Example: with LANDSCAPE stored and the display now reading REVERSE_LANDSCAPE, the
		// listener gets REVERSE_LANDSCAPE and then onUpheaval; a turn from PORTRAIT to LANDSCAPE
		// reports only the change.
		int oldDisplayOrientationVal = mDisplayOrientation;
		mDisplayOrientation = newDisplayOrientationVal;
		// The stored orientation is updated even with no listener set, so a listener attached
		// later hears only later changes.
		if (mListener != null) {
			mListener.onScreenOrientationChanged(newDisplayOrientationVal);
			if (newDisplayOrientationVal == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					&& oldDisplayOrientationVal == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					|| newDisplayOrientationVal == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					&& oldDisplayOrientationVal == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| newDisplayOrientationVal == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					&& oldDisplayOrientationVal == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
					|| newDisplayOrientationVal == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
					&& oldDisplayOrientationVal == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				mListener.onUpheaval();
			}
		}
	}

	public void setListener(OnScreenOrientationListener listener) {
		mListener = listener;
	}
}
