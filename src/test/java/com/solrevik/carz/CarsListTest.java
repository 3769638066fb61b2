/*
 * Checks the Cars toggle on the main screen and the rows of the list it shows. The list lives in
 * UIManager's private manufactureTable field, read by reflection; it is null when closed, and a
 * second tap or the back key closes it. Each row is tapped in turn and must close the list and put
 * up its own screen class, including after the list has scrolled.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.solrevik.carz.screens.About;
import com.solrevik.carz.screens.AllModels;
import com.solrevik.carz.screens.FacebookSettings;
import com.solrevik.carz.screens.ManufactureContainer;
import com.solrevik.carz.screens.ManufactureListCell;
import com.solrevik.carz.screens.ManufacturesTableList;
import com.solrevik.carz.screens.ReviewsContainer;

import java.util.Arrays;

import org.junit.Test;

public class CarsListTest extends AppTestBase
{
	private View carsList() throws Exception
	{
		return (View) get(app, "manufactureTable");
	}
	
	@Test
	public void carsTogglesTheListOfTitlesAndManufactures() throws Exception
	{
		start();
		tap("Cars");
		assertTrue(carsList() instanceof ManufacturesTableList);
		// A header cell's texts list prints as [Buzz], and rows wraps it in brackets again, hence
		// [[Buzz]].
		assertEquals(Arrays.asList("Settings", "[[Buzz]]", "First Look", "Upcoming Cars", "Popular", "Electric",
				"[[Manufactures]]", "Audi", "BMW", "Ford", "Others", "About CarBuzz"), rows(carsList()));
		// Position 5 is Electric, 2 is First Look and 11 is About CarBuzz.
		assertEquals(ManufactureListCell.HotLable, type(5));
		assertEquals(ManufactureListCell.Normal, type(2));
		assertEquals(ManufactureListCell.About, type(11));
		
		tap("Cars");
		assertNull(carsList());
		tap("Cars");
		// The back key closes an open list just as a second tap does.
		back();
		assertNull(carsList());
	}
	
	@Test
	public void eachRowOpensItsScreenAndClosesTheList() throws Exception
	{
		start();
		Object[][] rows = { { "Settings", FacebookSettings.class }, { "First Look", ReviewsContainer.class },
				{ "Upcoming Cars", AllModels.class }, { "Popular", ReviewsContainer.class }, { "Electric", ReviewsContainer.class },
				{ "Audi", ManufactureContainer.class }, { "Others", ReviewsContainer.class }, { "About CarBuzz", About.class } };
		for (Object[] row : rows)
		{
			tap("Cars");
			tapRow(carsList(), (String) row[0]);
			assertNull(carsList());
			// The row's text is the assertion message, so a failure names the row.
			assertEquals((String) row[0], row[1], screen().getClass());
		}
		
		// A row of the list scrolled down opens its own screen.
		tap("Cars");
		ListView list = all(carsList(), ListView.class).get(0);
		// After scrolling, the first visible row is past zero, so tapRow must subtract it to reach
		// the right child.
		list.scrollListBy(90);
		assertTrue(list.getFirstVisiblePosition() > 0);
		tapRow(carsList(), "Upcoming Cars");
		assertEquals(AllModels.class, screen().getClass());
	}
	
	/**
	 * The drawing type of the cell at the position: its badge or background.
	 */
	private int type(int position) throws Exception
	{
		ListView list = all(carsList(), ListView.class).get(0);
		// Reads the private type field of a freshly made cell by reflection.
		return (Integer) get(list.getAdapter().getView(position, null, list), "type");
	}
}
