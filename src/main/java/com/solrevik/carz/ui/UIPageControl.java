/*
 * Draws a centered row of dot images, one per page, with the current page's dot highlighted.
 * Positions come from fields computed in setNumberOfPages and setFrame. onDraw shifts the canvas
 * to the frame's top-left before drawing and restores it afterwards.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.carz.R;
import com.solrevik.carz.utils.ImageUtils;

public class UIPageControl extends View {

	private int currentPage;
	private int numberOfPages;
	private Bitmap buttonOn;
	private float leftBorder;
	private Bitmap buttonOff;
	private float topBorder;
	private Rect frame;

	public UIPageControl(Context context, Rect frame) {
		super(context);
		this.frame = frame;
		setLayoutParams(new ViewGroup.LayoutParams(frame.width(), frame.height()));
		// Vertical centering: a frame 40 pixels high gives 20 - 8 = 12.
		topBorder = frame.height() / 2 - ButtonWidth / 2;
		buttonOff = ImageUtils.getImage(R.drawable.dot_off);
		buttonOn = ImageUtils.getImage(R.drawable.dot_on);
	}
	
	public void onDraw(Canvas can) {
		float border = leftBorder;
		can.save();
		// Drawing is offset by the frame origin, so the dots appear at the frame's position within
		// this view.
		can.translate(frame.left, frame.top);
		for (int i = 0; i < numberOfPages; i++) {
			if (i == currentPage) {
				can.drawBitmap(buttonOn, border, topBorder, null);
			} else {
				can.drawBitmap(buttonOff, border, topBorder, null);
			}
			border += ButtonWidth;
		}
		can.restore();
	}
	
	private static final float ButtonWidth = 16.0f;

	public int getNumberOfPages() {
		return numberOfPages;
	}

	public void setNumberOfPages(int numberOfPages) {
		this.numberOfPages = numberOfPages;
		// Horizontal centering: a 320-wide frame with 5 pages puts the first dot at 160 - 40 =
		// 120.
		leftBorder = frame.width() / 2 - numberOfPages * ButtonWidth / 2;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		// Clamped to 0 through numberOfPages - 1, so 7 with 5 pages becomes 4. With zero pages the
		// result is -1 and no dot is highlighted.
		this.currentPage = Math.min(Math.max(0, currentPage), numberOfPages - 1);
		invalidate();
	}
	
	/**
	 * Only the vertical offset is recomputed here; the horizontal offset follows the frame width
	 * the next time setNumberOfPages runs.
	 */
	public void setFrame(Rect frame) {
		topBorder = frame.height() / 2 - ButtonWidth / 2;
		this.frame = frame;
	}
}
