/*
 * Prints a handful of device facts from the Robolectric application context through the library's
 * info helpers. It asserts nothing, so it passes unless one of the calls throws. The lines come
 * out in this order: configuration, display size with real size and density, orientation, UDID,
 * and core count with the NEON string.
 */
package aljx.android.util;

import aljx.android.util.info.ConfigurationHelper;
import aljx.android.util.info.DeviceInfo;
import aljx.android.util.info.DisplayHelper;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example: a few of its calls from an app's Context under Robolectric, and what
 * they return. Run: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void printSomeDeviceFacts() {
        Context context = RuntimeEnvironment.getApplication();
        // One getFullInfo call supplies all three display fields printed below.
        DisplayHelper.DisplayInfo display = DisplayHelper.getFullInfo(context);
        System.out.println("configuration: " + ConfigurationHelper.getConfigurationInfo(context));
        System.out.println("display: " + display.displaySize + " (real " + display.displayRealSize
                + ", " + display.densityDpi + " dpi)");
        System.out.println("orientation: " + DisplayHelper.ScreenRotation.getScreenOrientationStr(context));
        System.out.println("UDID: " + DeviceInfo.getUdid(context));
        System.out.println("cores: " + DeviceInfo.getNumCores() + ", " + DeviceInfo.isNeonCPUStr());
    }
}
