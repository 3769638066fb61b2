/*
 * Checks the Settings checkbox for Facebook and the About page. Each test creates a LocalServer
 * before start(), because its constructor sets the carz.server property the app reads. The
 * checkbox test answers the profile request with a name. It then checks the label and the token
 * stored in the "CarBuzzFacebook" preferences after a login and after a logout.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.solrevik.carz.data.SocialNetworkManager;

import org.junit.Test;

public class SettingsTest extends AppTestBase
{
	/**
	 * Opens a row of the manufacture table from the current screen.
	 */
	private void open(String title) throws Exception
	{
		tap("Cars");
		tapRow((View) get(app, "manufactureTable"), title);
	}
	
	@Test
	public void theFacebookCheckBoxLogsInAndOut() throws Exception
	{
		server = new LocalServer();
		// Answers the profile request for token "tok" with a name, which becomes the checkbox
		// text.
		server.answer("/me?access_token=tok", "{\"name\": \"Ann\", \"id\": \"55\"}");
		start();
		open("Settings");
		CheckBox box = all(screen(), CheckBox.class).get(0);
		assertEquals("Facebook", box.getText().toString());
		assertFalse(box.isChecked());
		
		box.performClick();
		logIn("tok");
		assertEquals("Ann", box.getText().toString());
		assertEquals("tok", app.getSharedPreferences("CarBuzzFacebook", 0).getString("Token", null));
		// Opening Settings again builds a new checkbox, so its checked state and name come from
		// the stored login.
		open("Settings");
		box = all(screen(), CheckBox.class).get(0);
		assertTrue(box.isChecked());
		assertEquals("Ann", box.getText().toString());
		
		box.performClick();
		assertEquals("Facebook", box.getText().toString());
		assertEquals(SocialNetworkManager.SocialNetworkNone, SocialNetworkManager.getInstance().getLoginStatus());
		// Logging out removes every entry from the Facebook preferences.
		assertTrue(app.getSharedPreferences("CarBuzzFacebook", 0).getAll().isEmpty());
	}
	
	@Test
	public void aboutLoadsItsPageFromTheServer() throws Exception
	{
		server = new LocalServer();
		start();
		open("About CarBuzz");
		WebView page = all(screen(), WebView.class).get(0);
		// The About page URL is built on the server address that the LocalServer gave the app.
		assertEquals(server.url + "/Cars/About.html", shadowOf(page).getLastLoadedUrl());
	}
}
