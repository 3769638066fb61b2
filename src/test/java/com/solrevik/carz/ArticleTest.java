package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solrevik.carz.screens.ArticleContainer;
import com.solrevik.carz.screens.MainScreen;
import com.solrevik.carz.screens.RelatedView;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIPageControl;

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
		
		String html = shadowOf(all(article, WebView.class).get(0)).getLastLoadData().data;
		assertTrue(html.contains("left:0px;top:0px;width:640px"));
		assertTrue(html.contains("left:640px;top:0px;width:320px"));
		assertEquals(3, ((UIPageControl) all(article, UIPageControl.class).get(0)).getNumberOfPages());
		
		ASynchImageView video = null;
		for (ASynchImageView image : all(article, ASynchImageView.class))
			if (image.getImageId().endsWith("/vi/a4video/0.jpg"))
				video = image;
		tap(all(video, UIButton.class).get(0));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.youtube.com/watch?v=a4video&hl=en", intent.getDataString());
		
		// The related page: articles of the same manufacture, then the related models.
		RelatedView related = all(article, RelatedView.class).get(0);
		assertEquals(related.getLeft(), 320 + 960);
		assertEquals("[Related Articles, Audi Q7 facelift, A4]", texts(related).toString());
		tap("A4");
		assertEquals(UIManager.ModelView, screen().getId());
		
		back();
		back();
		assertTrue(screen() instanceof MainScreen);
	}
}
