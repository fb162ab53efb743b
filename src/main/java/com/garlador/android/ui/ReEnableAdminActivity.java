package com.garlador.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garlador.android.model.PrefManager;
import com.garlador.android.receiver.AdminReceiver;
import com.garlador.android.ui.fragments.PasswordFragment;
import com.garlador.android.utils.UIHelpers;

/**
 * Started when device-admin rights are dropped: re-enable them, or an admin's login consents to
 * leaving them off.
 */
public class ReEnableAdminActivity extends FragmentActivity implements UnblockListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			UIHelpers.showFragment(this, new PasswordFragment());
		}
	}

	@Override
	public void onUnblock() {
		PrefManager.setAdminInPast(false);
		AdminReceiver.isAdminInPast.set(false);
		finish();
	}
}
