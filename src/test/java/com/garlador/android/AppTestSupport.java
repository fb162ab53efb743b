/*
 * Shared helpers for the app's Robolectric tests and the StartApp run. A test starts the API
 * server at the URL from R.string.api_base_url, writes the stored user into the default shared
 * preferences, then drives MainActivity or another screen with click and logIn. Login work runs on
 * App.loader off the main thread and posts its results back to the main looper. That is why tests
 * wait with waitFor or flushLoader rather than asserting straight after a click.
 */
package com.garlador.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apistub.ApiServerStub;

import com.garlador.android.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the API stand-in at the app's base URL, the device's state
 * where the app keeps it, and waiting for the app's background work.
 */
public final class AppTestSupport {
	/**
	 * Resolved against the working directory; the server is given this directory for uploaded
	 * files.
	 */
	public static final File UPLOADS = new File("target/stub-uploads");
	/**
	 * The email of the stored admin that the tests log in as.
	 */
	public static final String PARENT = "parent@family.example";

	private AppTestSupport() {
	}

	public static ApiServerStub startServer() throws Exception {
		String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
		// The server takes its answers from stubs/api-data.json. Callers must stop it when done,
		// as the tests do in @After or finally.
		return ApiServerStub.start(baseUrl, new File("stubs/api-data.json"), UPLOADS);
	}

	/** Stores the device's user as the app keeps it. */
	public static void storeUser(String email, String companyId) {
		// The JSON is built by concatenation, so email and companyId must not contain quotes or
		// backslashes. The user is always stored as admin 1 with a fixed hash.
		String json = "{\"hash\":\"h\",\"admin\":1,\"company_id\":\"" + companyId
				+ "\",\"authInfo\":{\"email\":\"" + email + "\"}}";
		putString("user", json);
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static void putString(String key, String value) {
		// commit() writes synchronously, so the value is in place before the activity under test
		// reads it.
		prefs().edit().putString(key, value).commit();
	}

	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	public static String text(Activity activity, int id) {
		// Fails with a ClassCastException if the view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks and idles: else the next click, in this test or a later one, is dropped as a double click. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the credentials into the login that the activity shows and clicks Unlock. */
	public static void logIn(Activity activity, String email, String password) {
		((EditText) activity.findViewById(R.id.main_edt_email)).setText(email);
		((EditText) activity.findViewById(R.id.main_edt_password)).setText(password);
		// Returns right after the click. The login's network round trip is still pending, so
		// callers wait afterwards.
		click(activity, R.id.btnUnlock);
	}

	/** Waits for the work queued on App.loader so far, then runs what it posted to the main looper. */
	public static void flushLoader() throws Exception {
		// The 10 s bound turns a stuck loader into a TimeoutException rather than a hung test.
		App.loader.addTask(() -> null).get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher showing the settings after the stored admin's login; needs the stand-in. */
	public static MainActivity unlockSettings() throws Exception {
		// Company 7 matches the admin that the server accepts for this password in the login
		// tests.
		storeUser(PARENT, "7");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		logIn(activity, PARENT, "parent-pass");
		// btnControlPanel exists only once the settings are shown, so its appearance marks a
		// successful login.
		if (!waitFor(() -> activity.findViewById(R.id.btnControlPanel) != null)) {
			throw new AssertionError("the admin's login did not open the settings");
		}
		return activity;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of a 20 ms sleep give about 10 s, plus the time spent idling. On timeout it
		// returns false rather than throwing, so callers choose how to assert.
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
		// A hidden or gone view contributes nothing, and neither do any of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty field shows its hint instead, as the user would see it.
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
