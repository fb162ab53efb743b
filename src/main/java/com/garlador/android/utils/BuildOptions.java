/*
 * Reports whether the running app is debuggable, by testing the debuggable flag in its application
 * info.
 */
package com.garlador.android.utils;

import android.content.pm.ApplicationInfo;

import com.garlador.android.App;

public class BuildOptions {

	/**
	 * @return true only in a debuggable build
	 */
	public static boolean addDebugOptions() {
		return (App.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
