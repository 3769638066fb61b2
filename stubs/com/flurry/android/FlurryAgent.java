package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK, which no package registry serves: it sends nothing and
 * only logs what the app reports.
 */
public class FlurryAgent
{
	public static void onStartSession(Context context, String apiKey)
	{
		Log.d("FlurryAgent", "session started");
	}
	
	public static void onEndSession(Context context)
	{
		Log.d("FlurryAgent", "session ended");
	}
	
	public static void onEvent(String event)
	{
		Log.d("FlurryAgent", event);
	}
	
	public static void onEvent(String event, Map<String, String> parameters)
	{
		Log.d("FlurryAgent", event + " " + parameters);
	}
}
