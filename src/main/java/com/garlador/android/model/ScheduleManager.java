package com.garlador.android.model;

import aljx.java.util.debug.Tracer;

import com.garlador.android.App;
import com.garlador.android.model.entity.common.Schedule;
import com.garlador.android.model.entity.items.Category;
import com.garlador.android.model.entity.response.AuthResponse;
import com.garlador.android.net.ApiHelper;
import com.garlador.android.net.Response;

import java.util.List;

public class ScheduleManager {
	private static final String DONE_AT = "done_at_";

	/**
	 * Stores when the action was last done.
	 */
	public static void markActionDone(Schedule.ActionType actionType) {
		PrefManager.prefs().edit().putLong(DONE_AT + actionType.name(), System.currentTimeMillis()).commit();
	}

	/**
	 * Fetches the blocking categories of the stored user's company and stores them.
	 */
	public static void getOptionsFromServer() {
		AuthResponse user = ProfileManager.getUser();
		if (user == null) {
			Tracer.e("No stored user, no options to fetch");
			return;
		}
		Response<List<Category>> response = ApiHelper.getOptions(App.getContext(), user.company_id);
		if (response.isSuccessful() && response.getData() != null) {
			CategoryManager.saveCategories(response.getData());
			markActionDone(Schedule.ActionType.GET_OPTIONS);
		}
	}
}
