/*
 * Checks ConfigurationHelper and DisplayHelper on a host fixed by the Config qualifiers: French in
 * Canada, network codes 310/260, and a 360x640 dp portrait screen at xhdpi. At xhdpi (320 dpi) one
 * dp is two pixels, so the expected pixel sizes are 720x1280. orientationTables walks every
 * Surface rotation under both landscape and portrait configurations. cameraRotation registers
 * camera infos with the shadow camera before asking which rotation suits each camera.
 */
package aljx.android.util.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.content.pm.ActivityInfo.*;

import aljx.android.util.info.DisplayHelper.ScreenRotation;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** L17 configuration summary, L19 display helper; the host's screen is 360x640 dp at xhdpi. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260-fr-rCA-w360dp-h640dp-port-xhdpi")
public class DisplayHelperTest {

	private final Context c = RuntimeEnvironment.getApplication();
	/**
	 * The tests change this same display object's rotation through its shadow, and the helpers see
	 * that rotation.
	 */
	private final Display display = DisplayHelper.getDefaultDisplay(c);

	@Test
	public void configurationSummary() {
		// The density is the xhdpi value 320, and the screen size is reported in dp, not pixels.
		assertEquals("language:fr country:CA mcc:310 mnc:260 font scale:1.0 screen density:320 screen size:360x640dp",
				ConfigurationHelper.getConfigurationInfo(c));
	}

	@Test
	public void displayFacts() {
		// 360 dp × 2 = 720 px and 640 dp × 2 = 1280 px. The real size and the usable size both
		// come out as the full screen on this host.
		assertEquals(new Point(720, 1280), DisplayHelper.getRialSize(c));
		assertEquals(new Point(720, 1280), DisplayHelper.getSize(c));
		assertEquals(320, DisplayHelper.getDisplayMetrics(c).densityDpi);
		assertEquals(SCREEN_ORIENTATION_PORTRAIT, DisplayHelper.getDisplayOrientation(c));
		// The 360 dp width counts as small only when the bound passed is above it: 361 gives true,
		// 360 gives false.
		assertTrue(DisplayHelper.isSmallScreen(c, 361));
		assertFalse(DisplayHelper.isSmallScreen(c, 360));
		DisplayHelper.DisplayInfo info = DisplayHelper.getFullInfo(c);
		assertEquals("720x1280", info.displayRealSize);
		assertTrue(info.allScreenAreaAvailable);
		assertTrue(info.displayFullInfo, info.displayFullInfo.contains(" densityDpi = 320 "));
		// The template table lists each size class in dp and then its pixels per density bucket.
		// For example, xlarge 960x720 dp at ldpi (0.75) gives 720x540 px.
		assertTrue(DisplayHelper.DisplayTemplateHelper.getAllScreenSizesInPixels()
				.contains("xlarge 960dp X 720dp\n\tldpi 720px X 540px\n"));
		assertEquals(ScreenRotation.DEG0, ScreenRotation.getRotation(c));
		assertEquals("real screen orientation = SCREEN_ORIENTATION_PORTRAIT system say orientation is PORTRAIT"
				+ " screen rotation = 0", ScreenRotation.getScreenOrientationStr(c));
	}

	@Test
	public void orientationTables() {
		// Both arrays are indexed by Surface rotation 0–3. Under a landscape configuration,
		// rotations 0 and 1 read as landscape and 2 and 3 as reverse landscape. Under portrait,
		// rotations 0 and 3 read as portrait and 1 and 2 as reverse portrait.
		int[] land = {SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_LANDSCAPE,
				SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_REVERSE_LANDSCAPE};
		int[] port = {SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_REVERSE_PORTRAIT,
				SCREEN_ORIENTATION_REVERSE_PORTRAIT, SCREEN_ORIENTATION_PORTRAIT};
		for (int rotation = Surface.ROTATION_0; rotation <= Surface.ROTATION_270; rotation++) {
			// "+land" and "+port" change only the orientation qualifier. The rotation is set again
			// after each change, before the helper reads both.
			RuntimeEnvironment.setQualifiers("+land");
			shadowOf(display).setRotation(rotation);
			assertEquals(land[rotation], DisplayHelper.getDisplayOrientation(c.getResources(), display));
			RuntimeEnvironment.setQualifiers("+port");
			shadowOf(display).setRotation(rotation);
			assertEquals(port[rotation], DisplayHelper.getDisplayOrientation(c.getResources(), display));
		}
		// A null Resources or a null Display gives NOSENSOR instead of an exception.
		assertEquals(SCREEN_ORIENTATION_NOSENSOR, DisplayHelper.getDisplayOrientation(null, display));
		assertEquals(SCREEN_ORIENTATION_NOSENSOR, DisplayHelper.getDisplayOrientation(c.getResources(), null));
	}

	/**
	 * Registers the camera with the shadow camera under the given id, so the helper can look up
	 * its facing and mounting orientation.
	 */
	private static void camera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Test
	public void cameraRotation() {
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 90);
		// With the display at 180°, the back camera at 90 expects (90 − 180 + 360) % 360 = 270.
		// The front camera at 90 expects (90 + 180) % 360 = 270, mirrored to (360 − 270) % 360 =
		// 90.
		shadowOf(display).setRotation(Surface.ROTATION_180);
		assertEquals(ScreenRotation.DEG270, ScreenRotation.getNiceCameraForScreenRotation(c, 0));
		assertEquals(ScreenRotation.DEG90, ScreenRotation.getNiceCameraForScreenRotation(c, 1));
	}
}
