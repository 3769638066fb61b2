package com.solrevik.carz;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * A small HTTP server on this machine that the app is pointed at (the carz.server setting). It
 * answers a request by its path and query, or by its path alone, with what the test put in
 * answers, and keeps every request it had as "path?query body".
 */
class LocalServer implements HttpHandler
{
	final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	final String url;
	/** While set, requests wait for it before they are answered. */
	volatile CountDownLatch hold;
	private final HttpServer server;
	
	LocalServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("carz.server", url);
	}
	
	void answer(String path, String body)
	{
		answers.put(path, body.getBytes());
	}
	
	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().toString();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		requests.add(path + (body.isEmpty() ? "" : " " + body));
		try
		{
			if (hold != null)
				hold.await();
		} catch (InterruptedException e)
		{
			throw new IOException(e);
		}
		byte[] answer = answers.get(path);
		if (answer == null)
			answer = answers.get(exchange.getRequestURI().getPath());
		if (answer == null)
			exchange.sendResponseHeaders(404, -1);
		else
		{
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
		exchange.close();
	}
	
	void stop()
	{
		server.stop(0);
		System.setProperty("carz.server", "http://127.0.0.1:9");
	}
}
