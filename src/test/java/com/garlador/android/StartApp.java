/*
 * Runs the app's start and prints what each screen shows instead of asserting. It stores an admin
 * of company 7 and starts the API server. It builds MainActivity and prints the launcher's texts,
 * then enters only the password, since the email field is already filled from the stored user.
 * After clicking Unlock it waits up to 10 s for the settings' btnReloadInfo and prints again. The
 * server is stopped in finally even when a step throws.
 */
package com.garlador.android;

import android.view.View;
import android.widget.EditText;

import apistub.ApiServerStub;

import com.garlador.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: a device whose stored user is an admin of company 7 opens the
 * launcher activity with the API stand-in running, logs in, and prints each screen.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.storeUser("parent@family.example", "7");
		ApiServerStub server = AppTestSupport.startServer();
		try {
			final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			View content = activity.findViewById(android.R.id.content);
			System.out.println("=== The launcher shows:\n" + AppTestSupport.textsOf(content));

			((EditText) activity.findViewById(R.id.main_edt_password)).setText("parent-pass");
			// This click is not followed by an idle; waitFor below runs the main looper.
			activity.findViewById(R.id.btnUnlock).performClick();
			// The result is ignored, so a failed login still prints the screen as it stands.
			AppTestSupport.waitFor(() -> activity.findViewById(R.id.btnReloadInfo) != null);
			System.out.println("=== After the admin's login:\n"
					+ AppTestSupport.textsOf(activity.findViewById(android.R.id.content)));
		} finally {
			server.stop();
		}
	}
}
