/*
 * Checks three app rules without a server. It validates the login fields of the inflated
 * unlock_password layout through ValidatedEditText.validateAll. It extracts hosts with
 * UrlUtils.getHost. It looks up categories in CategoryManager from the "categories" JSON kept in
 * shared preferences.
 */
package com.garlador.android;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;

import com.garlador.android.model.CategoryManager;
import com.garlador.android.ui.widget.ValidatedEditText;
import com.garlador.android.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static String error(ValidatedEditText field) {
		// Null means the field carries no error, which is how a passing field shows.
		return field.getError() == null ? null : field.getError().toString();
	}

	@Test
	public void loginFieldsMustBeFilledAndEmailWellFormed() {
		View login = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.unlock_password, null);
		ValidatedEditText email = login.findViewById(R.id.main_edt_email);
		ValidatedEditText password = login.findViewById(R.id.main_edt_password);

		// With true, each failing field gets its error text. Both empty fields get "Fill in this
		// field".
		assertFalse(ValidatedEditText.validateAll(true, email, password));
		assertEquals("Fill in this field", error(email));
		assertEquals("Fill in this field", error(password));

		email.setText("parent@family");
		password.setText("not an email");
		// "parent@family" lacks a dotted domain and fails the email rule. The password has no
		// format rule, so any non-empty text passes.
		assertFalse(ValidatedEditText.validateAll(true, email, password));
		assertEquals("Enter an email address", error(email));
		assertNull(error(password));

		email.setText("parent@family.example");
		assertTrue(ValidatedEditText.validateAll(true, email, password));
		assertNull(error(email));

		password.setText("");
		// With false, the result is still false for the empty password, but no error text is put
		// on the field.
		assertFalse(ValidatedEditText.validateAll(false, email, password));
		assertNull(error(password));
	}

	@Test
	public void hostComesFromUrlWithOrWithoutSchemePortAndPath() {
		assertEquals("games.example.com", UrlUtils.getHost("games.example.com"));
		assertEquals("games.example.com", UrlUtils.getHost("https://games.example.com"));
		assertEquals("social.example.com", UrlUtils.getHost("social.example.com:8080/feed?page=2"));
		assertEquals("www.social.example.com", UrlUtils.getHost("http://www.social.example.com:80/a/b#top"));
		assertEquals("files.example.com", UrlUtils.getHost("ftp://files.example.com/x"));
	}

	@Test
	public void categoriesAreFoundByAppOrSiteAndNullOtherwise() {
		// With no categories stored yet, the lookup gives null rather than failing.
		assertNull(CategoryManager.getAppBlockCategory("com.example.game"));
		// Each category lists package names under "apps" and hosts under "sites", and a category
		// may have only one of the two lists.
		AppTestSupport.putString("categories", "[{\"CategoryName\":\"Games\",\"apps\":[\"com.example.game\"]},"
				+ "{\"CategoryName\":\"Social networks\",\"sites\":[\"social.example.com\"]}]");
		assertEquals("Games", CategoryManager.getAppBlockCategory("com.example.game").CategoryName);
		assertEquals("Social networks", CategoryManager.getSiteBlockCategory("social.example.com").CategoryName);
		assertNull(CategoryManager.getAppBlockCategory("social.example.com"));
		assertNull(CategoryManager.getSiteBlockCategory("com.example.game"));
		assertNull(CategoryManager.getAppBlockCategory("com.example.chat"));
		assertNull(CategoryManager.getSiteBlockCategory("www.social.example.com"));
	}
}
