/*
 * Keeps a copy of the view's frame taken by saveFrame, to be read back after the frame changes.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Rect;

public class FloatingTitle extends UIView {

	private Rect lastFrame;
	
	public FloatingTitle(Context c,Rect f) {
		super(c, f);
		lastFrame=f;
	}
	
	public void saveFrame()
	{
		lastFrame = new Rect(getFrame());
	}
	
	public Rect getLastFrame()
	{
		return lastFrame;
	}
}
