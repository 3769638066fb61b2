/*
 * Shows the about page in a web view filling this 320 by 430 view, placed 50 below its parent's
 * top, after passing the address through DataConnection.url.
 */
package com.solrevik.carz.screens;

import android.content.Context;

import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.ui.UIWebView;
import com.solrevik.carz.utils.DataConnection;
import com.solrevik.carz.utils.FrameUtils;

public class About extends UIView
{
	public About( Context context )
	{
		super( context, FrameUtils.RectMake( 0, 50, 320, 430 ) );
		
		UIWebView webView = new UIWebView( context, FrameUtils.RectMake( 0, 0, 320, 430 ) );
		webView.loadUrl( DataConnection.url( "http://203.0.113.10/Cars/About.html" ) );
		
		this.addView( webView );
	}
}
