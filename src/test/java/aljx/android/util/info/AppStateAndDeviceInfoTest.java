/*
 * Exercises AppStateHelper and DeviceInfo under Robolectric. Each test first shapes the shadow
 * ActivityManager, PackageManager and TelephonyManager, then reads back what the helpers report.
 * Every value a test asserts on is placed in shadow state before the helper call that reads it.
 * The install helper registers extra packages with the shadow PackageManager, so the application
 * list can be checked for its sort order.
 */
package aljx.android.util.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L16 app state, L18 device info on a GSM phone host (host CPU files checked for shape only). */
@RunWith(RobolectricTestRunner.class)
public class AppStateAndDeviceInfoTest {

	/**
	 * Each test runs on a new instance of this class, so these fields are looked up again for
	 * every test.
	 */
	private final Context c = RuntimeEnvironment.getApplication();
	private final PackageManager pm = c.getPackageManager();

	@Test
	public void appState() {
		String pkg = c.getPackageName();
		ActivityManager am = AppStateHelper.getActivityManager(c);
		// The entry carries the app's own package and pid. The foreground and main-process
		// assertions below rely on the helpers finding this entry as the app's own process.
		RunningAppProcessInfo p = new RunningAppProcessInfo(pkg, AppStateHelper.myPid(), null);
		p.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Arrays.asList(p));
		// One task gives all three task answers: getTopPackage yields pkg, getTopActivity yields
		// "a.Top", and the dump is expected to hold the flattened "pkg/a.Top".
		RunningTaskInfo t = new RunningTaskInfo();
		t.topActivity = new ComponentName(pkg, "a.Top");
		shadowOf(am).setTasks(Arrays.asList(t));
		// An empty RunningServiceInfo is enough, because the service dump is only checked to
		// mention the class name.
		shadowOf(am).setServices(Arrays.asList(new RunningServiceInfo()));
		Bundle meta = new Bundle();
		meta.putString("key", "value");
		// The metadata goes on the package info that the shadow keeps for the app, so
		// getAppMetadata is expected to return exactly this one pair as a map.
		shadowOf(pm).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = meta;

		assertTrue(AppStateHelper.isAppOnForeground(c));
		assertEquals(pkg, AppStateHelper.getTopPackage(c));
		assertEquals("a.Top", AppStateHelper.getTopActivity(c));
		assertTrue(AppStateHelper.getRunningTasksDump(c).contains(pkg + "/a.Top"));
		assertTrue(new AppStateHelper().dumpRunningServices(c).contains("RunningServiceInfo"));
		assertTrue(AppStateHelper.isMainProcess(c));
		assertEquals(Arrays.asList(pkg), AppStateHelper.getPackages(c));
		// The shadow records the last package passed to killBackgroundProcesses, which is how the
		// kill is observed.
		AppStateHelper.killPackage(c, "x.y");
		assertEquals("x.y", shadowOf(am).getBackgroundPackage());
		// The same version 1 shows up again as the "Version: 1" line of DeviceInfo.getFullInfo in
		// the next test.
		assertEquals(1, AppStateHelper.getVersion(c));
		assertEquals(Collections.singletonMap("key", "value"), AppStateHelper.getAppMetadata(c));
		assertTrue(AppStateHelper.getFullInfo(c).startsWith("DEVICE: "));
		String dump = AppStateHelper.dumpApplicationInfo(c);
		assertNotNull("no dump of the app's own ApplicationInfo", dump);
		assertTrue(dump, dump.contains("packageName=" + pkg));
	}

	@Test
	public void deviceReports() {
		// Wi-Fi is the only system-available feature, so the report's feature list must read
		// exactly "[" + FEATURE_WIFI + "]". GSM is set as a plain system feature, and the report's
		// can_call_in_mobile_network line is expected to be true.
		FeatureInfo wifi = new FeatureInfo();
		wifi.name = PackageManager.FEATURE_WIFI;
		shadowOf(pm).addSystemAvailableFeature(wifi);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM, true);
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(tm).setLine1Number("15551234");

		// The shadow holds the line number "15551234", and getPhone is expected to return it with
		// a leading plus.
		assertEquals("+15551234", DeviceInfo.getPhone(c));
		assertFalse(DeviceInfo.isTabletDevice(c));
		// Only the shape is checked: 32 lowercase hex characters.
		assertTrue(DeviceInfo.getUdid(c).matches("[0-9a-f]{32}"));
		// The core count comes from the host, so only a lower bound is fixed. The same call
		// supplies the processor_count expected in the device report below, so the two must agree.
		assertTrue(DeviceInfo.getNumCores() >= 1);
		String full = DeviceInfo.getFullInfo(c);
		// Report sections are separated by blank lines. Only the section headers are matched,
		// because the /proc/cpuinfo content varies from host to host.
		assertTrue(full, full.startsWith("DEVICE: ") && full.contains("\nVersion: 1\n")
				&& full.contains("\n\n/proc/cpuinfo:\n") && full.contains("\n\nScreen info: screen layout = "));
		String device = DeviceInfo.Device.getFullInfo(c);
		assertTrue(device, device.contains("\nprocessor_count: " + DeviceInfo.getNumCores() + "\n")
				&& device.contains("\ncan_call_in_mobile_network: true\n")
				&& device.contains("\nsystem_available_features: [" + PackageManager.FEATURE_WIFI + "]\n"));
		// without phone-state permission the report still comes, with no SIM and no telephony id
		shadowOf(tm).setReadPhoneStatePermission(false);
		device = DeviceInfo.Device.getFullInfo(c);
		assertTrue(device, device.contains("\nsim_cards: []\n") && device.contains("\ntelephony_id: (unknown)\n"));
	}

	/**
	 * Gives the package only a non-localized label, so the shown name is exactly the given string,
	 * including the empty one.
	 */
	private void install(String packageName, String label) {
		PackageInfo p = new PackageInfo();
		p.packageName = packageName;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = packageName;
		p.applicationInfo.nonLocalizedLabel = label;
		shadowOf(pm).installPackage(p);
	}

	@Test
	public void applicationsSortedByLabel() {
		// The expected order is Maps, Zed, calc. Uppercase sorts before lowercase (M 77 < Z 90 < c
		// 99), so the comparison is case-sensitive. The empty-labelled p.e must not appear at all;
		// if it were kept with "" as its name, it would sort first.
		install("p.z", "Zed");
		install("p.c", "calc");
		install("p.e", "");
		install("p.m", "Maps");
		List<String> ours = new ArrayList<>();
		for (DeviceInfo.Device.Application a : DeviceInfo.Device.extractPureApplicationList(c)) {
			// Packages that the host installs on its own are filtered out by the "p." prefix.
			if (a.packageName.startsWith("p.")) ours.add(a.appName);
		}
		assertEquals(Arrays.asList("Maps", "Zed", "calc"), ours);
	}
}
