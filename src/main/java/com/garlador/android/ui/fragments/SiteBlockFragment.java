/*
 * Shows the screen for a blocked site, using the same layout as the blocked-application screen.
 * Setup reads the stored blocked URL and fills the text with its host and the host's block
 * category. Allow asks the hosting SiteBlockActivity for an unblock, while close clears the stored
 * URL and goes to the home screen.
 */
package com.garlador.android.ui.fragments;

import aljx.java.util.debug.Tracer;

import android.content.Intent;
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

import com.garlador.android.R;
import com.garlador.android.model.CategoryManager;
import com.garlador.android.model.entity.items.Category;
import com.garlador.android.ui.SiteBlockActivity;
import com.garlador.android.utils.RS;
import com.garlador.android.utils.UrlUtils;

public class SiteBlockFragment extends Fragment {
	@InjectView(R.id.tvText)
	TextView tvText;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.application_blocked, container, false);
		ButterKnife.inject(this, rootView);
		setupUi();
		return rootView;
	}

	private void setupUi() {
		String url = RS.BLOCKED_URL.get();
		Tracer.print("get url = " + url);
		// With no stored URL, the activity is closed instead of showing an empty message.
		if (TextUtils.isEmpty(url)) {
			getActivity().finish();
		} else {
			// Both the text and the category lookup use the host rather than the full URL.
			String host = UrlUtils.getHost(url);
			// The category name stays empty when no block category matches the host.
			String categoryName = "";
			Category blockCategory = CategoryManager.getSiteBlockCategory(host);
			if (blockCategory != null) {
				categoryName = blockCategory.CategoryName;
			}
			tvText.setText(getString(R.string.item_blocked_text, host, categoryName));
		}
	}

	/**
	 * Does nothing here; the text is set only once, in setupUi when the view is created.
	 */
	public void update() {
	}


	@OnClick(R.id.btnAllow)
	void btnAllow() {
		((SiteBlockActivity) getActivity()).askUnblock();
	}

	@OnClick(R.id.btnClose)
	void btnClose() {
		// The stored URL is cleared before the home screen is launched and this activity is
		// finished.
		RS.BLOCKED_URL.remove();
		final Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
		getActivity().finish();
	}

}
