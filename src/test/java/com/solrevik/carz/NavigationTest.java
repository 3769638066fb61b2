/*
 * Checks that the logo button and the back key both return to the news screen from five rows of
 * the manufacture table, and that other keys are not consumed. Also checks that resuming after a
 * pause refreshes the news. It sets the private pauseTime field by reflection, 21 minutes in the
 * past, instead of waiting.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.carz.screens.MainScreen;
import com.solrevik.carz.ui.UIButton;

import java.lang.reflect.Field;

import org.junit.Test;

public class NavigationTest extends AppTestBase
{
	@Test
	public void theLogoAndTheBackKeyReturnToTheNews() throws Exception
	{
		start();
		// The logo is the second UIButton in the first child of the root view.
		View logo = all(app.getRootView().getChildAt(0), UIButton.class).get(1);
		for (String title : new String[] { "About CarBuzz", "Settings", "Upcoming Cars", "Audi", "Popular" })
		{
			tap("Cars");
			tapRow((View) get(app, "manufactureTable"), title);
			tap(logo);
			assertTrue(title, screen() instanceof MainScreen);
			// Only the screen is there under the toolbar.
			assertTrue(((ViewGroup) app.getRootView()).getChildCount() == 2);
		}
		for (String title : new String[] { "About CarBuzz", "Settings", "Upcoming Cars", "Audi", "Popular" })
		{
			tap("Cars");
			tapRow((View) get(app, "manufactureTable"), title);
			back();
			assertTrue(title, screen() instanceof MainScreen);
		}
		// Other keys, such as volume, are left to their default handling.
		assertFalse(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
	
	@Test
	public void resumingAfterTwentyMinutesRefreshesTheNews() throws Exception
	{
		start();
		View news = screen();
		controller.pause();
		// Resuming straight after a pause keeps the very same news screen instance.
		andWait(() -> controller.resume());
		assertSame(news, screen());
		
		controller.pause();
		Field pauseTime = UIManager.class.getDeclaredField("pauseTime");
		pauseTime.setAccessible(true);
		// Sets pauseTime 21 * 60 * 1000 = 1,260,000 ms before now, which is past the twenty
		// minutes.
		pauseTime.set(app, System.currentTimeMillis() - 21 * 60 * 1000);
		andWait(() -> controller.resume());
		// A new news screen instance, not the old one, shows that the news was rebuilt.
		assertNotSame(news, screen());
		assertTrue(screen() instanceof MainScreen);
	}
}
