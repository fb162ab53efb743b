/*
 * Shows a long-duration toast with the given text.
 */
package com.garlador.android.utils.sort;

import android.content.Context;
import android.widget.Toast;

public class UIUtils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
