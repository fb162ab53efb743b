/*
 * Reads the default display's size, rotation and orientation through the Android WindowManager and
 * turns them into points, ActivityInfo orientation codes, rotation enums and text reports. Most
 * public methods start from a Context and fetch the default Display through getDefaultDisplay, and
 * some of them branch on the running API level, so older devices fall back to DisplayMetrics
 * values. DisplayInfo bundles the metrics size, the real size from getRialSize and the
 * getScreenInfo text into one snapshot. ScreenRotation turns Surface rotation constants into
 * degrees and combines them with a camera's mounting orientation to get the rotation a camera
 * image needs. DisplayTemplateHelper needs no device state: it prints tables of pixel sizes for
 * fixed dp sizes at each density bucket.
 */
package aljx.android.util.info;

import aljx.android.util.OsVersionHelper;
import aljx.android.util.convertvalues.MeasurementsHelper;
import aljx.java.util.debug.Tracer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayHelper {
	
	private static final boolean PRINT_LOG = false;
	
	/**
	 * Returns the full physical pixel size of the default display, choosing the source by API
	 * level: Display.getRealSize from API 17, the raw getters from API 11, and the DisplayMetrics
	 * size below that. The result can be larger than getSize when system bars take screen space,
	 * which is what DisplayInfo.allScreenAreaAvailable compares.
	 */
	@SuppressLint("NewApi")
	public static Point getRialSize(Context context) {
		Point size;
		if (OsVersionHelper.have(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
			size = new Point();
			getDefaultDisplay(context).getRealSize(size);
		} else if (OsVersionHelper.have(Build.VERSION_CODES.HONEYCOMB)) {
			int width = 0, height = 0;
			Display display = getDefaultDisplay(context);
			// hidden raw size getters, looked up by reflection; on failure the display metrics
			// size is used
			try {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				// invoke returns an Object, and the cast unboxes it as an Integer. Width is read
				// before height, so if the height call fails after width succeeded, the catch
				// overwrites both with metrics values and the pair stays consistent.
				width = (Integer) mGetRawW.invoke(display);
				height = (Integer) mGetRawH.invoke(display);
			} catch (Exception e) {
				DisplayMetrics dm = getDisplayMetrics(context);
				width = dm.widthPixels;
				height = dm.heightPixels;
			}
			// Only reached on API 11 to 16.
			size = new Point(width, height);
		} else {
			// Below API 11 only the metrics size is available, so on such devices the result
			// equals what getSize returns.
			DisplayMetrics dm = getDisplayMetrics(context);
			size = new Point(dm.widthPixels, dm.heightPixels);
		}
		
		return size;
	}
	
	/**
	 * Returns the default display's size in pixels as reported to apps. Display.getSize exists
	 * from API 13, and older devices read the same width and height from DisplayMetrics. A new
	 * Point is filled on every call, so callers may keep or change it.
	 */
	@SuppressLint("NewApi")
	public static Point getSize(Context context) {
		Point p = new Point();
		if (OsVersionHelper.have(Build.VERSION_CODES.HONEYCOMB_MR2)) {
			getDefaultDisplay(context).getSize(p);
		} else {
			DisplayMetrics dm = getDisplayMetrics(context);
			p.x = dm.widthPixels;
			p.y = dm.heightPixels;
		}
		return p;
	}
	
	
	/**
	 * Fills a fresh DisplayMetrics from the default display on each call, so the values follow the
	 * current rotation and nothing is cached.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		getDefaultDisplay(context).getMetrics(dm);
		return dm;
	}
	
	/**
	 * Looks up the WindowManager system service on every call. The Context must be non-null, and
	 * the cast assumes WINDOW_SERVICE yields a WindowManager.
	 */
	public static Display getDefaultDisplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display;
	}
	
	
	/**
	 * Delegates to the two-argument overload with this Context's resources and default display. A
	 * null Context throws a NullPointerException here, before the overload's null check can return
	 * NOSENSOR.
	 */
	public static int getDisplayOrientation(Context context) {
		Resources resources = context.getResources();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return getDisplayOrientation(resources, display);
	}
	
	/**
	 * Maps the configuration orientation and the display rotation to an
	 * ActivityInfo screen orientation; SCREEN_ORIENTATION_NOSENSOR when it cannot be determined.
	 */
	public static int getDisplayOrientation(
			Resources resources,
			Display display) {
		if (resources == null || display == null) {
			return ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
		}
		// Stays NOSENSOR when the configuration orientation is neither landscape nor portrait, for
		// example undefined.
		int result = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
		int orientation = resources.getConfiguration().orientation;
		int screenRotation = display.getRotation();
		// Rotations 0 and 90 count as landscape and 180 and 270 as reversed, so a natural-portrait
		// phone turned to rotation 90 in landscape gives LANDSCAPE.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			switch (screenRotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_90: {
				result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
			case Surface.ROTATION_180:
			case Surface.ROTATION_270: {
				result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			}
			}
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// For portrait, rotation 0 or 270 gives PORTRAIT and 90 or 180 gives REVERSE_PORTRAIT,
			// so portrait at rotation 180 yields REVERSE_PORTRAIT.
			switch (screenRotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_270: {
				result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
			case Surface.ROTATION_90:
			case Surface.ROTATION_180: {
				result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			}
			}
		}
		return result;
	}
	
	/**
	 * <li>small: minWidth = 320dp minHeight = 426dp</li>
	 * <li>normal: minWidth = 320dp minHeight = 470dp</li>
	 * <li>large: minWidth = 480dp minHeight = 640dp</li>
	 * <li>xlarge: minWidth = 720dp minHeight = 960dp</li>
	 * @param dpBoundary smallest screen width in dp
	 * @return true if the smaller side of the real screen size is less than dpBoundary
	 */
	public static boolean isSmallScreen(Context context, int dpBoundary) {
		// Uses the real size, so system bars do not shrink the measured side. Comparing the
		// smaller of width and height gives the same answer in portrait and landscape. The dp
		// boundary is turned into pixels by MeasurementsHelper.dpToPx for this context.
		Point p = getRialSize(context);
		return Math.min(p.x, p.y) < MeasurementsHelper.dpToPx(context, dpBoundary);
	}
	
	
	// -------------------------------------------------------------
	// Screen Density
	// -------------------------------------------------------------
	public static class DisplayTemplateHelper {
		
		/**
		 * Pairs a density bucket name with its dots-per-inch constant from DisplayMetrics.
		 */
		public static class ScreenDensity {
			
			public final String name;
			public final int density;

			public ScreenDensity(String name, int density) {
				this.name = name;
				this.density = density;
			}
		}
		
		/**
		 * Lists the density buckets from lowest to highest. getAllScreenSizesInPixels prints one
		 * line per entry, in this order, under each screen size.
		 */
		@SuppressLint("InlinedApi")
		public static ScreenDensity[] SCREEN_DENSITIES = {
			new ScreenDensity("ldpi", DisplayMetrics.DENSITY_LOW),
			new ScreenDensity("mdpi", DisplayMetrics.DENSITY_DEFAULT),
			new ScreenDensity("tvdpi", DisplayMetrics.DENSITY_TV),
			new ScreenDensity("hdpi", DisplayMetrics.DENSITY_HIGH),
			new ScreenDensity("xhdpi", DisplayMetrics.DENSITY_XHIGH),
			new ScreenDensity("xxhdpi", DisplayMetrics.DENSITY_XXHIGH),
			new ScreenDensity("xxxhdpi", DisplayMetrics.DENSITY_XXXHIGH),
		};
		
		// -------------------------------------------------------------
		// Screen Size
		// -------------------------------------------------------------
		private static class ScreenSize {
			public final String name;
			public final int widthInDp;
			public final int heightInDp;
			public ScreenSize(String name, int widthInDp, int heightInDp) {
				this.name = name;
				this.widthInDp = widthInDp;
				this.heightInDp = heightInDp;
			}
		}

		/**
		 * The first number of each entry is stored as widthInDp and the second as heightInDp, so
		 * the report prints the longer side first, for example small as 426dp X 320dp.
		 */
		private static ScreenSize[] screenSizeArr = { 
			new ScreenSize("small", 426, 320),
			new ScreenSize("normal", 470, 320),
			new ScreenSize("large", 640, 480),
			new ScreenSize("xlarge", 960, 720),
		};
		
		/**
		 * Builds a plain-text table. Each of the four sizes gets a header line like "small 426dp X
		 * 320dp", followed by one tab-indented line per density with both sides converted by
		 * MeasurementsHelper.dpToPx. That makes 4 x (1 + 7) = 32 lines, each ending in a newline.
		 */
		public static String getAllScreenSizesInPixels() {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < screenSizeArr.length; i++) {
				builder.append(screenSizeArr[i].name);
				builder.append(" ");
				builder.append(screenSizeArr[i].widthInDp);
				builder.append("dp");
				builder.append(" X ");
				builder.append(screenSizeArr[i].heightInDp);
				builder.append("dp");
				builder.append("\n");
				
				for (int k = 0; k < SCREEN_DENSITIES.length; k++) {
					builder.append('\t');
					builder.append(SCREEN_DENSITIES[k].name);
					builder.append(" ");
					builder.append(MeasurementsHelper.dpToPx(
							screenSizeArr[i].widthInDp, SCREEN_DENSITIES[k].density));
					builder.append("px");
					builder.append(" X ");
					builder.append(MeasurementsHelper.dpToPx(
							screenSizeArr[i].heightInDp, SCREEN_DENSITIES[k].density));
					builder.append("px");
					builder.append("\n");
				}
			}
			return builder.toString();
		}
	}
	
	
	/**
	 * Takes a new DisplayInfo snapshot, so each call reads the display again.
	 */
	public static DisplayInfo getFullInfo(Context context) {
		return new DisplayInfo(context);
	}
	
	
	/**
	 * Describes the screen layout size, display metrics and the current configuration.
	 */
	public static String getScreenInfo(Context context) {
		DisplayMetrics dm = getDisplayMetrics(context);
		Configuration cfg = context.getResources().getConfiguration();
		StringBuilder sb = new StringBuilder();
		// Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bucket, printed as
		// a number such as 2 for normal or 0 when undefined. The pixel width and height that
		// follow reflect the current rotation.
		sb.append("screen layout = ").append(cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		.append(" xdpi = ").append(dm.xdpi)
		.append(" ydpi = ").append(dm.ydpi)
		.append(" densityDpi = ").append(dm.densityDpi)
		.append(" scaledDensity = ").append(dm.scaledDensity)
		.append(" density = ").append(	dm.density)
		.append(" heightPixels=").append(dm.heightPixels)
		.append(" widthPixels=").append(dm.widthPixels)
		.append(" configuration = ").append(cfg.toString());
		return sb.toString();
	}
	
	/**
	 * Immutable snapshot of the display's usable size, real size and density, plus the
	 * getScreenInfo text. The constructors chain from a Context to a DisplayMetrics and a
	 * real-size Point and finally to the raw numbers, so one can also be built from plain ints.
	 */
	public static final class DisplayInfo {
		public final int widthPixels;
		public final int heightPixels;
		public final int realWidthPixels;
		public final int realHeightPixels;
		public final int densityDpi;
		public final boolean allScreenAreaAvailable;
		public final String displayFullInfo;
		public final String displaySize;
		public final String displayRealSize;
		/**
		 * Each argument queries the default display separately through the outer helpers.
		 */
		public DisplayInfo(Context context) {
			this(getDisplayMetrics(context), getRialSize(context), getScreenInfo(context));
		}
		public DisplayInfo(DisplayMetrics dm, Point realSize, String displayFullInfo) {
			this(dm.widthPixels, dm.heightPixels, realSize.x, realSize.y, dm.densityDpi, displayFullInfo);
		}
		public DisplayInfo(int widthPixels, int heightPixels, int realWidthPixels, int realHeightPixels, int densityDpi, String displayFullInfo) {
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
			this.realWidthPixels = realWidthPixels;
			this.realHeightPixels = realHeightPixels;
			this.densityDpi = densityDpi;
			this.displayFullInfo = displayFullInfo;
			// One StringBuffer is reused. setLength(0) clears it after the usable size is taken,
			// so the real-size string does not start with the first one.
			StringBuffer sb = new StringBuffer();
			sb.append(widthPixels).append('x').append(heightPixels);
			this.displaySize = sb.toString();
			sb.setLength(0);
			sb.append(realWidthPixels).append('x').append(realHeightPixels);
			this.displayRealSize = sb.toString();
			// True only when both width and height match. For example, 1080x1920 usable against
			// 1080x2160 real gives false.
			this.allScreenAreaAvailable = displaySize.equals(displayRealSize);
		}
	}
	

	/**
	 * Screen rotation in degrees: 0/90/180/270.
	 */
	public static enum ScreenRotation {
		/**
		 * Each constant carries its angle in degrees, which toInt returns and valueOf(int)
		 * searches for.
		 */
		DEG0(0), DEG90(90), DEG180(180), DEG270(270);
		
		private int value;
		ScreenRotation(int value) {
			this.value = value;
		}
		
		public static ScreenRotation getRotation(Context context) {
			Display display = DisplayHelper.getDefaultDisplay(context);
			return getRotation(display);
		}
		
		/**
		 * Maps the Surface rotation constants one to one. Any other value throws
		 * IllegalStateException rather than falling back to a default.
		 */
		private static ScreenRotation getRotation(Display display) {
			int rotation = display.getRotation();
			ScreenRotation ret;
			switch (rotation) {
				case Surface.ROTATION_0: {
					ret = DEG0;
					break;
				}
				case Surface.ROTATION_90: {
					ret = DEG90;
					break;
				}
				case Surface.ROTATION_180: {
					ret = DEG180;
					break;
				}
				case Surface.ROTATION_270: {
					ret = DEG270;
					break;
				}
				default: {
					throw new IllegalStateException("Unknown screen rotation " + rotation);
				}
			}
			return ret;
		}
		
		
		/**
		 * Uses the same mapping as getRotation(Display) but returns plain degrees for the camera
		 * arithmetic. An unknown rotation throws here, and the camera method does not catch it.
		 */
		private static int getRotationDegrees(Display display) {
			int rotation = display.getRotation();
			int ret;
			switch (rotation) {
			case Surface.ROTATION_0: {
				ret = 0;
				break;
			}
			case Surface.ROTATION_90: {
				ret = 90;
				break;
			}
			case Surface.ROTATION_180: {
				ret = 180;
				break;
			}
			case Surface.ROTATION_270: {
				ret = 270;
				break;
			}
			default: {
				throw new IllegalStateException("Unknown screen rotation " + rotation);
			}
			}
			return ret;
		}
		
		/**
		 * Rotation to apply to the given camera's image for the current display rotation;
		 * front cameras are compensated for mirroring.
		 * Falls back to DEG0 if the result is not a known rotation.
		 */
		public static ScreenRotation getNiceCameraForScreenRotation(Context context, int cameraId) {
			// These defaults remain if the camera query throws, so a failed lookup is handled as a
			// back camera mounted at 0 degrees. The result then becomes (360 - rotation) % 360,
			// e.g. 270 for rotation 90.
			int cameraOrientation = 0;
			boolean frontCamera = false;
            try {
            	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
       			Camera.getCameraInfo(cameraId, cameraInfo);
       			cameraOrientation = cameraInfo.orientation;
       			frontCamera = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            } catch (Exception e) {
            	// The exception is only passed to Tracer.e, and the method continues with the
            	// defaults above.
            	Tracer.e(e);
            }
            int degrees = getRotationDegrees(DisplayHelper.getDefaultDisplay(context));
            int ret;
            if (frontCamera) {
               // Front camera example: orientation 270 at rotation 90 gives (270 + 90) % 360 = 0,
               // then (360 - 0) % 360 = 0, which is DEG0. Orientation 270 at rotation 0 gives 270,
               // then 90, which is DEG90.
               ret = (cameraOrientation + degrees) % 360;
               ret = (360 - ret) % 360;  // compensate the mirror
            } else {  // back-facing
               // Adding 360 before the modulo keeps the value non-negative: orientation 90 at
               // rotation 270 gives (90 - 270 + 360) % 360 = 180, which is DEG180.
               ret = (cameraOrientation - degrees + 360) % 360;
            }
            // With an int argument this calls the static valueOf(int) below, not the enum's
            // built-in valueOf(String).
            return ScreenRotation.valueOf(ret);
		}
		
		public static String getScreenOrientationStr(Context context) {
			Display display = getDefaultDisplay(context);
			int ro = display.getRotation();
			int orientation = context.getResources().getConfiguration().orientation;
			return getScreenOrientationStr(orientation, ro);
		}
		
		/**
		 * Describes the screen orientation derived from the configuration orientation
		 * and the display rotation.
		 */
		public static String getScreenOrientationStr(int orientation, int ro) {
			// Uses the same mapping as getDisplayOrientation but starts from UNSPECIFIED instead
			// of NOSENSOR. An orientation that is neither landscape nor portrait is therefore
			// reported as SCREEN_ORIENTATION_UNSPECIFIED.
			int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switch (ro) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_90: {
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				}
				case Surface.ROTATION_180:
				case Surface.ROTATION_270: {
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				}
				}
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				switch (ro) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_270: {
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				}
				case Surface.ROTATION_90:
				case Surface.ROTATION_180: {
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				}
				}
			}
			
			// The mapping above can only produce LANDSCAPE, PORTRAIT, their reverse forms or
			// UNSPECIFIED, and each of these has its own label here.
			StringBuilder sb = new StringBuilder("real screen orientation = ");
			switch (screenOrientation) {
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: {
					sb.append("SCREEN_ORIENTATION_LANDSCAPE");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: {
					sb.append("SCREEN_ORIENTATION_PORTRAIT");
					break;
				}
				
				case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE: {
					sb.append("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: {
					sb.append("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR: {
					sb.append("SCREEN_ORIENTATION_FULL_SENSOR");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_BEHIND: {
					sb.append("SCREEN_ORIENTATION_BEHIND");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR: {
					sb.append("SCREEN_ORIENTATION_NOSENSOR");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR: {
					sb.append("SCREEN_ORIENTATION_SENSOR");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE: {
					sb.append("SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT: {
					sb.append("SCREEN_ORIENTATION_SENSOR_PORTRAIT");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED: {
					sb.append("SCREEN_ORIENTATION_UNSPECIFIED");
					break;
				}
				case ActivityInfo.SCREEN_ORIENTATION_USER: {
					sb.append("SCREEN_ORIENTATION_USER");
					break;
				}
				default : sb.append("XZ");
				
			}
			
			// Any orientation other than portrait, including an undefined one, is printed as
			// LANDSCAPE.
			sb.append(" system say orientation is ").append(
					(orientation == Configuration.ORIENTATION_PORTRAIT) ? "PORTRAIT" : "LANDSCAPE");
			
			sb.append(" screen rotation = ");
			switch (ro) {
				case Surface.ROTATION_0: {
					sb.append(0);
					break;
				}
				case Surface.ROTATION_90: {
					sb.append(90);
					break;
				}
				case Surface.ROTATION_180: {
					sb.append(180);
					break;
				}
				case Surface.ROTATION_270: {
					sb.append(270);
					break;
				}
				default : sb.append("XZ");
			}
			// For portrait at ROTATION_90 the result is "real screen orientation =
			// SCREEN_ORIENTATION_REVERSE_PORTRAIT system say orientation is PORTRAIT screen
			// rotation = 90".
			return sb.toString();
		}
		
		/**
		 * Searches the four constants in order. A value that matches no angle, such as 45, -90 or
		 * 360, gives DEG0 rather than an exception.
		 */
		public static ScreenRotation valueOf(int i) {
			for (ScreenRotation rotation : ScreenRotation.values()) {
                if (rotation.toInt() == i) {
                    return rotation;
                }
            }
			return DEG0;
		}
		
		public int toInt() {
			return this.value;
		}
	}
}
