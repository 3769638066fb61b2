/*
 * Drives article screens end to end, opening one from the main screen or from a row inserted into
 * the Articles table of the app's Cars database. The tests then check the HTML loaded into the web
 * view, the page dots and their redraw, where the video thumbnails sit and what a tap on one
 * starts, and the related page with its model link. Reflection reads the article's private scroll
 * view so a test can set an offset and report the end of scrolling itself.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import com.solrevik.carz.screens.ArticleContainer;
import com.solrevik.carz.screens.MainScreen;
import com.solrevik.carz.screens.RelatedView;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIPageControl;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.utils.DatabaseManager;

import java.util.List;

import org.junit.Test;

public class ArticleTest extends AppTestBase
{
	@Test
	public void anArticleShowsItsCoverPagesVideoDotsAndRelatedPage() throws Exception
	{
		start();
		// The header article, which has two pages, the first two screens wide, and a video.
		andWait(() -> tap(all(screen(), UIButton.class).get(0)));
		ArticleContainer article = (ArticleContainer) screen();
		List<String> texts = texts(article);
		assertEquals("Audi A4 road test", texts.get(0));
		
		// The pages go in as HTML text, not as a URL-encoded one.
		String html = shadowOf(all(article, WebView.class).get(0)).getLastLoadDataWithBaseURL().data;
		// A first page two screens wide spans x 0 to 640, so the second page starts at 640 with a
		// width of 320.
		assertTrue(html.contains("left:0px;top:0px;width:640px"));
		assertTrue(html.contains("left:640px;top:0px;width:320px"));
		UIPageControl dots = all(article, UIPageControl.class).get(0);
		// Offset 960 is the 320 cover plus the 640-wide first page, so the second page begins
		// there and becomes dot 1.
		assertEquals(3, dots.getNumberOfPages());
		UIScrollView pages = (UIScrollView) get(article, "scrollView");
		pages.setContentOffset(960, 0);
		// Clearing the flag first shows that the dot change itself asked for a redraw.
		shadowOf(dots).clearWasInvalidated();
		article.scrollViewDidEndDecelerating(pages);
		assertEquals(1, dots.getCurrentPage());
		assertTrue(shadowOf(dots).wasInvalidated());
		
		// The video on the first screen of the first page, right after the cover.
		ASynchImageView video = video(article, "a4video");
		// 327 is the 320 cover plus an inset of 7, the same inset the second test checks on the
		// second page.
		assertEquals(327, video.getFrame().left);
		tap(all(video, UIButton.class).get(0));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The video id is put into a YouTube watch link opened with ACTION_VIEW.
		assertEquals("http://www.youtube.com/watch?v=a4video&hl=en", intent.getDataString());
		
		// The related page: articles of the same manufacture, then the related models.
		RelatedView related = all(article, RelatedView.class).get(0);
		// The related page follows the cover and the 960 of pages.
		assertEquals(related.getLeft(), 320 + 960);
		assertEquals("[Related Articles, Audi Q7 facelift, A4]", texts(related).toString());
		// The model opens over the article, so two back keys return to the main screen.
		tap("A4");
		assertEquals(UIManager.ModelView, screen().getId());
		
		back();
		back();
		assertTrue(screen() instanceof MainScreen);
	}
	
	@Test
	public void anObjectThatIsNoVideoKeepsItsPageAndAVideoIdMayEndTheLink() throws Exception
	{
		start();
		// Writes an article straight into the app's database: three pages, the first two holding
		// an object and the last only text.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Cars").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		String page = "<!-- Page Start --><div style=\"position:absolute;left:0px;top:0px;width:320px\"><div style=\"position:absolute;top:100px\">"
				+ "<object><param name=\"movie\" value=\"%s\"></param></object></div></div>";
		db.execSQL("INSERT INTO Articles VALUES (14, 'Clips', '2014', '2014', '1,1,1', '3014', '2026-01-01 09:00:00', 'False', 'True', ?)",
				new Object[] { String.format(page, "http://www.example.com/clip") + String.format(page, "http://www.youtube.com/watch?v=lastid") + "<!-- Page Start --><div style=\"position:absolute;left:0px;top:0px;width:320px\"><p>End.</p></div>" });
		db.close();
		app.switchToArticleView(DatabaseManager.getInstance().getArticle("14"));
		ArticleContainer article = (ArticleContainer) screen();
		String html = shadowOf(all(article, WebView.class).get(0)).getLastLoadDataWithBaseURL().data;
		// The pages keep their places one screen apart, so the object that is no video did not
		// drop its page.
		assertTrue(html.contains("left:320px;top:0px"));
		assertTrue(html.contains("left:640px;top:0px"));
		// The thumbnail sits on the second page: 320 for the cover, 320 for the first page and the
		// inset of 7.
		assertEquals(320 + 320 + 7, video(article, "lastid").getFrame().left);
	}
	
	/**
	 * Finds the thumbnail whose image id ends with /vi/<id>/0.jpg; the last match wins, and null
	 * comes back when none matches.
	 */
	private static ASynchImageView video(ArticleContainer article, String id)
	{
		ASynchImageView video = null;
		for (ASynchImageView image : all(article, ASynchImageView.class))
			if (image.getImageId().endsWith("/vi/" + id + "/0.jpg"))
				video = image;
		return video;
	}
}
