package com.garlador.android.model;

import aljx.java.util.debug.Tracer;

import com.garlador.android.App;
import com.garlador.android.model.entity.response.AuthResponse;
import com.garlador.android.net.ApiHelper;
import com.garlador.android.net.Response;
import com.google.gson.JsonElement;

public class ReportManager {
	private static final String USAGE_LIMITS = "usage_limits";

	/**
	 * Fetches the usage limits of the stored user's company and stores them as the server gave
	 * them.
	 */
	public static void loadUsageLimits() {
		AuthResponse user = ProfileManager.getUser();
		if (user == null) {
			Tracer.e("No stored user, no limits to load");
			return;
		}
		Response<JsonElement> response = ApiHelper.getUsageLimits(App.getContext(), user.company_id);
		if (response.isSuccessful() && response.getData() != null) {
			PrefManager.prefs().edit().putString(USAGE_LIMITS, response.getData().toString()).commit();
		}
	}
}
