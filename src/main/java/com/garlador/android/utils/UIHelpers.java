/*
 * Two small view helpers: one hides the soft keyboard for the window that holds a view, and the
 * other swaps a fragment into an activity's root content container.
 */
package com.garlador.android.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIHelpers {

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token ties the hide request to that view's window; flags 0 adds no
		// extra hide condition.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Shows the fragment as the activity's whole content, in place of the one shown before.
	 */
	public static void showFragment(FragmentActivity activity, Fragment fragment) {
		// replace first removes whatever fragment occupies android.R.id.content; commit schedules
		// the transaction rather than running it at once.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
	}
}
