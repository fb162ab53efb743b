package com.garlador.android.model.entity.items;

import java.util.List;

/**
 * A blocking category: the apps (package names) and sites (hosts) that it blocks.
 */
public class Category {
	public String CategoryName;
	public List<String> apps;
	public List<String> sites;
}
