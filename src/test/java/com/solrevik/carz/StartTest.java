/*
 * Checks the start of the app. The splash and the "Updating News ..." progress dialog show while
 * the article update is held. An old database file is then replaced, the NewDbExist3 flag is set
 * and the news appears. The second test checks that a database path that cannot be replaced gives
 * an error dialog, and that no DatabaseManager is left.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.ViewGroup;

import com.solrevik.carz.screens.MainScreen;
import com.solrevik.carz.screens.Splash;
import com.solrevik.carz.utils.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase
{
	@Test
	public void startShowsTheSplashThenReplacesAnOldDatabaseAndShowsTheNews() throws Exception
	{
		File oldDatabase = RuntimeEnvironment.getApplication().getDatabasePath("Cars");
		oldDatabase.getParentFile().mkdirs();
		// Creates an empty file at the database path. The length > 0 check below then proves that
		// the file was replaced.
		new FileOutputStream(oldDatabase).close();
		
		// The article update waits until the splash and the dialog have been seen.
		server = new LocalServer();
		// The latch is both the server's hold and the local handle, so counting it down inside the
		// lambda releases the held requests.
		CountDownLatch update = server.hold = new CountDownLatch(1);
		andWait(() -> {
			// Building the activity with setup() runs it through create, start and resume.
			app = Robolectric.buildActivity(UIManager.class).setup().get();
			assertTrue(((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0) instanceof Splash);
			assertEquals("Updating News ...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle());
			update.countDown();
		});
		// The progress dialog is no longer showing once the update has finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(app.getSharedPreferences("CarBuzz", 0).getBoolean("NewDbExist3", false));
		assertTrue(oldDatabase.length() > 0);
		assertTrue(screen() instanceof MainScreen);
		List<String> texts = texts(app.getRootView());
		assertEquals("Cars", texts.get(0));
		assertTrue(texts.contains("Audi A4 road test"));
	}
	
	@Test
	public void aDatabaseThatCannotBeCopiedGivesTheErrorDialog() throws Exception
	{
		// A folder where the database file goes cannot be deleted or written.
		File database = RuntimeEnvironment.getApplication().getDatabasePath("Cars");
		// A directory named "busy" inside the database path makes that path a directory that is
		// not empty.
		new File(database, "busy").mkdirs();
		
		start();
		// getInstance() returns null when the database could not be put in place.
		assertEquals(null, DatabaseManager.getInstance());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Error", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("A database related error has occured"));
		// The single "OK" button of the error dialog is its negative button.
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}
}
