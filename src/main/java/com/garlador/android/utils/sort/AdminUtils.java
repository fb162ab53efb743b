/*
 * Device-admin and uninstall helpers. Enabling opens the system's add-admin screen for
 * AdminReceiver. Disabling removes that same component from the active admins. Uninstalling opens
 * the system delete screen for this app's package. Enable and disable build the same
 * ComponentName, so the component that gets removed is the one that was added.
 */
package com.garlador.android.utils.sort;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garlador.android.receiver.AdminReceiver;

public class AdminUtils {

	/**
	 * Asks the system to make AdminReceiver a device admin.
	 */
	public static void enableAdminPermission(Activity activity) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		// The extra names the component to activate; the user still has to confirm on the system
		// screen.
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent(activity));
		activity.startActivity(intent);
	}

	public static void disableAdminPermission(Activity activity) {
		DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
		dpm.removeActiveAdmin(getAdminComponent(activity));
	}

	/**
	 * Asks the system to uninstall this app.
	 */
	public static void uninstallApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + context.getPackageName()));
		// NEW_TASK is required because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static ComponentName getAdminComponent(Context context) {
		return new ComponentName(context, AdminReceiver.class);
	}
}
