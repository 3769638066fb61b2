/*
 * A WebView subclass that adds only a context-only constructor.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}
}
