package com.solrevik.carz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevik.carz.data.SocialNetworkManager;
import com.solrevik.carz.screens.ManufacturesTableList;
import com.solrevik.carz.ui.MyTextView;
import com.solrevik.carz.utils.DatabaseManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts UIManager as Android would and reads what it shows. The app keeps its singletons in
 * statics, which outlive one test in Robolectric's class loader, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected UIManager app;
	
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
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		app = Robolectric.buildActivity(UIManager.class).setup().get();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
				while (thread.isAlive())
				{
					idle();
					thread.join(10);
				}
		idle();
		return app;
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
	 * Every text under the view, in drawing order: labels, buttons and list cells.
	 */
	protected static List<String> texts(View view) throws Exception
	{
		List<String> texts = new ArrayList<String>();
		if (view instanceof MyTextView && get(view, "text") != null)
			texts.add((String) get(view, "text"));
		else if (view instanceof TextView)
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
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View child = ((ViewGroup) root).getChildAt(i);
				if (texts(child).contains(text) && !(child instanceof ViewGroup && find(child, text) != null))
					return child;
				View found = find(child, text);
				if (found != null)
					return found;
			}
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
