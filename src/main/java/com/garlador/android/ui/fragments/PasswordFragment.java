/*
 * Asks for an email and password to unlock, and sets its message from the type of the hosting
 * activity: MainActivity, ReEnableAdminActivity, or the blocked site or app stored under the block
 * keys. Pressing unlock, or the keyboard's done action, validates both fields, shows a progress
 * dialog the user cannot cancel and queues a background authorize call on App.loader. The
 * background step accepts the login only when it succeeds for an admin (admin equal to 1) of the
 * same company as the stored user. The UI step then calls the activity's onUnblock only when the
 * accepted response carries a non-empty hash, so the host activity must implement UnblockListener.
 */
package com.garlador.android.ui.fragments;

import aljx.java.util.debug.Tracer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garlador.android.App;
import com.garlador.android.R;
import com.garlador.android.model.CategoryManager;
import com.garlador.android.model.ProfileManager;
import com.garlador.android.model.ReportManager;
import com.garlador.android.model.ScheduleManager;
import com.garlador.android.model.entity.common.Schedule;
import com.garlador.android.model.entity.items.Category;
import com.garlador.android.model.entity.response.AuthResponse;
import com.garlador.android.net.ApiHelper;
import com.garlador.android.net.Response;
import com.garlador.android.ui.ApplicationBlockActivity;
import com.garlador.android.ui.MainActivity;
import com.garlador.android.ui.ReEnableAdminActivity;
import com.garlador.android.ui.SiteBlockActivity;
import com.garlador.android.ui.UnblockListener;
import com.garlador.android.ui.widget.ValidatedEditText;
import com.garlador.android.utils.BuildOptions;
import com.garlador.android.utils.RS;
import com.garlador.android.utils.UIHelpers;
import com.garlador.android.utils.UrlUtils;
import com.garlador.android.utils.sort.AdminUtils;
import com.garlador.android.utils.sort.UIUtils;

public class PasswordFragment extends Fragment {

	@InjectView(R.id.main_edt_email)
	ValidatedEditText edtEmail;
	@InjectView(R.id.main_edt_password)
	ValidatedEditText edtPassword;

