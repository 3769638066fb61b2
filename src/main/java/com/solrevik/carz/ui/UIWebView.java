/*
 * Wraps a WebView with JavaScript enabled in a UIView, which lays it out over the whole frame, and
 * loads either an HTML string or a URL into it.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class UIWebView extends UIView {

	private WebView webView;
		
	public UIWebView(Context context, Rect frame) {
		super(context, frame);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		addView(webView);
	}
	
	public void loadHtml(String html) {
		// With a null base URL the HTML has no base for relative links; it is read as UTF-8
		// text/html.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);	
	}
	
	public void loadUrl(String url){
		webView.loadUrl(url);
	}
	
	public void disableWebViewScroll() {

		webView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
			    // Returning true for move events consumes them before the WebView sees them, which
			    // blocks scrolling while taps still get through.
			    return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
	}
	
	public WebView getWebView() {
		return webView;
	}
	
	
}
