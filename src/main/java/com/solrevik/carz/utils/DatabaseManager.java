/*
 * Copies a zipped SQLite database bundled in the app assets into the app's database directory on
 * first run, then serves it through one shared instance. Read methods map Articles, Manufactures,
 * Models and Trims rows into data objects, and other methods read and write single settings rows
 * in User_Data. Every query takes the ReentrantLock in openDataBase, and close releases it, so
 * each access must end with exactly one close on the same thread. AttatchUpdateDatabase merges
 * tables from a downloaded update file into this database in one transaction.
 */
package com.solrevik.carz.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.data.ManufactureObject;
import com.solrevik.carz.data.ModelObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class DatabaseManager extends SQLiteOpenHelper
{
	private static final String DB_NAME = "Cars";

	// Where SQLiteOpenHelper opens it: /data/data/com.solrevik.carz/databases/ on a phone.
	private final String DB_PATH = UIManager.getInstance().getDatabasePath(DB_NAME).getParent() + "/";

	private SQLiteDatabase myDataBase;

	/**
	 * Set only after the asset copy finishes or a previous run's flag says it did; getInstance
	 * hides the instance while false.
	 */
	private boolean databaseReady = false;

	private static DatabaseManager instance;

	/**
	 * Cache for getUserId; a null result is not cached, so the table is read again next time.
	 */
	private String userId;

	/**
	 * Serializes every open/query/close cycle; it is reentrant, so nested opens on one thread need
	 * matching closes.
	 */
	private ReentrantLock lock;

	/**
	 * Cache for getDynamicContent, filled by it or by setDynamicContent; getPopularArticles reads
	 * it directly.
	 */
	private JSONObject dynamicContent;

	public static DatabaseManager getInstance()
	{
		if (instance == null)
			instance = new DatabaseManager();

		// The constructor runs only once, so if the first copy failed, databaseReady stays false
		// and this and every later call return null.
		return instance.databaseReady ? instance : null;
	}

	private DatabaseManager()
	{
		// An update file that is no database fails its ATTACH as corrupt; the default handler would
		// then delete this database, so corruption is left to the caller's exception.
		super(UIManager.getInstance(), DB_NAME, null, 1, new DatabaseErrorHandler()
		{
			public void onCorruption(SQLiteDatabase db)
			{
			}
		});
		createDataBase();
		// openDataBase and close use the lock, so no query can run before this assignment;
		// createDataBase does not touch it.
		lock = new ReentrantLock();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	private void createDataBase()
	{
		// DbExist is written only at the end of a complete copy, so an interrupted or failed copy
		// is retried the next time the instance is built.
		boolean dbExist = UIManager.getInstance().getSharedPreferences("CarBuzz", Context.MODE_PRIVATE).getBoolean("DbExist", false);
		if (!dbExist)
		{
			// Copy the bundled database from the assets on first run
			copyDataBase();
		} else
			databaseReady = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	@Override
	public void close()
	{
		if (myDataBase != null)
			myDataBase.close();
		super.close();
		// ReentrantLock.unlock throws IllegalMonitorStateException if this thread does not hold
		// the lock, so close must follow an openDataBase on the same thread.
		lock.unlock();
	}

	private void copyDataBase()
	{
		try
		{
			Context context = UIManager.getInstance();
            InputStream myInput = context.getAssets().open("Cars.zip");

			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(myInput));
			// Only the first entry of the archive is read; it becomes the database file.
			zis.getNextEntry();

			String outFileName = DB_PATH + DB_NAME;

			File file = new File(DB_PATH);
			// mkdir creates just this one directory level.
			if (!file.exists())
				file.mkdir();

			File dbFile = new File(outFileName);
			if (!dbFile.exists())
				dbFile.createNewFile();
			
			// FileOutputStream truncates any existing file, so a half-written earlier copy is
			// overwritten.
			OutputStream myOutput = new FileOutputStream(outFileName);
			// transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			// ZipInputStream.read returns -1 at the end of the current entry, which ends the loop.
			while ((length = zis.read(buffer)) > 0)
			{
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			zis.close();

			// Marked ready before the flags are saved; if commit fails, this run still uses the
			// file and the next run copies again.
			databaseReady = true;

			SharedPreferences sp = context.getSharedPreferences("CarBuzz", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("DbExist", true);
			editor.putBoolean("NewDbExist3", true);
			editor.commit();

		} catch (Exception e)
		{
			// On any failure the flags are not written, so the copy is retried on the next
			// construction.
			databaseReady = false;
		}
	}

	private void openDataBase()
	{
		lock.lock();
		// Writes in this class also go through this handle, so the helper returns a writable
		// database in normal use.
		myDataBase = getReadableDatabase();
	}

	private void excuteNonQuery(String query)
	{
		openDataBase();
		try
		{
			myDataBase.execSQL(query);
		} finally
		{
			// In finally so the lock is released even when execSQL throws.
			close();
		}
	}

	private Cursor excuteQuery(String query)
	{
		openDataBase();
		// Returns with the lock still held; the caller must close the cursor and then call close.
		return myDataBase.rawQuery(query, null);

	}

	private void excuteNonQuery(String query, Object[] args)
	{
		openDataBase();
		try
		{
			myDataBase.execSQL(query, args);
		} finally
		{
			close();
		}
	}

	private Cursor excuteQuery(String query, String[] args)
	{
		openDataBase();
		// Same contract as the single-argument form: the lock stays held until the caller calls
		// close.
		return myDataBase.rawQuery(query, args);
	}

	/**
	 * Builds a comma-separated list of bound parameters, e.g. count 3 gives "?, ?, ?".
	 */
	private static String placeholders(int count)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append(i == 0 ? "?" : ", ?");
		return sb.toString();
	}

	private ArticleObject parserArticle(Cursor cursor)
	{
		ArticleObject obj = new ArticleObject();
		// Positions follow the column order of the SELECT lists used by the article queries.
		obj.id = getNotNullString(cursor, 0);
		obj.name = getNotNullString(cursor, 1);
		obj.mainImage = getNotNullString(cursor, 2);
		obj.allImages = getNotNullString(cursor, 3);
		obj.pages = getNotNullString(cursor, 4);
		obj.firstPageImage = getNotNullString(cursor, 5);
		obj.date = getNotNullString(cursor, 6);
		obj.review = getNotNullString(cursor, 7);
		return obj;
	}

	private ManufactureObject parserManufacture(Cursor cursor)
	{
		ManufactureObject obj = new ManufactureObject();
		obj.id = getNotNullString(cursor, 0);
		obj.name = getNotNullString(cursor, 1);
		obj.imageId = getNotNullString(cursor, 2);
		obj.description = getNotNullString(cursor, 3);
		return obj;
	}

	private ModelObject parseModel(Cursor cursor)
	{
		// Indexes follow the Models table column order from SELECT *; index 9 is not read, and
		// year comes from index 6.
		ModelObject obj = new ModelObject();
		obj.id = getNotNullString(cursor, 0);
		obj.manufactureId = getNotNullString(cursor, 1);
		obj.name = getNotNullString(cursor, 2);
		obj.mainImages = getNotNullString(cursor, 3);
		obj.allImages = getNotNullString(cursor, 4);
		obj.description = getNotNullString(cursor, 5);
		obj.smallImage = getNotNullString(cursor, 7);
		obj.manufactureName = getNotNullString(cursor, 8);
		obj.price = getNotNullString(cursor, 10);
		obj.active = getNotNullString(cursor, 11);
		obj.upcoming = getNotNullString(cursor, 12);
		obj.year = getNotNullString(cursor, 6);
		return obj;
	}

	public ArrayList<ArticleObject> getReviewArticles()
	{
		ArrayList<ArticleObject> articles = new ArrayList<ArticleObject>();
		// Only rows flagged both Review and Active as the text 'True', newest first.
		Cursor cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Review = 'True' AND Active = 'True' ORDER BY Date DESC");

		while (cursor.moveToNext())
			articles.add(parserArticle(cursor));
		cursor.close();
		close();
		return articles;
	}

	public ArrayList<ArticleObject> getArticlesForKeywordId(String id)
	{
		ArrayList<ArticleObject> articles = new ArrayList<ArticleObject>();
		Cursor cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Id IN (SELECT Article_Id FROM Keywords WHERE Keyword_Id = ?) AND Active = 'True' ORDER BY Date DESC ", new String[] { id });

		while (cursor.moveToNext())
			articles.add(parserArticle(cursor));
		cursor.close();
		close();
		return articles;
	}

	public ArrayList<ManufactureObject> getAllManufactures()
	{
		ArrayList<ManufactureObject> manufactures = new ArrayList<ManufactureObject>();
		// Alphabetical by Manufacture_Name; parserManufacture relies on the first four columns of
		// SELECT *.
		Cursor cursor = excuteQuery("SELECT * FROM Manufactures WHERE Active = 'True' ORDER BY Manufacture_Name");

		while (cursor.moveToNext())
			manufactures.add(parserManufacture(cursor));

		cursor.close();
		close();
		return manufactures;
	}

	public ArrayList<ModelObject> getModelsRelatedToArticle(String id)
	{
		ArrayList<ModelObject> models = new ArrayList<ModelObject>();
		// Without ORDER BY, which two related active models come back is left to SQLite.
		Cursor cursor = excuteQuery("SELECT * FROM Models WHERE Model_Id IN (SELECT DISTINCT Model_Id FROM  Article_Relations WHERE Article_Id = ?) AND Active='True' LIMIT 2", new String[] { id });
		while (cursor.moveToNext())
			models.add(parseModel(cursor));
		cursor.close();
		close();
		return models;
	}

	public ArrayList<ModelObject> getUpcomingModels()
	{
		ArrayList<ModelObject> models = new ArrayList<ModelObject>();
		Cursor cursor = excuteQuery("SELECT * FROM Models WHERE Upcoming = 'True' AND Active='True' ORDER BY Manufacture_Name DESC");
		while (cursor.moveToNext())
			models.add(parseModel(cursor));
		cursor.close();
		close();
		return models;
	}

	public ArrayList<ModelObject> getAllManufactureModels(String manufactureId)
	{
		ArrayList<ModelObject> models = new ArrayList<ModelObject>();
		// Appearance_Order sets the display order within one manufacturer.
		Cursor cursor = excuteQuery("SELECT * FROM Models WHERE Manufacture_Id = ? AND Active = 'True' ORDER BY Appearance_Order", new String[] { manufactureId });
		while (cursor.moveToNext())
			models.add(parseModel(cursor));
		cursor.close();
		close();
		return models;
	}

	public ArticleObject getArticle(String id)
	{
		ArticleObject obj = null;
		Cursor cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Id = ?", new String[] { id });
		// If several rows share the id, the last one read wins; no match returns null.
		while (cursor.moveToNext())
			obj = parserArticle(cursor);
		cursor.close();
		close();
		return obj;
	}

	public String getArticleText(String id)
	{
		String text = null;
		Cursor cursor = excuteQuery("SELECT Text FROM Articles WHERE Id = ?", new String[] { id });
		// Null when no article has this id; the text itself may also be null.
		if (cursor.moveToFirst())
			text = cursor.getString(0);
		cursor.close();
		close();
		return text;
	}

	public ManufactureObject getManufacture(String id)
	{
		ManufactureObject obj = null;
		Cursor cursor = excuteQuery("SELECT * FROM Manufactures WHERE Manufacture_Id = ?", new String[] { id });
		if (cursor.moveToFirst())
			obj = parserManufacture(cursor);
		cursor.close();
		close();
		return obj;
	}

	public ModelObject getModel(String id)
	{
		ModelObject obj = null;
		Cursor cursor = excuteQuery("SELECT * FROM Models WHERE Model_Id = ?", new String[] { id });
		if (cursor.moveToFirst())
			obj = parseModel(cursor);
		cursor.close();
		close();
		return obj;
	}

	public ArrayList<ArticleObject> getArticlesForManufactureId(String id)
	{
		ArrayList<ArticleObject> articles = new ArrayList<ArticleObject>();
		// Only the 15 newest active articles linked to the manufacturer.
		Cursor cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Id IN (SELECT DISTINCT Article_Id FROM Article_Relations WHERE Manufacture_Id = ?) AND Active = 'True' ORDER BY Date DESC LIMIT 15", new String[] { id });
		while (cursor.moveToNext())
			articles.add(parserArticle(cursor));
		cursor.close();
		close();
		return articles;
	}

	public ArrayList<ArticleObject> getArticlesForModelId(String id)
	{
		ArrayList<ArticleObject> articles = new ArrayList<ArticleObject>();
		Cursor cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Id IN (SELECT Article_Id FROM Article_Relations WHERE Model_Id = ?) AND Active = 'True' ORDER BY Date DESC", new String[] { id });
		while (cursor.moveToNext())
			articles.add(parserArticle(cursor));
		cursor.close();
		close();
		return articles;
	}

	public int getNumberOfTrims(String modelId)
	{
		int count = 0;
		// COUNT always yields one row, so the 0 default is kept only if moveToFirst fails.
		Cursor cursor = excuteQuery("SELECT COUNT(Id) AS Count FROM Trims WHERE Model_Id = ?", new String[] { modelId });
		if (cursor.moveToFirst())
			count = cursor.getInt(0);
		cursor.close();
		close();
		return count;
	}

	public String getUpdateVersion()
	{
		// Returned when User_Data has no UpdateVersion row.
		String dbVersion = "0";
		Cursor cursor = excuteQuery("SELECT Value FROM User_Data WHERE Name = 'UpdateVersion'");

		if (cursor.moveToFirst())
			dbVersion = cursor.getString(0);
		cursor.close();
		close();

		return dbVersion;
	}

	public String getKeywordRelatedToArticle(String id)
	{
		String article = null;
		// Keyword_Id 0 is excluded, so only a real keyword is returned; null if none.
		Cursor cursor = excuteQuery("SELECT Keyword_Name FROM Keywords WHERE Article_Id = ? AND Keyword_Id != 0 LIMIT 1", new String[] { id });

		if (cursor.moveToFirst())
			article = cursor.getString(0);
		cursor.close();
		close();

		return article;
	}

	public String getArticlesUpdateVersion()
	{
		// Returned when User_Data has no ArticlesUpdateVersion row.
		String dbVersion = "0";
		Cursor cursor = excuteQuery("SELECT Value FROM User_Data WHERE Name = 'ArticlesUpdateVersion'");

		if (cursor.moveToFirst())
			dbVersion = cursor.getString(0);
		cursor.close();
		close();

		return dbVersion;
	}

	public void setUpdateVersion(String version)
	{
		excuteNonQuery("UPDATE User_Data SET Value = ? WHERE Name = 'UpdateVersion'", new Object[] { version });
	}

	public void addManufacture(ManufactureObject obj)
	{
		excuteNonQuery(obj.toSqlString());
	}

	public void addModel(ModelObject obj)
	{
		excuteNonQuery(obj.toSqlString());
	}

	public ArrayList<String> getManufactureIdForNewModelLable()
	{
		ArrayList<String> ids = new ArrayList<String>();
		// date('now') is today's UTC date as YYYY-MM-DD, compared as text with Date, so only
		// articles dated after today count.
		Cursor cursor = excuteQuery("SELECT DISTINCT Manufacture_Id FROM Article_Relations WHERE Article_Id IN (SELECT Id FROM Articles WHERE Date > date('now'))");

		while (cursor.moveToNext())
			ids.add(getNotNullString(cursor, 0));

		cursor.close();
		close();

		return ids;
	}

	public ArrayList<ArticleObject> getArticlesRelatedToArticle(String id)
	{
		ArrayList<ArticleObject> array = new ArrayList<ArticleObject>();
		// The same id is bound twice: once to find the article's manufacturers and once to exclude
		// the article itself.
		Cursor cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Id IN (SELECT Article_Id FROM Article_Relations WHERE Manufacture_Id IN (SELECT Manufacture_Id FROM Article_Relations WHERE Article_Id = ?)) AND Id != ? ORDER BY RANDOM() LIMIT 3", new String[] { id, id });

		while (cursor.moveToNext())
			array.add(parserArticle(cursor));
		cursor.close();
		close();

		// Tops up from shared keywords. Example: the first query finds 1 article, so the second
		// asks for LIMIT 2; if one of those two was already picked, the result holds only 2.
		if (array.size() < 3)
		{
			cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Id IN (SELECT Article_Id FROM Keywords WHERE Keyword_Id IN (SELECT Keyword_Id FROM Keywords WHERE Article_Id = ? AND Keyword_Id != 0)) AND Id != ? ORDER BY RANDOM() LIMIT " + (3 - array.size()), new String[] { id, id });
			while (cursor.moveToNext())
			{
				// An article the first query already picked is not added again.
				ArticleObject article = parserArticle(cursor);
				boolean picked = false;
				for (ArticleObject other : array)
					picked |= other.id.equals(article.id);
				if (!picked)
					array.add(article);
			}
			cursor.close();
			close();
		}

		return array;
	}

	public ArrayList<ArticleObject> getArticlesForMainScreenStartingFromIndex(int index)
	{
		ArrayList<ArticleObject> array = new ArrayList<ArticleObject>();
		// Pages of 10: index 0 gives the 10 newest active articles, index 20 gives the 21st to
		// 30th.
		Cursor cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Active = 'True'  ORDER BY Date DESC LIMIT 10 OFFSET " + index);

		while (cursor.moveToNext())
			array.add(parserArticle(cursor));
		cursor.close();
		close();

		return array;
	}

	public String getUserId()
	{
		// Once set, the stored value is not re-read, so setUserId must keep the cache in step.
		if (userId != null)
			return userId;
		else
		{
			Cursor cursor = excuteQuery("SELECT Value FROM User_Data WHERE Name = 'User_Id'");
			if (cursor.moveToFirst())
				userId = cursor.getString(0);
			cursor.close();
			close();
			return userId;
		}
	}

	public String getKeywordId(String name)
	{
		String keywordId = null;

		// Single quotes are doubled for the SQL literal, e.g. O'Neil becomes O''Neil.
		String escapedName = name == null ? null : name.replace("'", "''");
		Cursor cursor = excuteQuery("SELECT Keyword_Id FROM Keywords WHERE Keyword_Name = '" + escapedName + "' LIMIT 1");
		if (cursor.moveToFirst())
			keywordId = cursor.getString(0);
		cursor.close();
		close();
		return keywordId;
	}

	public void setUserId(String userId)
	{
		// Quotes are doubled as in getKeywordId; the cache is set only after the UPDATE returns,
		// so a failing write leaves it unchanged.
		String escapedUserId = userId == null ? null : userId.replace("'", "''");
		excuteNonQuery("UPDATE User_Data SET Value = '" + escapedUserId + "' WHERE Name = 'User_Id'");
		// getUserId answers from this cache once it is set.
		this.userId = userId;
	}

	public int getSocialNetwork()
	{
		return 0;
	}

	public void setSocialNetwork(int network)
	{
		// An int needs no escaping inside the quoted literal.
		excuteNonQuery("UPDATE User_Data SET Value = '" + network + "' WHERE Name = 'Social_Network'");
	}

	public boolean canPublishToWall()
	{
		// With no row, publishing defaults to allowed.
		String canPublish = "True";
		Cursor cursor = excuteQuery("SELECT Value FROM User_Data WHERE Name = 'CanPublishToWall'");

		if (cursor.moveToFirst())
			canPublish = cursor.getString(0);
		cursor.close();
		close();

		// parseBoolean ignores case, so both 'True' from the data and 'true' written by
		// setCanPublishToWall read as true; anything else is false.
		return Boolean.parseBoolean(canPublish);
	}

	public void setCanPublishToWall(boolean canPublish)
	{
		// A Java boolean is concatenated as the text true or false.
		excuteNonQuery("UPDATE User_Data SET Value = '" + canPublish + "' WHERE Name='CanPublishToWall'");
	}

	public int getOneTimeMessageVersion()
	{
		int version = 0;
		Cursor cursor = excuteQuery("SELECT Value FROM User_Data WHERE Name = 'One_Time_Message_Version'");
		if (cursor.moveToFirst())
		{
			String temp = cursor.getString(0);
			// An empty value keeps version 0; a non-numeric value makes parseInt throw
			// NumberFormatException.
			if (temp.length() > 0)
				version = Integer.parseInt(temp);
		}
		cursor.close();
		close();

		return version;
	}

	public void setOneTimeMessageVersion(String version)
	{
		excuteNonQuery("UPDATE User_Data SET Value = ? WHERE Name = 'One_Time_Message_Version'", new Object[] { version });
	}

	public void setDynamicContent(JSONObject content)
	{
		dynamicContent = content;
		// The cache is set before the write. A rawQuery statement runs only when its cursor is
		// first moved, so moveToFirst is what performs this UPDATE.
		Cursor cursor = excuteQuery("UPDATE User_Data SET Value = ? WHERE Name = 'DynamicContent'", new String[] { content.toString() });
		cursor.moveToFirst();
		cursor.close();
		close();
	}

	public JSONObject getDynamicContent()
	{
		if (dynamicContent == null)
		{
			String content = null;
			Cursor cursor = excuteQuery("SELECT Value FROM User_Data WHERE Name = 'DynamicContent'");
			if (cursor.moveToFirst())
				content = cursor.getString(0);
			cursor.close();
			close();

			try
			{
				// A missing row or unparsable text leaves the cache null, so the next call reads
				// the table again.
				dynamicContent = new JSONObject(content);
			} catch (Exception ex)
			{
			}
		}
		return dynamicContent;

	}

	public ArrayList<ArticleObject> getPopularArticles()
	{
		ArrayList<ArticleObject> articles = new ArrayList<ArticleObject>();
		// Precondition: getDynamicContent or setDynamicContent has filled the cache. Example: "12,
		// 7" splits and trims to ["12","7"], giving IN (?, ?); a missing key yields one empty id.
		String[] popularIds = dynamicContent.optString("Popular").split(",");
		for (int i = 0; i < popularIds.length; i++)
			popularIds[i] = popularIds[i].trim();
		Cursor cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Id IN (" + placeholders(popularIds.length) + ") AND Active = 'True'  ", popularIds);
		while (cursor.moveToNext())
			articles.add(parserArticle(cursor));
		cursor.close();
		close();
		return articles;
	}

	public ArrayList<ArticleObject> getOtherArticles()
	{
		ArrayList<ArticleObject> articles = new ArrayList<ArticleObject>();
		// Active articles tied to manufacturers that are not in the active Manufactures list;
		// Manufacture_Id 0 is excluded.
		Cursor cursor = excuteQuery("SELECT Id, Name, Main_Image, All_Images, Pages_Set, First_Page_Image, Date, Review FROM Articles WHERE Id IN (SELECT Article_Id FROM Article_Relations WHERE Manufacture_Id NOT IN (SELECT Manufacture_Id FROM Manufactures WHERE Active = 'True') AND Manufacture_Id != 0) AND Active = 'True'  ");
		while (cursor.moveToNext())
			articles.add(parserArticle(cursor));
		cursor.close();
		close();
		return articles;
	}

	public ManufactureObject getManufactureRelatedToArticleId(String id)
	{
		ManufactureObject obj = null;
		Cursor cursor = excuteQuery("SELECT * FROM Manufactures WHERE Manufacture_Id IN (SELECT Manufacture_Id FROM Article_Relations WHERE Article_Id = ?) AND Active='True' LIMIT 1", new String[] { id });
		if (cursor.moveToFirst())
			obj = parserManufacture(cursor);
		cursor.close();
		close();
		return obj;
	}

	public ArrayList<Hashtable<String, String>> getTrimsForModel(String modelId)
	{
		ArrayList<Hashtable<String, String>> array = new ArrayList<Hashtable<String, String>>();
		// Row positions come from the Trims column order under SELECT *; each row becomes a
		// label-to-text table.
		Cursor cursor = excuteQuery("SELECT * FROM Trims WHERE Model_Id = ? ORDER BY Name", new String[] { modelId });
		while (cursor.moveToNext())
		{
			Hashtable<String, String> trim = new Hashtable<String, String>();
			trim.put("Name", getNotNullString(cursor, 2));
			// Builds one line from columns 4, 6 and 9 joined by " with " and " and ".
			trim.put("Desc", getNotNullString(cursor, 4) + " with " + getNotNullString(cursor, 6) + " and " + getNotNullString(cursor, 9));
			trim.put("Horsepower", getTrimText(getNotNullString(cursor, 5), " rpm"));
			trim.put("Torque", getTrimText(getNotNullString(cursor, 8), " rpm"));
			trim.put("0-60 sec", getTrimText(getNotNullString(cursor, 11), " sec"));
			trim.put("Top Speed", getTrimText(getNotNullString(cursor, 10), " mph"));
			trim.put("Fuel Economy City/Hwy", getTrimText(getNotNullString(cursor, 7), " mpg"));
			trim.put("MSRP", getTrimText(getNotNullString(cursor, 3), ""));
			array.add(trim);
		}
		cursor.close();
		close();
		return array;
	}

	public String getTrimText(String value, String unit)
	{
		// Example: "300" with " rpm" gives "300 rpm"; an empty value, including a SQL NULL turned
		// into "" by getNotNullString, gives "N/A".
		if (value.equals(""))
			return "N/A";
		else
			return value + unit;
	}

	public void AttatchUpdateDatabase()
	{
		openDataBase();
		// SQLite rejects ATTACH inside an open transaction, so the update file is attached before
		// beginTransaction and detached only after endTransaction. A file that cannot be attached
		// leaves the database to other threads.
		try
		{
			myDataBase.execSQL("ATTACH DATABASE '" + FileManager.InternalPath + "/dbTemp.sqlite' AS UpdateDb");
		} catch (RuntimeException e)
		{
			close();
			throw e;
		}
		myDataBase.beginTransaction();
		// Each table is copied on its own through tryToExcute, so a table missing from the update
		// file is skipped and the others still commit. Manufactures and Models are not among the
		// merged tables.
		tryToExcute("INSERT OR REPLACE INTO Articles SELECT * FROM UpdateDb.Articles;");

		tryToExcute("INSERT OR REPLACE INTO Trims SELECT * FROM UpdateDb.Trims;");
		tryToExcute("INSERT OR REPLACE INTO Article_Relations SELECT * FROM UpdateDb.Article_Relations;");
		tryToExcute("INSERT OR REPLACE INTO Keywords SELECT * FROM UpdateDb.Keywords;");
		tryToExcute("INSERT OR REPLACE INTO User_Data SELECT * FROM UpdateDb.User_Data;");
		// Reached even when statements failed, because tryToExcute swallows their exceptions.
		myDataBase.setTransactionSuccessful();
		myDataBase.endTransaction();
		// Detach must follow endTransaction; then close releases the lock taken at the top.
		myDataBase.execSQL("DETACH DATABASE UpdateDb");
		close();
	}

	private void tryToExcute(String statement)
	{
		try
		{
			// INSERT OR REPLACE overwrites rows with the same unique key; SELECT * needs the
			// update tables to have the same column count and order.
			myDataBase.execSQL(statement);
		} catch (Exception ex)
		{
		}
	}

	private String getNotNullString(Cursor cursor, int location)
	{
		// A SQL NULL comes back as null from getString and is returned as "".
		String value = cursor.getString(location);
		return value != null ? value : "";
	}
}
