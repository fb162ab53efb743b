/*
 * Covers the path that re-enables device-admin rights. AdminReceiver.isAdminInPast is a static
 * flag that goes with the admin_in_past preference. On the admin-disabled broadcast, the receiver
 * starts ReEnableAdminActivity only when that flag is set. The activity either asks for admin
 * rights with ACTION_ADD_DEVICE_ADMIN naming AdminReceiver, or, after the admin's login, clears
 * both the flag and the preference and finishes.
 */
package com.garlador.android.ui;

import static com.garlador.android.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class ReEnableAdminTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServerStub server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void reEnableAsksForAdminRightsOrAdminLoginLeavesThemOff() throws Exception {
		storeUser(PARENT, "7");
		prefs().edit().putBoolean("admin_in_past", true).commit();
		// The flag is static and outlives a test, so each test sets it before relying on it.
		AdminReceiver.isAdminInPast.set(true);
		ReEnableAdminActivity activity = Robolectric.buildActivity(ReEnableAdminActivity.class).setup().get();
		assertEquals(activity.getString(R.string.reenable_admin_msg), text(activity, R.id.tvMessage));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnReenable).getVisibility());

		click(activity, R.id.btnReenable);
		Intent add = shadowOf(app).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
		// The request must name the AdminReceiver component of this app as the admin to add.
		assertEquals(new ComponentName(app, AdminReceiver.class),
				add.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		logIn(activity, PARENT, "parent-pass");
		assertTrue(waitFor(activity::isFinishing));
		// The default true means this passes only if false was written, not if the key was merely
		// removed.
		assertFalse(prefs().getBoolean("admin_in_past", true));
		assertFalse(AdminReceiver.isAdminInPast.get());
	}

	@Test
	public void droppedRightsAskForReEnableOnlyWhenAdminInPast() {
		Intent disabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
		AdminReceiver.isAdminInPast.set(false);
		new AdminReceiver().onReceive(app, disabled);
		// Null means the receiver started no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		AdminReceiver.isAdminInPast.set(true);
		new AdminReceiver().onReceive(app, disabled);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ReEnableAdminActivity.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a receiver's context, rather than from an activity, requires
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