	/**
	 * Created in btnUnlock and dismissed in the task's onPostExecute, so the two steps share it
	 * through this field.
	 */
	private ProgressDialog progressDialog;
	@InjectView(R.id.btnReenable)
	View btnReenable;
	@InjectView(R.id.tvMessage)
	TextView tvMessage;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.unlock_password, container, false);
		ButterKnife.inject(this, rootView);
		setupUi();
		return rootView;
	}

	private void setupUi() {
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The done key acts like the unlock button. Exceptions are logged, and returning
				// false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					try {
						btnUnlock();
					} catch (Exception e) {
						Tracer.e(e);
					}
				}
				return false;
			}
		});
		// Any failure reading the stored user, including a null user, leaves the email field
		// unchanged.
		try {
			final AuthResponse auth = ProfileManager.getUser();
			edtEmail.setText(auth.authInfo.email);
		} catch (Exception e) {
		}

		// When debug options are on, both fields are overwritten with fixed values.
		if (BuildOptions.addDebugOptions()) {
			edtEmail.setText("tester@mail.example");
			edtPassword.setText("YOUR_PASSWORD");
		}
		// With an email already filled in, focus goes straight to the password.
		if (edtEmail.getText().toString().length() > 0) {
			edtPassword.requestFocus();
		}



		final FragmentActivity activity = getActivity();
		Tracer.print("activity = " + activity);
		// The branches are checked in order and at most one applies; an activity of any other type
		// gets none of these settings.
		if (activity instanceof MainActivity) {
			//Unlock options
			btnReenable.setVisibility(View.GONE);
			tvMessage.setText(getString(R.string.msg_unlock_settings));

		} else if (activity instanceof ReEnableAdminActivity) {
			//Admin permissions was disabled, need login to re_enable..
			btnReenable.setVisibility(View.VISIBLE);
			tvMessage.setText(getString(R.string.reenable_admin_msg));

		} else if (activity instanceof SiteBlockActivity) {
			btnReenable.setVisibility(View.GONE);
			final String url = RS.BLOCKED_URL.get();
			// Without a stored URL there is nothing to unlock, so the activity is closed and
			// tvMessage is left as it is.
			if (TextUtils.isEmpty(url)) {
				getActivity().finish();
			} else {
				// The message and the category lookup both use the host that UrlUtils.getHost
				// extracts, not the full URL.
				String host = UrlUtils.getHost(url);
				String categoryName = "";
				Category blockCategory = CategoryManager.getSiteBlockCategory(host);
				if (blockCategory != null) {
					categoryName = blockCategory.CategoryName;
				}
				tvMessage.setText(getString(R.string.msg_unlock_app_or_site, host, categoryName));
			}
		} else if (activity instanceof ApplicationBlockActivity) {
			btnReenable.setVisibility(View.GONE);
			edtEmail.setVisibility(View.VISIBLE);
			edtPassword.setVisibility(View.VISIBLE);
			String appForBlock = RS.BLOCKED_APP.get();

			boolean haveAppForBlock = !TextUtils.isEmpty(appForBlock);
			// As in the site branch, having no stored package closes the activity.
			if (!haveAppForBlock) {
				getActivity().finish();
			} else {
				final PackageManager pm = App.getContext().getPackageManager();
				CharSequence packageLabel;
				try {
					packageLabel = pm.getApplicationLabel(
							pm.getApplicationInfo(appForBlock, 0));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// A package that cannot be found is shown as "unknown".
					packageLabel = "unknown";
				}
				String categoryName = "";
				Category blockCategory = CategoryManager.getAppBlockCategory(appForBlock);
				if (blockCategory != null) {
					categoryName = blockCategory.CategoryName;
				}
				tvMessage.setText(getString(R.string.msg_unlock_app_or_site, packageLabel, categoryName));
			}
		}
	}

	/**
	 * Returns the hosting activity, which getActivity gives as null once the fragment is detached.
	 */
	private Context getContext() {
		return getActivity();
	}

	@OnClick(R.id.btnReenable)
	void btnReenable() {
		AdminUtils.enableAdminPermission(getActivity());
	}


	@OnClick(R.id.btnUnlock)
	void btnUnlock() {
		UIHelpers.hideKeyboard(edtPassword);
		// Nothing is shown or sent unless both fields pass validateAll.
		if (ValidatedEditText.validateAll(true, edtEmail, edtPassword)) {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage(getString(R.string.msg_authorization));
			progressDialog.setIndeterminate(true);
			// Because it cannot be cancelled, the dialog stays up until onPostExecute dismisses
			// it.
			progressDialog.setCancelable(false);
			progressDialog.show();

			String email = edtEmail.getText().toString();
			String password = edtPassword.getText().toString();
			auth(email, password);
		}
	}

	private void auth(final String email, final String password) {
		// company_id is taken from the stored user before the task runs; the background check
		// compares the login against it. Without a stored user it is null, so a company's admin
		// is refused.
		final AuthResponse user = ProfileManager.getUser();
		final String company_id = user == null ? null : user.company_id;
		Tracer.print("user = " + user);
		// doInBackground does the network call and the model updates. onPostExecute, which runs on
		// the UI thread, touches the dialog and the activity.
		App.loader.addTask(new AsyncTask<Void, Void, Response<AuthResponse>>() {
			@Override
			protected Response<AuthResponse> doInBackground(Void... params) {
				Response<AuthResponse> response = ApiHelper.authorize(getContext(), email, password);
				final AuthResponse authResponse = response.getData();
				Tracer.print("user = " + user);
				// Only an admin of the same company may unlock
				if (!response.isSuccessful() || authResponse == null || authResponse.admin != 1
						|| !TextUtils.equals(authResponse.company_id, company_id)) {
					// A refused login is replaced by a new empty Response, so the original data
					// with its hash is not passed on.
					response = new Response<>();
				} else {
					// Only an accepted login marks GET_OPTIONS done, and usage limits are reloaded
					// only when the response asks for a refresh.
					ScheduleManager.markActionDone(Schedule.ActionType.GET_OPTIONS);
					if (response.isRefreshLimits()) {
						ReportManager.loadUsageLimits();
					}
				}
				return response;
			}

			@Override
			protected void onPostExecute(Response<AuthResponse> response) {
				try {
					// The dialog may be null or already gone, so it is checked before dismissing.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Success needs a non-null response that is successful and whose data has a
					// non-empty hash. Anything else shows a generic error toast; for example, an
					// admin of another company gets the empty Response and so the toast.
					if (response != null && response.isSuccessful() && response.getData() != null
							&& !TextUtils.isEmpty(response.getData().hash)) {
						((UnblockListener) getActivity()).onUnblock();
					} else {
						UIUtils.showToast(getContext(), getString(R.string.error_something_wrong));
					}
				} catch (Exception e) {
					// A failed cast to UnblockListener, or a detached fragment, ends up here and
					// is logged instead of crashing.
					Tracer.e(e);
				}
			}
		});
	}

}
