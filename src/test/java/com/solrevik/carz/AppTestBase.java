package com.solrevik.carz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.FbDialog;
import com.solrevik.carz.data.SocialNetworkManager;
import com.solrevik.carz.screens.ManufactureListCell;
import com.solrevik.carz.screens.ManufacturesTableList;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.MyTextView;
import com.solrevik.carz.utils.DatabaseManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts UIManager as Android would and reads what it shows. The app keeps its singletons in
 * statics, which outlive one test in Robolectric's class loader, so each test starts them anew.
 * Native graphics decode images as a phone does: a failed download gives no image, not an error.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase
{
	protected UIManager app;
	protected ActivityController<UIManager> controller;
	protected LocalServer server;
	
	@After
	public void stopServer()
	{
		if (server != null)
			server.stop();
	}
	
	@Before
	public void resetSingletons() throws Exception
	{
		setStatic(DatabaseManager.class, "instance", null);
		setStatic(SocialNetworkManager.class, "instance", null);
		setStatic(ManufacturesTableList.class, "dataSource", null);
	}
	
	static void setStatic(Class<?> type, String name, Object value) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
	
	static Object get(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
	
	/**
	 * Builds UIManager and runs the main looper until the update thread it starts has ended.
	 */
	protected UIManager start() throws Exception
	{
		controller = Robolectric.buildActivity(UIManager.class);
		andWait(() -> app = controller.setup().get());
		return app;
	}
	
	/**
	 * Runs the action, then the main looper until the threads the action started have ended.
	 */
	protected interface Action
	{
		void run() throws Exception;
	}
	
	protected void andWait(Action action) throws Exception
	{
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
				while (thread.isAlive())
				{
					idle();
					thread.join(10);
				}
		idle();
	}
	
	/**
	 * Taps what shows the text: the view itself when it takes clicks, or the nearest one above it
	 * that does, or the button of the UIButton that holds it.
	 */
	protected void tap(String text) throws Exception
	{
		View view = find(app.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		tap(view);
	}
	
	protected void tap(View view)
	{
		for (; view != null; view = (View) view.getParent())
		{
			if (view.hasOnClickListeners())
			{
				view.performClick();
				break;
			}
			if (view instanceof UIButton && ((UIButton) view).getButton().hasOnClickListeners())
			{
				((UIButton) view).getButton().performClick();
				break;
			}
		}
		idle();
	}
	
	/**
	 * Hands the Facebook login dialog the redirect a browser would follow after the sign-in.
	 */
	protected void logIn(String token)
	{
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof FbDialog && dialog.isShowing())
			{
				WebView page = all(dialog.getWindow().getDecorView(), WebView.class).get(0);
				shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=" + token);
			}
		idle();
	}
	
	/**
	 * The rows of the table under root, as its cells show them; headers are in brackets.
	 */
	protected static List<String> rows(View root) throws Exception
	{
		ListView list = all(root, ListView.class).get(0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View cell = list.getAdapter().getView(i, null, list);
			rows.add(cell instanceof ManufactureListCell ? ((ManufactureListCell) cell).getText() : "[" + texts(cell) + "]");
		}
		return rows;
	}
	
	protected static void tapRow(View root, String text) throws Exception
	{
		ListView list = all(root, ListView.class).get(0);
		int position = rows(root).indexOf(text);
		assertTrue(text, position >= 0);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	protected void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	protected void back()
	{
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}
	
	protected View screen() throws Exception
	{
		return (View) get(app, "currentView");
	}
	
	/**
	 * Every text under the view, in drawing order: labels and buttons.
	 */
	protected static List<String> texts(View view) throws Exception
	{
		List<String> texts = new ArrayList<String>();
		if (view instanceof MyTextView && get(view, "text") != null)
			texts.add((String) get(view, "text"));
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
	
	/**
	 * The first view under root that shows the text, as a button or label does.
	 */
	protected static View find(View root, String text) throws Exception
	{
		for (View view : all(root, View.class))
			if (!(view instanceof ViewGroup) && texts(view).contains(text))
				return view;
		return null;
	}
	
	@SuppressWarnings("unchecked")
	protected static <T extends View> List<T> all(View root, Class<T> type)
	{
		List<T> views = new ArrayList<T>();
		if (type.isInstance(root))
			views.add((T) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				views.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return views;
	}
}
