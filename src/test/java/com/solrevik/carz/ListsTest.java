/*
 * Tests the article lists that open from the rows of the manufacture table behind the "Cars"
 * button: the fixed lists, a keyword list that pages by ten, and the upcoming cars. Each test
 * calls start() first, and open() then reaches a list from whatever screen is showing. Each
 * expected list pairs an article title with the label shown beside it.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solrevik.carz.screens.MainScreen;
import com.solrevik.carz.screens.ManufactureContainer;
import com.solrevik.carz.screens.ModelContainer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListsTest extends AppTestBase
{
	/**
	 * Taps "Cars", then the table row with the given title, and returns the texts of the screen
	 * that row opened.
	 */
	private List<String> open(String title) throws Exception
	{
		tap("Cars");
		tapRow((View) get(app, "manufactureTable"), title);
		List<String> texts = texts(screen());
		// removeAll drops every "Loading" entry, not just the first, so the lists compare only the
		// other texts; it needs texts() to return a list that can be changed.
		texts.removeAll(Arrays.asList("Loading"));
		return texts;
	}
	
	@Test
	public void firstLookPopularAndOthersListTheirArticles() throws Exception
	{
		start();
		assertEquals(Arrays.asList("First look: BMW i5", "FIRST LOOK"), open("First Look"));
		assertEquals(Arrays.asList("Audi A4 road test", "Audi", "Ford Bronco returns", "Ford"), open("Popular"));
		// Saab is no longer active, so its article shows its keyword.
		assertEquals(Arrays.asList("Saab, remembered", "Electric"), open("Others"));
	}
	
	@Test
	public void aKeywordListPagesByTenAndBackReturnsToTheNews() throws Exception
	{
		start();
		List<String> page = open("Electric");
		// Only the first two articles are checked, because the page holds more rows than these
		// four texts.
		assertEquals(Arrays.asList("First look: BMW i5", "FIRST LOOK", "Ford Bronco returns", "Ford"), page.subList(0, 4));
		assertEquals("Next 10", page.get(page.size() - 1));
		
		tap("Next 10");
		assertEquals(Arrays.asList("Fast charging explained", "Electric"), texts(screen()));
		back();
		// Back from the second page gives a screen with the same texts as the first page.
		assertEquals(page, texts(screen()));
		back();
		assertTrue(screen() instanceof MainScreen);
	}
	
	@Test
	public void upcomingCarsNameTheirManufactureAndOpenTheModel() throws Exception
	{
		start();
		// Each upcoming car is one row, shown by the car's name alone.
		assertEquals(Arrays.asList("BMW i5", "Ford Bronco"), open("Upcoming Cars"));
		tap("BMW i5");
		assertEquals("i5", ((ModelContainer) screen()).getModelObject().name);
		// Not opened from its manufacture, so back builds the manufacture screen.
		back();
		assertEquals("BMW", texts(screen()).get(0));
		assertTrue(screen() instanceof ManufactureContainer);
	}
}
