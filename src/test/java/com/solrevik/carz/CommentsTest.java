/*
 * Tests an article's comments against LocalServer, which answers set paths with set bodies and
 * records each request. openComments puts the header article on the last screen of its first page
 * and opens the comments from the count button. The tests then page through with Next 10, add
 * comments after a Facebook login through the dialog, and check where each comment view lands, the
 * count on the button and the posted body. The server's hold latch lets a test look at the screen
 * while an answer is still withheld.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.solrevik.carz.data.SocialNetworkManager;
import com.solrevik.carz.screens.ArticleContainer;
import com.solrevik.carz.screens.CommentsView;
import com.solrevik.carz.screens.NewComment;
import com.solrevik.carz.screens.SingleCommentView;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIPageControl;
import com.solrevik.carz.ui.UIScrollView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import org.junit.Test;

public class CommentsTest extends AppTestBase
{
	private ArticleContainer article;
	
	/**
	 * Number 12 on page 0 gives Reader 12, Comment 12, Facebook UID 2012, and a date whose last
	 * digit is 12 % 8 = 4.
	 */
	private static String comment(int number, int page)
	{
		return String.format("{\"Name\": \"Reader %d\", \"Date\": \"2026-12-1%d\", \"Text\": \"Comment %d\", \"Facebook_UID\": \"%d\", \"Page_Number\": \"%d\"}",
				number, number % 8, number, 2000 + number, page);
	}
	
	/**
	 * The header article, with 12 comments on its first page and one on its second, rests on the
	 * last screen of its first page, where the count of that page's comments shows.
	 */
	private CommentsView openComments() throws Exception
	{
		server = new LocalServer();
		// The first answer holds Comment 13 on page 1, then 12 down to 3 on page 0: eleven
		// comments, ten of them for page 0.
		StringBuilder first = new StringBuilder(comment(13, 1));
		for (int number = 12; number > 2; number--)
			first.append(",").append(comment(number, 0));
		// Page 0 counts 12, so two of its comments are still on the server after the first ten.
		server.answer("/Cars/GetComments.aspx?id=1", "{\"Count\": {\"0\": \"12\", \"1\": \"1\"}, \"Comments\": [" + first + "]}");
		server.answer("/Cars/GetComments.aspx?id=1&Page=0&From=11", "[" + comment(2, 0) + "," + comment(1, 0) + "]");
		start();
		andWait(() -> tap(all(screen(), UIButton.class).get(0)));
		article = (ArticleContainer) screen();
		UIScrollView pages = (UIScrollView) get(article, "scrollView");
		// Offset 640 is the second screen of the two-screen first page, after the 320 cover.
		pages.setContentOffset(640, 0);
		article.scrollViewDidEndDecelerating(pages);
		UIButton count = (UIButton) get(article, "commentsButton");
		assertEquals(article, count.getParent());
		// The button shows the count of page 0's comments only.
		assertEquals("12", count.getText());
		tap(count.getButton());
		return all(article, CommentsView.class).get(0);
	}
	
	@Test
	public void thePageCommentsShowTenThenTheNextAndCloseAtTheTop() throws Exception
	{
		CommentsView comments = openComments();
		List<String> texts = texts(comments);
		assertEquals("[Comments, Add Comment, Reader 12, 2026-12-14, Comment 12]", texts.subList(0, 5).toString());
		assertEquals("Next 10", texts.get(texts.size() - 1));
		// Comment 13 belongs to page 1, so page 0's list leaves it out.
		assertFalse(texts.contains("Reader 13"));
		
		// The next ones are fetched off the UI thread: the tap returns while the server holds them.
		// One of the twelve is still to come after them, so Next 10 stays.
		server.answer("/Cars/GetComments.aspx?id=1&Page=0&From=11", "[" + comment(2, 0) + "]");
		server.answer("/Cars/GetComments.aspx?id=1&Page=0&From=12", "[" + comment(1, 0) + "]");
		// The server keeps its answer until the latch is counted down inside the action.
		CountDownLatch answer = server.hold = new CountDownLatch(1);
		List<String> shown = texts;
		andWait(() -> {
			tap("Next 10");
			// Nothing changed while the answer was withheld, which shows the fetch runs off the UI
			// thread.
			assertEquals(shown, texts(comments));
			answer.countDown();
		});
		assertTrue(texts(comments).contains("Comment 2"));
		assertTrue(texts(comments).contains("Next 10"));
		andWait(() -> tap("Next 10"));
		texts = texts(comments);
		// The last nine texts are the name, date and text of the final three comments.
		assertEquals("[Reader 3, 2026-12-13, Comment 3, Reader 2, 2026-12-12, Comment 2, Reader 1, 2026-12-11, Comment 1]",
				texts.subList(texts.size() - 9, texts.size()).toString());
		assertFalse(texts.contains("Next 10"));
		
		UIScrollView scroll = all(article, UIScrollView.class).get(1);
		// The comments scroll view is the article's second UIScrollView; after both loads its
		// offset is 350.
		assertEquals(350, scroll.getScrollOffsetY());
		// Scrolling back to the top closes the comments and leaves the page dots in the article.
		scroll.setContentOffset(0, 0);
		assertNull(scroll.getParent());
		assertEquals(article, all(article, UIPageControl.class).get(0).getParent());
	}
	
	@Test
	public void addingACommentLogsInShowsItFirstAndPostsIt() throws Exception
	{
		CommentsView comments = openComments();
		server.answer("/me?access_token=tok", "{\"name\": \"Ann\", \"id\": \"55\"}");
		server.answer("/Cars/AddCommentV2.aspx", "{}");
		tap("Add Comment");
		// The box goes onto the root view, not into the comments view.
		NewComment box = all(app.getRootView(), NewComment.class).get(0);
		logIn("tok");
		assertEquals(SocialNetworkManager.SocialNetworkFacebook, SocialNetworkManager.getInstance().getLoginStatus());
		EditText text = all(box, EditText.class).get(0);
		// After the login the box focuses its text field.
		assertTrue(text.isFocused());
		
		text.setText("Great car");
		andWait(() -> tap("Send"));
		assertNull(box.getParent());
		// The new comment goes first, above the ones there were.
		List<SingleCommentView> views = all(comments, SingleCommentView.class);
		// The new view is added last but placed first, at y 73.
		SingleCommentView mine = views.get(views.size() - 1);
		assertEquals("[Ann, Just Now, Great car]", texts(mine).toString());
		assertEquals(73, mine.getFrame().top);
		// The former first comment moves down by exactly the new view's height.
		assertEquals(73 + mine.getFrame().height(), views.get(0).getFrame().top);
		String post = server.requests.get(server.requests.size() - 1);
		// startsWith fixes only the leading fields; whatever follows the token is not checked.
		assertTrue(post, post.startsWith("/Cars/AddCommentV2.aspx {\"ArticleId\":\"1\",\"UserId\":\"0\",\"Page\":\"0\",\"Text\":\"Great car\",\"Name\":\"Ann\",\"UID\":\"55\",\"AccessToken\":\"tok\""));
	}
	
	@Test
	public void addedCommentsAndTheNextTenEachTakeTheirOwnPlace() throws Exception
	{
		CommentsView comments = openComments();
		server.answer("/me?access_token=tok", "{\"name\": \"Ann\", \"id\": \"55\"}");
		server.answer("/Cars/AddCommentV2.aspx", "{}");
		// The server lists the added comment first, so the ten from 11 begin with Comment 3.
		server.answer("/Cars/GetComments.aspx?id=1&Page=0&From=11", "[" + comment(3, 0) + "," + comment(2, 0) + "," + comment(1, 0) + "]");
		server.answer("/Cars/GetComments.aspx?id=1&Page=0&From=12", "[" + comment(2, 0) + "," + comment(1, 0) + "]");
		tap("Add Comment");
		logIn("tok");
		send("First");
		// Each added comment raises the button's count by one, from 12 to 13.
		assertEquals("13", ((UIButton) get(article, "commentsButton")).getText());
		List<SingleCommentView> views = all(comments, SingleCommentView.class);
		// The Next 10 button sits 10 below the lowest comment.
		assertEquals(bottom(views) + 10, ((UIButton) get(comments, "viewMore")).getFrame().top);
		
		andWait(() -> tap("Next 10"));
		tap("Add Comment");
		send("Second");
		assertEquals("14", ((UIButton) get(article, "commentsButton")).getText());
		views = all(comments, SingleCommentView.class);
		// Child order differs from screen order, so the views are sorted by top before checking.
		views.sort((a, b) -> a.getFrame().top - b.getFrame().top);
		// Each view must start where the previous one ends, from 73 down with no gaps.
		int top = 73;
		StringBuilder shown = new StringBuilder();
		for (SingleCommentView view : views)
		{
			assertEquals(top, view.getFrame().top);
			top += view.getFrame().height();
			shown.append(texts(view).get(2)).append(",");
		}
		// Fourteen comments, the two new ones on top with the latest first, and Comment 3 only
		// once after the fetch that followed the added comment.
		assertEquals("Second,First,Comment 12,Comment 11,Comment 10,Comment 9,Comment 8,Comment 7,Comment 6,Comment 5,Comment 4,Comment 3,Comment 2,Comment 1,",
				shown.toString());
	}
	
	private void send(String comment) throws Exception
	{
		// Types into the box that Add Comment put on the root view.
		all(all(app.getRootView(), NewComment.class).get(0), EditText.class).get(0).setText(comment);
		andWait(() -> tap("Send"));
	}
	
	/**
	 * The lowest bottom edge of the views, 0 for an empty list.
	 */
	private static int bottom(List<SingleCommentView> views)
	{
		int bottom = 0;
		for (SingleCommentView view : views)
			bottom = Math.max(bottom, view.getFrame().bottom);
		return bottom;
	}
	
	@Test
	public void aWallPostCarriesTheTextAsTyped() throws Exception
	{
		server = new LocalServer();
		start();
		andWait(() -> SocialNetworkManager.getInstance().publishToWall("The \"new\" A4 \\ Q7", new ArrayList<String>(Arrays.asList("2001"))));
		// The last request is URL-decoded; 12 is the length of "&attachment=", so the JSON starts
		// right after it.
		String post = URLDecoder.decode(server.requests.get(server.requests.size() - 1), "UTF-8");
		JSONObject attachment = new JSONObject(post.substring(post.indexOf("&attachment=") + 12));
		// Quotes and the backslash come through as typed, behind the app's name prefix.
		assertEquals("CarBuzz: The \"new\" A4 \\ Q7", attachment.getString("name"));
	}
	
	@Test
	public void aFailedLoginRemovesTheCommentBox() throws Exception
	{
		CommentsView comments = openComments();
		int children = comments.getChildCount();
		tap("Add Comment");
		View box = all(app.getRootView(), NewComment.class).get(0);
		// The server has no profile answer for this token, so the login fails.
		logIn("unknown");
		assertNull(box.getParent());
		// The failed login adds no comment view.
		assertEquals(children, comments.getChildCount());
	}
}
