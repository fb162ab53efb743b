/*
 * A settings screen with four actions: open a control panel page in a browser, reload options from
 * the server on the App.loader queue, remove the app, and send logs. Each action is a click
 * handler bound by ButterKnife after inflation, and the fragment keeps no state of its own.
 */
package com.garlador.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlador.android.App;
import com.garlador.android.R;
import com.garlador.android.model.AppStateManager;
import com.garlador.android.model.PrefManager;
import com.garlador.android.model.ScheduleManager;
import com.garlador.android.receiver.AdminReceiver;
import com.garlador.android.service.AppService;
import com.garlador.android.utils.sort.AdminUtils;

import java.util.concurrent.Callable;

public class SettingsFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_main, container, false);
		// The bound views are only click targets; none are kept as fields.
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@OnClick(R.id.btnControlPanel)
	void btnControlPanel() {
		AppService.openPageInBrowser(getActivity(), "com.android.browser",
				"https://www.vendor.example/time?mode=print_cp_dashboard");
	}

	@OnClick(R.id.btnReloadInfo)
	void btnReloadInfo() {
		App.loader.addTask(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				// The server fetch runs as a Callable on the loader rather than in the click
				// handler, and its result is discarded.
				ScheduleManager.getOptionsFromServer();
				return null;
			}
		});

	}


	@OnClick(R.id.btnRemoveApp)
	void btnRemoveApp() {
		final FragmentActivity activity = getActivity();
		// The admin-in-past flag is cleared both in preferences and in AdminReceiver's in-memory
		// flag before admin permission is dropped.
		PrefManager.setAdminInPast(false);
		AdminReceiver.isAdminInPast.set(false);
		AdminUtils.disableAdminPermission(activity);
		activity.finish();
		// The uninstall is started with the application context, which outlives the activity that
		// has just been finished.
		AdminUtils.uninstallApp(App.getContext());
	}


	@OnClick(R.id.sendLogs)
	void sendLogs() {
		// The application context is passed rather than the activity.
		AppStateManager.sendLogs(App.getContext());
	}

}
