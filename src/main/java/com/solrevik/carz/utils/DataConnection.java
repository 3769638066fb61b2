/*
 * Sends HTTP GET and POST requests and reads their bodies into byte arrays. Every connection is
 * made by open, which first rewrites the URL through url and then sets the timeouts;
 * OpenHttpConnection and getPostData check the status code, and read drains a stream into bytes.
 * getData chains OpenHttpConnection into read, so a failed request's null stream comes back as
 * null data.
 */
package com.solrevik.carz.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP requests. Each answers null when the request fails or the server does not answer 200.
 */
public class DataConnection
{
	/**
	 * With the carz.server setting (for example http://127.0.0.1:8080) every request goes to that
	 * server, keeping its path and query; unset, the URL goes out as given.
	 */
	public static String url(String url)
	{
		String server = System.getProperty("carz.server");
		if (server == null || server.length() == 0)
			return url;
		try
		{
			return server + new URL(url).getFile();
		} catch (MalformedURLException e)
		{
			// A string that is not a URL is returned unchanged; open then fails on it and the
			// request answers null.
			return url;
		}
	}
	
	public static InputStream OpenHttpConnection(String url)
	{
		try
		{
			HttpURLConnection connection = open(url);
			// Any status other than 200 falls through to null without reading the body.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return connection.getInputStream();
		} catch (Exception e)
		{
			Log.d("DataConnection", e.toString());
		}
		return null;
	}
	
	public static byte[] getData(String url)
	{
		return read(OpenHttpConnection(url));
	}
	
	public static byte[] getPostData(String url, String body)
	{
		try
		{
			HttpURLConnection connection = open(url);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			// The body goes out as UTF-8, and the stream is closed before the response code is
			// asked for, which ends the request body.
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return read(connection.getInputStream());
		} catch (Exception e)
		{
			Log.d("DataConnection", e.toString());
		}
		return null;
	}
	
	private static HttpURLConnection open(String url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url(url)).openConnection();
		// Both timeouts are in milliseconds: 15 s to connect, 30 s between reads.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		return connection;
	}
	
	private static byte[] read(InputStream in)
	{
		if (in == null)
			return null;
		try
		{
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			// The loop ends when read returns -1 at the end of the stream.
			while ((length = in.read(buffer)) > 0)
				data.write(buffer, 0, length);
			in.close();
			return data.toByteArray();
		} catch (Exception e)
		{
			Log.d("DataConnection", e.toString());
			return null;
		}
	}
}
