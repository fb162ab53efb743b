/*
 * Tests two sensor helpers. ActivityOrientationListener is driven by setting device qualifiers and
 * display rotation and then calling onOrientationChanged; the test records every reported
 * orientation and upheaval. ProximityScreenLockHelper listens to a fake proximity sensor with a 5
 * cm range. It dims the window and disables the lock view after the sensor stays near for one
 * second, and restores both when far. Sensor events go through the shadow SensorManager, and
 * delays run by idling the main looper.
 */
package aljx.android.util.hw.sensors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import aljx.android.util.info.DisplayHelper;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** L14 orientation listener, L15 proximity screen lock (the host's proximity sensor ranges 0-5 cm). */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {

	private final Context c = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<>();
	/**
	 * The instance block below runs in textual order, after heard and orientation are set.
	 */
	private final ActivityOrientationListener orientation = new ActivityOrientationListener(c);

	{
		orientation.setListener(new ActivityOrientationListener.OnScreenOrientationListener() {
			// Records each reported value as a string and each upheaval as "flip".
			public void onScreenOrientationChanged(int o) { heard.add("" + o); }
			public void onUpheaval() { heard.add("flip"); }
		});
	}

	/**
	 * The angle passed is always 0, so the reported results follow from the qualifiers and
	 * rotation set here.
	 */
	private void turn(String qualifiers, int rotation) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		shadowOf(DisplayHelper.getDefaultDisplay(c)).setRotation(rotation);
		orientation.onOrientationChanged(0);
	}

	@Test
	public void reportsOrientationChange() {
		turn("land", Surface.ROTATION_90);
		orientation.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
		orientation.onOrientationChanged(90);
		// Only the first call reports; the unknown angle and a repeat in the same orientation add
		// nothing.
		assertEquals(Arrays.asList("0"), heard);
	}

	@Test
	public void upsideDownFlipsOnly() {
		turn("port", Surface.ROTATION_0);
		turn("port", Surface.ROTATION_180);
		turn("land", Surface.ROTATION_90);
		turn("land", Surface.ROTATION_270);
		turn("land", Surface.ROTATION_0);
		turn("port", Surface.ROTATION_0);
		// Traced: port/0 gives 1; port/180 gives 9 and flip; land/90 gives 0; land/270 gives 8 and
		// flip; land/0 gives 0 and flip; port/0 gives 1 with no flip.
		assertEquals(Arrays.asList("1", "9", "flip", "0", "8", "flip", "0", "flip", "1"), heard);
	}

	/**
	 * Initialized per test instance, after the fields above; the activity supplies a real Window
	 * whose attributes the helper changes.
	 */
	private final SensorManager sensors = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
	private final Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
	private final View view = new View(c);

	private ProximityScreenLockHelper proximityHelper() {
		// A reading of 0 is expected to count as near, and 5, the maximum, as far.
		shadowOf(proximity).setMaximumRange(5f);
		shadowOf(sensors).addSensor(proximity);
		ProximityScreenLockHelper h = new ProximityScreenLockHelper(c);
		h.setWindowSource(new ProximityScreenLockHelper.WindowSource() {
			public Window getScreenWindow() { return window; }
			public View getViewForLock() { return view; }
		});
		// Records the near flag as "true" or "false".
		h.setProximityListener(close -> heard.add("" + close));
		// Listening must start before events are sent, or no listener receives them.
		h.listenProximity(true);
		return h;
	}

	private void sense(float cm, int thenWaitMs) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {cm}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenWaitMs));
	}

	@Test
	public void nearDimsFarRestores() {
		ProximityScreenLockHelper h = proximityHelper();
		sense(0f, 1000);
		// After one second near, the window brightness is forced to 0.01 and the view is disabled.
		assertEquals(0.01f, window.getAttributes().screenBrightness, 0f);
		assertFalse(view.isEnabled());
		assertTrue(h.isNeedScreenLock());
		// The far reading restores the window and view at once, with no wait.
		sense(5f, 0);
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, window.getAttributes().screenBrightness, 0f);
		assertTrue(view.isEnabled());
		assertEquals(Arrays.asList("true", "false"), heard);
	}

	@Test
	public void dimsOnlyAfterOneUnbrokenSecondNear() {
		proximityHelper();
		sense(0f, 500);
		// The far reading at 500 ms cancels the pending dim, so 999 ms of the next near spell is
		// still too short.
		sense(5f, 100);
		sense(0f, 999);
		assertTrue(view.isEnabled());
		sense(0f, 1000);
		assertFalse(view.isEnabled());
	}

	@Test
	public void stopDropsPendingDim() {
		ProximityScreenLockHelper h = proximityHelper();
		sense(0f, 300);
		// Stopping drops the dim scheduled by the near reading, so even after 2000 ms nothing has
		// changed.
		h.listenProximity(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, window.getAttributes().screenBrightness, 0f);
		assertTrue(view.isEnabled());
	}
}
