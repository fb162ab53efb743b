package com.garlador.android.utils;

import android.net.Uri;

import java.util.regex.Pattern;

public class UrlUtils {
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://");

	/**
	 * @return the URL's host; a URL without a scheme is taken as http
	 */
	public static String getHost(String url) {
		String withScheme = SCHEME.matcher(url).find() ? url : "http://" + url;
		return Uri.parse(withScheme).getHost();
	}
}
