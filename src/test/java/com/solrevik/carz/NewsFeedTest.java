/*
 * Checks the first page of the news feed, the second page reached through "Next 10", a back to the
 * first page, and that a back on the first page finishes the activity.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NewsFeedTest extends AppTestBase
{
	@Test
	public void theFeedShowsTenArticlesAPageWithDayTitlesAndBadges() throws Exception
	{
		start();
		List<String> page = texts(screen());
		// The header article, then each day's title and rows with the manufacture or keyword.
		assertEquals(Arrays.asList("Audi A4 road test", "December, 10 2026", "First look: BMW i5", "BMW", "December, 09 2026",
				"Ford Bronco returns", "Ford", "Saab, remembered", "Electric"), page.subList(0, 9));
		assertEquals("Next 10", page.get(page.size() - 1));
		// The feed holds more than ten articles, so the oldest one only appears on the second
		// page.
		assertFalse(page.contains("Fast charging explained"));
		
		tap("Next 10");
		page = texts(screen());
		// The second page ends with "Next 10" as well.
		assertEquals(Arrays.asList("December, 02 2026", "Electric pickups", "Electric", "December, 01 2026",
				"Fast charging explained", "Electric", "Next 10"), page);
		
		back();
		assertTrue(texts(screen()).contains("Audi A4 road test"));
		// Back on the first page leaves the app.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(app.isFinishing());
	}
}
