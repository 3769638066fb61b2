/*
 * Runs the update paths against a LocalServer: the start-up article database download (GetDbFile),
 * the full update through ConnectV2 with manufacture and model records, failed updates, and the
 * one-time message with its links. answerConnect() builds the ConnectV2 reply. That reply holds
 * the table titles, the popular count, a message and the update records. The message is itself a
 * JSON object sent as an escaped string. Some tests run the update calls on other threads through
 * onOtherThread() and read the database from a new thread afterwards.
 */
package com.solrevik.carz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.solrevik.carz.screens.ArticleContainer;
import com.solrevik.carz.screens.ManufactureContainer;
import com.solrevik.carz.screens.ManufactureListCell;
import com.solrevik.carz.screens.ModelContainer;
import com.solrevik.carz.screens.ReviewsContainer;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FileManager;
import com.solrevik.carz.utils.UpdateManager;
import com.solrevik.carz.utils.Utils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTestBase
{
	/**
	 * An update record of Type 1 that adds manufacture 5, named Tesla.
	 */
	private static final String MANUFACTURE = """
			{"Id": "4", "Type": "1", "DataObject": {"Manufacture_Id": "5", "Manufacture_Name": "Tesla", "Manufacture_Image": "505",
			 "Manufacture_Description": "Electric cars", "Active": "True"}}""";
	/**
	 * An update record of Type 2 that adds model 501 to manufacture 5, marked upcoming.
	 */
	private static final String MODEL = """
			{"Id": "5", "Type": "2", "DataObject": {"Model_Id": 501, "Manufacture_Id": 5, "Model_Name": "Model 3",
			 "Model_Main_Images": "1070", "Model_All_Images": "1070,1071", "Model_Descritption": "An electric sedan.",
			 "Model_Small_Image": 605, "Manufacture_Name": "Tesla", "Price": "$47,000", "Active": "True", "Upcoming": "True",
			 "Model_Year": "2027", "Appearance_Order": "1"}}""";
	
	private void answerConnect(int messageId, int linkType, String linkId, String updates)
	{
		// Each \\\" in the Java source is a backslash and a quote, so the message object arrives
		// as the string value of Message_Settings inside the outer JSON.
		String message = String.format("{\\\"Id\\\": %d, \\\"Title\\\": \\\"Tesla joins\\\", \\\"Body\\\": \\\"Read more?\\\", \\\"Type\\\": 2, "
				+ "\\\"Confirm\\\": \\\"Show me\\\", \\\"Deny\\\": \\\"Later\\\", \\\"LinkType\\\": %d, \\\"LinkId\\\": \\\"%s\\\"}", messageId, linkType, linkId);
		server.answer("/Cars/ConnectV2.aspx", "{\"UserId\": \"77\", \"DynamicContent\": {\"Table_Titles\": \"First Look,Popular,Hybrid\", "
				+ "\"Popular\": \"2\", \"Message_Active\": \"True\", \"Message_Settings\": \"" + message + "\"}, \"Updates\": [" + updates + "]}");
	}
	
	/**
	 * Keeps only the path of the image URL, so LocalServer matches the request by its path alone,
	 * whatever query it carries.
	 */
	private static String path(String imageId) throws Exception
	{
		return new URL(Utils.getBitGravityUrl(imageId, false)).getPath();
	}
	
	@Test
	public void theStartAttachesTheArticlesTheServerAdded() throws Exception
	{
		File file = File.createTempFile("update", ".sqlite");
		SQLiteDatabase update = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Creates the schema from the lines of Cars.sql that start with CREATE TABLE, so each
		// table statement must sit on one line.
		for (String line : Files.readAllLines(Paths.get("src/main/db/Cars.sql")))
			if (line.startsWith("CREATE TABLE"))
				update.execSQL(line);
		// The article is dated 2099, after today, which is what marks its manufacture as New
		// below.
		update.execSQL("INSERT INTO Articles VALUES (13, 'Hybrid vans compared', '2013', '2013', '1', '3013', '2099-01-01 09:00:00', 'False', 'True', '<p>Vans.</p>')");
		update.execSQL("INSERT INTO Article_Relations VALUES (13, 2, 201)");
		update.execSQL("INSERT INTO User_Data VALUES ('ArticlesUpdateVersion', '13')");
		update.close();
		server = new LocalServer();
		// Puts the raw database bytes straight into answers, because answer() only takes a String.
		server.answers.put("/Cars/GetDbFile.aspx?Version=12", Files.readAllBytes(file.toPath()));
		
		start();
		// The first request asks for the articles update after version 12, with no body.
		assertEquals("/Cars/GetDbFile.aspx?Version=12", server.requests.get(0));
		assertEquals("Hybrid vans compared", texts(screen()).get(0));
		assertEquals("13", DatabaseManager.getInstance().getArticlesUpdateVersion());
		// The downloaded file dbTemp.sqlite is deleted once it has been attached.
		assertFalse(FileManager.getInstance().fileExist("dbTemp.sqlite"));
		// A manufacture with an article dated after today is marked New.
		tap("Cars");
		ListView list = all((View) get(app, "manufactureTable"), ListView.class).get(0);
		assertEquals(ManufactureListCell.NewLable, get(list.getAdapter().getView(8, null, list), "type"));
	}
	
	@Test
	public void theFullUpdateKeepsTheUserStoresTheUpdatesAndShowsTheMessageOnce() throws Exception
	{
		server = new LocalServer();
		answerConnect(3, 1, "5", MANUFACTURE + "," + MODEL);
		server.answer(path("505"), "logo");
		server.answer(path("605"), "small image");
		
		start();
		DatabaseManager db = DatabaseManager.getInstance();
		// The second request is the ConnectV2 call, and it sends UserId "0" before the server has
		// given an id.
		assertTrue(server.requests.get(1).startsWith("/Cars/ConnectV2.aspx {\"UserData\":{\"UserId\":\"0\""));
		assertEquals("77", db.getUserId());
		assertEquals("Tesla", db.getManufacture("5").name);
		assertEquals("Model 3", db.getModel("501").name);
		// Downloaded images are stored as Images/<id>.img.
		assertTrue(FileManager.getInstance().fileExist("Images/505.img"));
		assertTrue(FileManager.getInstance().fileExist("Images/605.img"));
		assertEquals("5", db.getUpdateVersion());
		
		tap("Cars");
		List<String> rows = rows((View) get(app, "manufactureTable"));
		assertEquals("Hybrid", rows.get(4));
		assertTrue(rows.contains("Tesla"));
		tap("Cars");
		
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tesla joins", shadowOf(message).getTitle());
		// The one-time message version is the message Id that answerConnect was given, 3 here.
		assertEquals(3, db.getOneTimeMessageVersion());
		message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the confirm button posted, which opens the linked Tesla
		// screen.
		idle();
		assertEquals("Tesla", texts(screen()).get(0));
		
		// The message is shown once, and the user keeps the id the server gave.
		ShadowAlertDialog.reset();
		new UpdateManager().runFullUpdate();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(server.requests.get(server.requests.size() - 1).contains("\"UserId\":\"77\""));
	}
	
	@Test
	public void aFailedUpdateIsAskedForAgainAndLeavesTheDatabaseToOtherThreads() throws Exception
	{
		server = new LocalServer();
		start();
		DatabaseManager db = DatabaseManager.getInstance();
		// A manufacture id that is no number fails; the model after it is stored, but the version
		// stays before the failed update.
		answerConnect(3, 1, "5", MANUFACTURE.replace("\"Manufacture_Id\": \"5\"", "\"Manufacture_Id\": \"five\"") + "," + MODEL);
		server.answer(path("505"), "logo");
		server.answer(path("605"), "small image");
		// The update runs on a thread of its own and is awaited through the ten-second limit.
		onOtherThread(() -> {
			new UpdateManager().runFullUpdate();
			return null;
		});
		// Reading from yet another thread checks that the database is usable from a thread other
		// than the one that ran the failed update. A read that never returns fails after ten
		// seconds.
		assertEquals("0", onOtherThread(() -> db.getUpdateVersion()));
		assertEquals("Model 3", db.getModel("501").name);
		
		// An article update that is no database is not attached.
		server.answer("/Cars/GetDbFile.aspx", "not a database");
		onOtherThread(() -> {
			new UpdateManager().runMainScreenUpdate();
			return null;
		});
		// The articles version stays at 12 when the download is no database.
		assertEquals("12", onOtherThread(() -> db.getArticlesUpdateVersion()));
	}
	
	/**
	 * Runs the call on a thread of its own and waits at most ten seconds for its result.
	 */
	private static Object onOtherThread(Callable<Object> call) throws Exception
	{
		// The thread is a daemon, so a call that never returns does not keep the JVM alive.
		FutureTask<Object> task = new FutureTask<Object>(call);
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		// get rethrows a failure of the call wrapped in an ExecutionException, and throws a
		// TimeoutException after ten seconds.
		return task.get(10, TimeUnit.SECONDS);
	}
	
	@Test
	public void theMessageConfirmOpensWhatItLinksTo() throws Exception
	{
		server = new LocalServer();
		start();
		// Each entry gives a link type, the id that the message links to, and the screen class
		// that the confirm button should open.
		Object[][] links = { { 1, "2", ManufactureContainer.class }, { 2, "101", ModelContainer.class },
				{ 3, "1", ArticleContainer.class }, { 4, "Electric", ReviewsContainer.class } };
		for (Object[] link : links)
		{
			int linkType = (Integer) link[0];
			// Message ids 11 to 14 differ in each round, so every round's message has an id not
			// shown before.
			answerConnect(10 + linkType, linkType, (String) link[1], "");
			andWait(() -> {
				new UpdateManager().runFullUpdate();
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			});
			assertEquals("link type " + linkType, link[2], screen().getClass());
		}
		// The last link, the keyword "Electric", leaves a list whose first article is the BMW one.
		assertEquals("First look: BMW i5", texts(screen()).get(0));
	}
}
