package com.garlador.android.model;

import com.garlador.android.model.entity.response.AuthResponse;
import com.google.gson.Gson;

public class ProfileManager {
	/**
	 * The device's user, stored as the JSON of an AuthResponse when the device was set up.
	 */
	private static final String USER = "user";

	/**
	 * @return the device's stored user, or null
	 */
	public static AuthResponse getUser() {
		String json = PrefManager.prefs().getString(USER, null);
		return json == null ? null : new Gson().fromJson(json, AuthResponse.class);
	}
}
