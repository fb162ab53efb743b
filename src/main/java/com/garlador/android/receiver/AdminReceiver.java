package com.garlador.android.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlador.android.model.PrefManager;
import com.garlador.android.ui.ReEnableAdminActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdminReceiver extends DeviceAdminReceiver {
	/**
	 * Set while the app has been a device admin; seeded from the stored flag.
	 */
	public static final AtomicBoolean isAdminInPast = new AtomicBoolean(PrefManager.isAdminInPast());

	@Override
	public void onEnabled(Context context, Intent intent) {
		PrefManager.setAdminInPast(true);
		isAdminInPast.set(true);
	}

	/**
	 * Rights dropped by anyone but the settings' own removal ask for them back.
	 */
	@Override
	public void onDisabled(Context context, Intent intent) {
		if (isAdminInPast.get()) {
			Intent reEnable = new Intent(context, ReEnableAdminActivity.class);
			reEnable.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(reEnable);
		}
	}
}
