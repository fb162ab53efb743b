package com.garlador.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garlador.android.ui.fragments.AppBlockFragment;
import com.garlador.android.ui.fragments.PasswordFragment;
import com.garlador.android.utils.RS;
import com.garlador.android.utils.UIHelpers;

/**
 * Shows the blocked app stored in RS.BLOCKED_APP; an admin login lifts the block.
 */
public class ApplicationBlockActivity extends FragmentActivity implements UnblockListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			UIHelpers.showFragment(this, createBlockFragment());
		}
	}

	protected Fragment createBlockFragment() {
		return new AppBlockFragment();
	}

	protected RS blockedItem() {
		return RS.BLOCKED_APP;
	}

	public void askUnblock() {
		UIHelpers.showFragment(this, new PasswordFragment());
	}

	@Override
	public void onUnblock() {
		blockedItem().remove();
		finish();
	}
}
