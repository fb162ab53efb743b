/*
 * Tests the login on MainActivity against the API server, with the admin of company 7 stored. A
 * successful login reveals the settings and loads the options, which sets done_at_GET_OPTIONS and
 * may store usage_limits. Every refusal shows the generic error toast, dismisses the progress
 * dialog and keeps the settings hidden. The tests cover wrong credentials, a server that is down,
 * a missing stored user and an empty field.
 */
package com.garlador.android.ui;

import static com.garlador.android.AppTestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import apistub.ApiServerStub;

import com.garlador.android.R;
import com.garlador.android.model.entity.response.AuthResponse;
import com.garlador.android.net.ApiHelper;
import com.garlador.android.net.Response;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private ApiServerStub server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		storeUser(PARENT, "7");
	}

	@After
	public void tearDown() {
		// The server-down test stops the server itself and sets it to null, so it is skipped here.
		if (server != null) {
			server.stop();
		}
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * toasts is the running count of toasts shown in the test, so the three refusals in one test
	 * pass 1, 2 and 3. getLatestDialog is expected non-null, so a progress dialog was shown and
	 * then dismissed.
	 */
	private void assertRefused(MainActivity activity, int toasts) throws Exception {
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts));
		assertEquals(activity.getString(R.string.error_something_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(activity.findViewById(R.id.btnControlPanel));
	}

	@Test
	public void adminUnlocksSettings() throws Exception {
		MainActivity activity = start();
		assertEquals(activity.getString(R.string.msg_unlock_settings), text(activity, R.id.tvMessage));
		// The email field starts filled from the stored user.
		assertEquals(PARENT, text(activity, R.id.main_edt_email));

		logIn(activity, PARENT, "parent-pass");
		assertTrue(waitFor(() -> activity.findViewById(R.id.btnControlPanel) != null));
		assertNull(activity.findViewById(R.id.btnUnlock));
		// A positive value shows the options were fetched. The 120 daily minutes come from the
		// server's answer for this login.
		assertTrue(prefs().getLong("done_at_GET_OPTIONS", 0) > 0);
		assertEquals(120, JsonParser.parseString(getString("usage_limits"))
				.getAsJsonObject().get("daily_minutes").getAsInt());
	}

	@Test
	public void wrongPasswordNonAdminAndOtherCompanysAdminAreRefused() throws Exception {
		MainActivity activity = start();
		// The three logins are expected to fail in turn: a wrong password, a user who is not an
		// admin, and an admin of a company other than the stored 7.
		logIn(activity, PARENT, "wrong-pass");
		assertRefused(activity, 1);
		logIn(activity, "child@family.example", "child-pass");
		assertRefused(activity, 2);
		logIn(activity, "admin@school.example", "school-pass");
		assertRefused(activity, 3);
		// No refusal leads to an options fetch.
		assertFalse(prefs().contains("done_at_GET_OPTIONS"));
	}

	@Test
	public void loginNotAskedToRefreshLimitsLoadsNone() throws Exception {
		MainActivity activity = start();
		// This login succeeds and the options are fetched, but the answer does not ask for a
		// limits refresh, so usage_limits is never written.
		logIn(activity, "other.parent@family.example", "other-pass");
		assertTrue(waitFor(() -> activity.findViewById(R.id.btnControlPanel) != null));
		assertTrue(prefs().contains("done_at_GET_OPTIONS"));
		assertNull(getString("usage_limits"));
	}

	@Test
	public void serverDownGivesUnsuccessfulResponseAndTheToast() throws Exception {
		server.stop();
		server = null;
		// Called directly, authorize gives an unsuccessful Response with null data rather than
		// throwing.
		Response<AuthResponse> response = ApiHelper.authorize(RuntimeEnvironment.getApplication(), PARENT, "parent-pass");
		assertFalse(response.isSuccessful());
		assertNull(response.getData());

		MainActivity activity = start();
		logIn(activity, PARENT, "parent-pass");
		assertRefused(activity, 1);
	}

	@Test
	public void noStoredUserRefusesTheLogin() throws Exception {
		// Without a stored user, the right password is still refused.
		prefs().edit().remove("user").commit();
		MainActivity activity = start();
		logIn(activity, PARENT, "parent-pass");
		assertRefused(activity, 1);
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		MainActivity activity = start();
		logIn(activity, PARENT, "");
		// Draining the loader first makes the following "nothing happened" assertions meaningful:
		// no dialog, no toast and no settings.
		flushLoader();
		EditText password = activity.findViewById(R.id.main_edt_password);
		assertEquals(activity.getString(R.string.error_field_empty), String.valueOf(password.getError()));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(activity.findViewById(R.id.btnControlPanel));
	}
}
