/*
 * Drives ApplicationBlockActivity and SiteBlockActivity. Each reads the blocked package from
 * BLOCKED_APP or the blocked URL from BLOCKED_URL, finds a label or host and its category in
 * CATEGORIES, and shows "X is blocked: Category". Allow followed by the admin's login finishes the
 * screen and clears the key. Close clears the key, starts the home screen and finishes. setUp
 * stores the admin user and the categories, and starts the server the login talks to.
 */
package com.garlador.android.ui;

import static com.garlador.android.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import apistub.ApiServerStub;

import com.garlador.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockScreensTest {
	/**
	 * Each category lists both apps and sites, so the app screen and the site screen share the
	 * same data.
	 */
	static final String CATEGORIES = "[{\"CategoryName\":\"Games\",\"apps\":[\"com.example.game\"],"
			+ "\"sites\":[\"games.example.com\"]},{\"CategoryName\":\"Social networks\","
			+ "\"apps\":[\"com.example.chat\"],\"sites\":[\"social.example.com\"]}]";
	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServerStub server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		storeUser(PARENT, "7");
		putString("categories", CATEGORIES);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void allowAndLogIn(Activity activity, String message) throws Exception {
		click(activity, R.id.btnAllow);
		assertEquals(message, text(activity, R.id.tvMessage));
		logIn(activity, PARENT, "parent-pass");
		// The login goes through the server, so finishing is waited for rather than checked at
		// once.
		assertTrue(waitFor(activity::isFinishing));
	}

	private void closeGoesHome(Activity activity, String key) {
		click(activity, R.id.btnClose);
		assertNull(getString(key));
		// Takes the next intent the app started since the last one was taken, so the home intent
		// must be that next start.
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void appBlockShowsAppAndCategoryThenAllowsOrCloses() throws Exception {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.nonLocalizedLabel = "Space Game";
		// The label comes from nonLocalizedLabel. com.example.chat below is never installed, so
		// its name shows as "unknown" while its category is still found by package name.
		shadowOf(app.getPackageManager()).installPackage(game);
		putString("BLOCKED_APP", "com.example.game");
		Activity blocked = Robolectric.buildActivity(ApplicationBlockActivity.class).setup().get();
		assertEquals("Space Game is blocked: Games", text(blocked, R.id.tvText));
		allowAndLogIn(blocked, "Log in as the administrator to allow Space Game (Games)");
		assertNull(getString("BLOCKED_APP"));

		putString("BLOCKED_APP", "com.example.chat");
		Activity unknown = Robolectric.buildActivity(ApplicationBlockActivity.class).setup().get();
		assertEquals("unknown is blocked: Social networks", text(unknown, R.id.tvText));
		closeGoesHome(unknown, "BLOCKED_APP");
	}

	@Test
	public void siteBlockShowsHostAndCategoryThenAllowsOrCloses() throws Exception {
		// The scheme, port and path are dropped before the lookup, and only the host is displayed.
		putString("BLOCKED_URL", "https://social.example.com:8443/feed?page=2");
		Activity blocked = Robolectric.buildActivity(SiteBlockActivity.class).setup().get();
		assertEquals("social.example.com is blocked: Social networks", text(blocked, R.id.tvText));
		allowAndLogIn(blocked, "Log in as the administrator to allow social.example.com (Social networks)");
		assertNull(getString("BLOCKED_URL"));

		// A URL without a scheme gives the same host lookup.
		putString("BLOCKED_URL", "games.example.com/play");
		Activity games = Robolectric.buildActivity(SiteBlockActivity.class).setup().get();
		assertEquals("games.example.com is blocked: Games", text(games, R.id.tvText));
		closeGoesHome(games, "BLOCKED_URL");

		// BLOCKED_URL was cleared by the close above, so the screen finishes as soon as it is
		// created.
		assertTrue(Robolectric.buildActivity(SiteBlockActivity.class).setup().get().isFinishing());
	}
}
