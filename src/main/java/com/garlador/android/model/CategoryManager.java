package com.garlador.android.model;

import com.garlador.android.model.entity.items.Category;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

public class CategoryManager {
	private static final String CATEGORIES = "categories";

	public static void saveCategories(List<Category> categories) {
		PrefManager.prefs().edit().putString(CATEGORIES, new Gson().toJson(categories)).commit();
	}

	/**
	 * @return the stored category that blocks the package, or null
	 */
	public static Category getAppBlockCategory(String packageName) {
		for (Category category : getCategories()) {
			if (category.apps != null && category.apps.contains(packageName)) {
				return category;
			}
		}
		return null;
	}

	/**
	 * @return the stored category that blocks the host, or null
	 */
	public static Category getSiteBlockCategory(String host) {
		for (Category category : getCategories()) {
			if (category.sites != null && category.sites.contains(host)) {
				return category;
			}
		}
		return null;
	}

	private static List<Category> getCategories() {
		String json = PrefManager.prefs().getString(CATEGORIES, null);
		if (json == null) {
			return Collections.emptyList();
		}
		return new Gson().fromJson(json, new TypeToken<List<Category>>() {}.getType());
	}
}
