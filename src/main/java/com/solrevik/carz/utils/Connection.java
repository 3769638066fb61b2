package com.solrevik.carz.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.solrevik.carz.UIManager;

/**
 * Told of wifi and connectivity changes while UIManager is in front.
 */
public class Connection extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("Connection", HasConnection() ? "connected" : "not connected");
	}
	
	/**
	 * Whether the device has a connected network now.
	 */
	public static boolean HasConnection()
	{
		ConnectivityManager manager = (ConnectivityManager) UIManager.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
