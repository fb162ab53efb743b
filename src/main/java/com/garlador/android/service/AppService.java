package com.garlador.android.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppService {

	/**
	 * Views the URL in the given browser, or in any browser when that one isn't installed.
	 */
	public static void openPageInBrowser(Context context, String browserPackage, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage(browserPackage);
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent.setPackage(null);
		}
		context.startActivity(intent);
	}
}
