/*
 * Robolectric tests that press settings buttons on MainActivity after unlocking settings, with the
 * API server stub started before each test and stopped after it. Each test checks what the click
 * leaves behind: the intents started, stored preferences, the device-admin state, the block
 * screen's text and the log zips uploaded to the stub.
 */
package com.garlador.android.ui;

import static com.garlador.android.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import apistub.ApiServerStub;

import com.garlador.android.R;
import com.garlador.android.receiver.AdminReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Both control-panel intents must carry exactly this URL, whichever browser handles them.
	 */
	private static final String PAGE = "https://www.vendor.example/time?mode=print_cp_dashboard";
	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServerStub server;

	@Before
	public void setUp() throws Exception {
		// A new server is started for every test, so no test depends on another's server.
		server = startServer();
	}

	@After
	public void tearDown() {
		// Stopping the server after each test frees it before the next setUp starts another.
		server.stop();
	}

	@Test
	public void controlPanelOpensPageInNamedBrowserElseAnyBrowser() throws Exception {
		MainActivity activity = unlockSettings();
		click(activity, R.id.btnControlPanel);
		// No activity is registered for the named browser yet, so the intent is expected to carry
		// no package, and any browser may open it.
		Intent any = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, any.getAction());
		assertEquals(PAGE, any.getDataString());
		assertNull(any.getPackage());

		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.android.browser";
		browser.activityInfo.name = "com.android.browser.BrowserActivity";
		// Once an activity resolves for the package-bound view intent, a second click must target
		// that browser package.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).setPackage("com.android.browser"), browser);
		click(activity, R.id.btnControlPanel);
		Intent named = shadowOf(app).getNextStartedActivity();
		assertEquals(PAGE, named.getDataString());
		assertEquals("com.android.browser", named.getPackage());
	}

	@Test
	public void reloadInfoStoresCompanyCategoriesThatBlockScreensShow() throws Exception {
		click(unlockSettings(), R.id.btnReloadInfo);
		// The categories are stored some time after the click, so the test polls until the value
		// appears.
		assertTrue(waitFor(() -> getString("categories") != null));
		assertFalse(getString("categories").contains("Video"));

		putString("BLOCKED_APP", "com.example.chat");
		ApplicationBlockActivity block = Robolectric.buildActivity(ApplicationBlockActivity.class).setup().get();
		// The test installs no app named com.example.chat, and the expected text calls it
		// "unknown".
		assertEquals("unknown is blocked: Social networks", text(block, R.id.tvText));
	}

	@Test
	public void removeAppDropsAdminRightsAndAsksToUninstall() throws Exception {
		MainActivity activity = unlockSettings();
		// The preference and the static flag are both set true, so the asserts below show that the
		// click clears each of them.
		prefs().edit().putBoolean("admin_in_past", true).commit();
		AdminReceiver.isAdminInPast.set(true);
		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		ComponentName admin = new ComponentName(app, AdminReceiver.class);
		// Making the receiver an active admin gives the removal admin rights that it must then
		// drop.
		shadowOf(dpm).setActiveAdmin(admin);

		click(activity, R.id.btnRemoveApp);
		assertFalse(prefs().getBoolean("admin_in_past", true));
		assertFalse(AdminReceiver.isAdminInPast.get());
		assertFalse(dpm.isAdminActive(admin));
		assertTrue(activity.isFinishing());
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.garlador.android", delete.getDataString());
	}

	@Test
	public void sendLogsUploadsZipWithDeviceReport() throws Exception {
		MainActivity activity = unlockSettings();
		// Names already in the upload folder are recorded first, so only the zip added by this
		// click is counted.
		List<String> before = Arrays.asList(UPLOADS.list());
		click(activity, R.id.sendLogs);
		// The upload is expected to be finished only after the loader work has been flushed.
		flushLoader();
		File[] added = UPLOADS.listFiles((dir, name) -> !before.contains(name));
		assertEquals(1, added.length);
		try (ZipFile zip = new ZipFile(added[0])) {
			String report = new String(zip.getInputStream(zip.getEntry("device_info.txt")).readAllBytes(),
					StandardCharsets.UTF_8);
			// Passing the report as the assert message shows its actual text when the prefix does
			// not match.
			assertTrue(report, report.startsWith("DEVICE: " + Build.MODEL + "\nANDROID VERSION: " + Build.VERSION.SDK_INT));
		}
	}
}
