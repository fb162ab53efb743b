package com.garlador.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.ApiServerStub;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the API stand-in at the app's base URL, the device's state
 * where the app keeps it, and waiting for the app's background work.
 */
public final class AppTestSupport {
	public static final File UPLOADS = new File("target/stub-uploads");

	private AppTestSupport() {
	}

	public static ApiServerStub startServer() throws Exception {
		String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
		return ApiServerStub.start(baseUrl, new File("stubs/api-data.json"), UPLOADS);
	}

	/** Stores the device's user as the app keeps it. */
	public static void storeUser(String email, String companyId) {
		String json = "{\"hash\":\"h\",\"admin\":1,\"company_id\":\"" + companyId
				+ "\",\"authInfo\":{\"email\":\"" + email + "\"}}";
		putString("user", json);
	}

	public static void putString(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString(key, value).commit();
	}

	public static String getString(String key) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(key, null);
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The texts that the view shows, one a line. */
	public static String textsOf(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			sb.append(text).append('\n');
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(textsOf(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
