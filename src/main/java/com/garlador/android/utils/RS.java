/*
 * Each constant names one stored string: get reads it and remove deletes the shared preference
 * whose key is the constant's name().
 */
package com.garlador.android.utils;

import com.garlador.android.model.PrefManager;

/**
 * Stored values, each kept in the app's SharedPreferences under its own name.
 */
public enum RS {
	/** the package name of the app that is blocked now */
	BLOCKED_APP,
	/** the URL of the site that is blocked now */
	BLOCKED_URL;

	public String get() {
		// Returns null when nothing is stored under this name.
		return PrefManager.prefs().getString(name(), null);
	}

	public void remove() {
		PrefManager.prefs().edit().remove(name()).commit();
	}
}
