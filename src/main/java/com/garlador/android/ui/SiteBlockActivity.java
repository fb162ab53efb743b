package com.garlador.android.ui;

import android.support.v4.app.Fragment;

import com.garlador.android.ui.fragments.SiteBlockFragment;
import com.garlador.android.utils.RS;

/**
 * Shows the blocked site stored in RS.BLOCKED_URL; an admin login lifts the block.
 */
public class SiteBlockActivity extends ApplicationBlockActivity {

	@Override
	protected Fragment createBlockFragment() {
		return new SiteBlockFragment();
	}

	@Override
	protected RS blockedItem() {
		return RS.BLOCKED_URL;
	}
}
