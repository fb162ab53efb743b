package com.garlador.android.ui;

/**
 * Implemented by the activities that host PasswordFragment: called after an accepted admin login.
 */
public interface UnblockListener {
	void onUnblock();
}
