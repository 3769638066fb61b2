/*
 * Drives the Audi manufacture screen, its models list, a model's trims and the image gallery
 * through taps and raw touch events. openAudi() gives most tests their starting screen. The
 * gallery checks rely on a page width of 320 pixels, so image n sits at scroll offset n * 320.
 * assertInPlace() checks that each pager view sits at its image's place. touch() sends timed
 * events and lets the main looper run between them, which is what makes two quick taps count as a
 * double tap.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.carz.screens.AllModels;
import com.solrevik.carz.screens.ImageGallery;
import com.solrevik.carz.screens.ManufactureContainer;
import com.solrevik.carz.screens.ModelContainer;
import com.solrevik.carz.screens.Thumbnails;
import com.solrevik.carz.screens.Trims;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ManufactureTest extends AppTestBase
{
	/**
	 * Starts the app, then opens the Audi row. The cast fails with a ClassCastException if that
	 * row opens a screen of another kind.
	 */
	private ManufactureContainer openAudi() throws Exception
	{
		start();
		tap("Cars");
		tapRow((View) get(app, "manufactureTable"), "Audi");
		return (ManufactureContainer) screen();
	}
	
	@Test
	public void theManufactureScreenShowsItsModelsArticlesAndGallery() throws Exception
	{
		ManufactureContainer audi = openAudi();
		assertEquals(Arrays.asList("Audi", "Models", "A4", "Q7", "Audi A4 road test", "Audi Q7 facelift", "Gallery"), shown(audi));
		assertNotNull(all(audi, UIImageView.class).get(1).getImage().getDrawable());
		// Six thumbnails of the 35 images of its models.
		assertEquals(6, ((ViewGroup) all(audi, Thumbnails.class).get(0)).getChildCount());
		
		tap("Models");
		AllModels models = all(audi, AllModels.class).get(0);
		// The models list gives Q7 before A4, the reverse of the order on the manufacture screen.
		assertEquals(Arrays.asList("Q7", "A4"), texts(models));
		back();
		// Back removes the models list from its parent instead of changing the screen.
		assertNull(models.getParent());
		assertTrue(screen() instanceof ManufactureContainer);
		
		tap("Models");
		tap(find(all(audi, AllModels.class).get(0), "Q7"));
		assertEquals("Q7", ((ModelContainer) screen()).getModelObject().name);
		back();
		// The same instance is shown again, so going to the model and back did not rebuild the
		// manufacture screen.
		assertTrue(screen() == audi);
	}
	
	@Test
	public void offlineTheGalleryGivesWayToTheNoConnectionLine() throws Exception
	{
		start();
		// The network is taken away before navigating, so the manufacture screen is built while
		// offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap("Cars");
		tapRow((View) get(app, "manufactureTable"), "Audi");
		List<String> texts = texts(screen());
		assertEquals("Provide internet connection to view images", texts.get(texts.size() - 1));
	}
	
	@Test
	public void theModelScreenShowsTheModelAndOpensItsTrims() throws Exception
	{
		ManufactureContainer audi = openAudi();
		tap("A4");
		ModelContainer model = (ModelContainer) screen();
		assertEquals(Arrays.asList("2026 Audi A4", "A compact executive sedan.", "Price: $41,000", "Trims", "Audi A4 road test", "Gallery"),
				shown(model));
		
		tap("Trims");
		// The trims view is added as the last child of the model screen.
		View trims = model.getChildAt(model.getChildCount() - 1);
		assertTrue(trims instanceof Trims);
		assertEquals(UIManager.TrimsView, trims.getId());
		android.widget.ListView list = all(trims, android.widget.ListView.class).get(0);
		// Each trim: its name as the header, then the description and the properties.
		assertEquals("[2.0T Premium]", texts(list.getAdapter().getView(0, null, list)).toString());
		View description = list.getAdapter().getView(1, null, list);
		assertEquals("2.0L I4 with 7-speed automatic and FWD", get(description, "key"));
		// Position 10 of the adapter is the Horsepower property, whose value is "N/A".
		View horsepower = list.getAdapter().getView(10, null, list);
		assertEquals(Arrays.asList("Horsepower", "N/A"), Arrays.asList(get(horsepower, "key"), get(horsepower, "value")));
		View msrp = list.getAdapter().getView(15, null, list);
		assertEquals(Arrays.asList("MSRP", "$50,500"), Arrays.asList(get(msrp, "key"), get(msrp, "value")));
		
		back();
		// Back takes the trims view off the model screen, and a second back returns to the very
		// same Audi screen.
		assertNull(trims.getParent());
		assertTrue(screen() == model);
		back();
		assertTrue(screen() == audi);
	}
	
	@Test
	public void theGalleryOpensAtTheTappedThumbnailAndEnlargesOnDoubleTap() throws Exception
	{
		ManufactureContainer audi = openAudi();
		// Tapping the third thumbnail (index 2) opens the gallery at image 2, that is at scroll
		// offset 2 * 320 = 640.
		tap(((ViewGroup) all(audi, Thumbnails.class).get(0)).getChildAt(2));
		// The gallery is added on top, as the last child of the root view.
		ImageGallery gallery = (ImageGallery) app.getRootView().getChildAt(app.getRootView().getChildCount() - 1);
		UIScrollView pager = (UIScrollView) get(gallery, "scrollView");
		assertEquals(2 * 320, pager.getScrollOffsetX());
		
		// A tap on the fifth thumbnail of the strip reaches the gallery as the finger lifts.
		View strip = (View) get(gallery, "win7View");
		touch(thumb(gallery, 4), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(4, get(gallery, "currentImageIndex"));
		assertEquals(4 * 320, pager.getScrollOffsetX());
		// Moving on to the next image keeps a view for each image around it, each in its place.
		pager.setContentOffset(5 * 320, 0);
		assertInPlace(pager, 5);
		
		View image = pager.getContentView().getChildAt(0);
		// Two down and up pairs 50 ms apart make a double tap. It takes the thumbnail strip out of
		// the gallery and gives the pager a height of 480.
		touch(image, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertNull(strip.getParent());
		assertEquals(480, pager.getFrame().height());
		// After 400 ms of idle time, a second double tap puts the strip back into the gallery.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		touch(image, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(gallery, strip.getParent());
		
		// The close button is a UIButton, so the tap goes to the inner button it wraps.
		tap(((UIButton) get(gallery, "closeButton")).getButton());
		assertNull(gallery.getParent());
	}
	
	@Test
	public void aGalleryOfFewImagesOpensAtTheTappedThumbnailAndCloses() throws Exception
	{
		openAudi();
		tap("Q7");
		ModelContainer q7 = (ModelContainer) screen();
		// The Q7 gallery opens at its second image, which is at offset 320.
		tap(((ViewGroup) all(q7, Thumbnails.class).get(0)).getChildAt(1));
		ImageGallery gallery = (ImageGallery) app.getRootView().getChildAt(app.getRootView().getChildCount() - 1);
		assertEquals(320, ((UIScrollView) get(gallery, "scrollView")).getScrollOffsetX());
		// One thumbnail in the strip for each of its three images.
		assertEquals(3, ((UIScrollView) get(get(gallery, "win7View"), "scrollView")).getContentView().getChildCount());
		touch(thumb(gallery, 2), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertInPlace((UIScrollView) get(gallery, "scrollView"), 2);
		tap(((UIButton) get(gallery, "closeButton")).getButton());
		assertNull(gallery.getParent());
		assertTrue(screen() == q7);
		
		// Six images opened at the last, then at the one before it.
		List<String> six = Arrays.asList("1040", "1041", "1042", "1043", "1044", "1045");
		// Builds a gallery by hand from six image ids and an empty drawable table, opened at index
		// 5, the last image.
		gallery = new ImageGallery(app, new ArrayList<String>(six), new Hashtable<String, Drawable>(), 5);
		app.getRootView().addView(gallery);
		assertInPlace((UIScrollView) get(gallery, "scrollView"), 5);
		// With the gallery at image 5, tapping thumbnail 4 must still leave a view for image 5.
		touch(thumb(gallery, 4), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertInPlace((UIScrollView) get(gallery, "scrollView"), 5);
	}
	
	/**
	 * Returns the thumbnail at the given index in the gallery's strip.
	 */
	private static View thumb(ImageGallery gallery, int index) throws Exception
	{
		return ((UIScrollView) get(get(gallery, "win7View"), "scrollView")).getContentView().getChildAt(index);
	}
	
	/**
	 * Each view of the pager shows a different image at that image's place, and the views reach
	 * the last image up to the one given.
	 */
	private static void assertInPlace(UIScrollView pager, int last)
	{
		// For each child, frame.left must equal id * 320 (id 4 sits at 1280). Then the set size
		// must equal the child count, which proves that no two views show the same image.
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < pager.getContentView().getChildCount(); i++)
		{
			UIView view = (UIView) pager.getContentView().getChildAt(i);
			assertEquals(view.getId() * 320, view.getFrame().left);
			ids.add(view.getId());
		}
		assertEquals(pager.getContentView().getChildCount(), ids.size());
		// The set of ids is the failure message, so a failed check shows which images had views.
		assertTrue(ids.toString(), ids.contains(last));
	}
	
	/**
	 * The texts but for the overlays of images that have not loaded (nothing serves them here).
	 */
	private static List<String> shown(View view) throws Exception
	{
		List<String> texts = texts(view);
		texts.removeAll(Arrays.asList("Loading"));
		return texts;
	}
	
	/**
	 * The touch events, 50 ms apart, at one point of the view.
	 */
	private void touch(View view, int... actions)
	{
		// down is reset at each ACTION_DOWN, so every ACTION_UP carries the down time of the press
		// it ends.
		long down = SystemClock.uptimeMillis();
		for (int action : actions)
		{
			if (action == MotionEvent.ACTION_DOWN)
				down = SystemClock.uptimeMillis();
			// Every event is at point (10, 10) of the view, with no meta keys.
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 10, 10, 0));
			// Idling the main looper by 50 ms moves SystemClock forward and runs the work that has
			// fallen due, so the next event is 50 ms later.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
