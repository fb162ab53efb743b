/*
 * Shows the screen for a blocked application. After the layout is inflated and its views are
 * bound, update reads the stored blocked package name and fills the text with that app's label and
 * its block category. The allow button hands off to the hosting ApplicationBlockActivity to ask
 * for an unblock. The close button clears the stored package and sends the user to the home
 * screen.
 */
package com.garlador.android.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garlador.android.App;
import com.garlador.android.R;
import com.garlador.android.model.CategoryManager;
import com.garlador.android.model.entity.items.Category;
import com.garlador.android.ui.ApplicationBlockActivity;
import com.garlador.android.utils.RS;

public class AppBlockFragment extends Fragment {
	@InjectView(R.id.tvText)
	TextView tvText;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.application_blocked, container, false);
		// Views must be bound before update runs, because update writes to tvText.
		ButterKnife.inject(this, rootView);
		update();
		return rootView;
	}

	public void update() {
		String appForBlock = RS.BLOCKED_APP.get();
		boolean haveAppForBlock = !TextUtils.isEmpty(appForBlock);
		// With no stored package, tvText is not written and keeps whatever the layout gave it.
		if (haveAppForBlock) {
			final PackageManager pm = App.getContext().getPackageManager();
			CharSequence packageLabel;
			try {
				packageLabel = pm.getApplicationLabel(
						pm.getApplicationInfo(appForBlock, 0));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// A package that cannot be found still gets a message, with "unknown" as its
				// label.
				packageLabel = "unknown";
			}
			String categoryName = "";
			// The category name stays empty when no block category matches the package.
			Category blockCategory = CategoryManager.getAppBlockCategory(appForBlock);
			if (blockCategory != null) {
				categoryName = blockCategory.CategoryName;
			}
			tvText.setText(getString(R.string.item_blocked_text, packageLabel, categoryName));
		}
	}


	@OnClick(R.id.btnAllow)
	void btnAllow() {
		((ApplicationBlockActivity) getActivity()).askUnblock();
	}

	@OnClick(R.id.btnClose)
	void btnClose() {
		// The stored package is cleared first. Then the home screen is launched before this
		// activity finishes, so the user lands on the launcher.
		RS.BLOCKED_APP.remove();
		final Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
		getActivity().finish();
	}

}
