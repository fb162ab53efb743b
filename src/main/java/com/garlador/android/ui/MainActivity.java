package com.garlador.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garlador.android.ui.fragments.PasswordFragment;
import com.garlador.android.ui.fragments.SettingsFragment;
import com.garlador.android.utils.UIHelpers;

/**
 * The launcher: the settings open after an admin login.
 */
public class MainActivity extends FragmentActivity implements UnblockListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			UIHelpers.showFragment(this, new PasswordFragment());
		}
	}

	@Override
	public void onUnblock() {
		UIHelpers.showFragment(this, new SettingsFragment());
	}
}
