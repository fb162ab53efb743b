package com.garlador.android.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garlador.android.App;

/**
 * The app's stored state lives in its default SharedPreferences.
 */
public class PrefManager {
	private static final String ADMIN_IN_PAST = "admin_in_past";

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(App.getContext());
	}

	public static boolean isAdminInPast() {
		return prefs().getBoolean(ADMIN_IN_PAST, false);
	}

	public static void setAdminInPast(boolean adminInPast) {
		prefs().edit().putBoolean(ADMIN_IN_PAST, adminInPast).commit();
	}
}
