package com.solrevik.carz.utils;

import android.graphics.Rect;

public class FrameUtils
{
	/**
	 * A frame from its origin and size: x 10, y 20, width 100, height 50 gives Rect(10, 20, 110, 70).
	 */
	public static Rect RectMake(int x, int y, int width, int height)
	{
		return new Rect(x, y, x + width, y + height);
	}
}
