/*
 * A UIView holding one vertical or one horizontal scroll view, chosen at construction, with a
 * content UIView inside it. Children added or removed through it go to the content view, whose
 * frame sets the scrollable size. Paging, delegate, offset and scroll-bar calls go to whichever
 * scroll view exists. An offset set while hidden is also saved, and the vertical scroll view
 * reapplies it on its next layout through getSaveScrollingPos.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.solrevik.carz.utils.FrameUtils;

public class UIScrollView extends UIView {

	/**
	 * Direction codes for the constructor; any other value creates no scroll view.
	 */
	public static final int VerticalScroll = 2;
	public static final int HorizontalScroll = 1;

	private MyVerticalScrollView vScrollView;
	private MyHorizontalScrollView hScrollView;

	private UIView contentView;
	private int scrollDirection;

	private Point savedScrollingPos;

	public UIScrollView(Context context, Rect frame, int scrollDirection) {
		super(context, frame);
		this.scrollDirection = scrollDirection;
		// The content view starts at the frame's size; setContentSize enlarges it so there is room
		// to scroll.
		contentView = new UIView(context,
				FrameUtils.RectMake(0, 0, frame.width(), frame.height()));
		if (scrollDirection == VerticalScroll) {
			vScrollView = new MyVerticalScrollView(context, this);
			vScrollView.setVerticalFadingEdgeEnabled(false);
			// The scroll view is not a UIView, so this resolves to the inherited
			// ViewGroup.addView. That attaches it to this view itself rather than to the content
			// view.
			addView(vScrollView);
			vScrollView.addView(contentView);
		} else if (scrollDirection == HorizontalScroll) {
			hScrollView = new MyHorizontalScrollView(context, this);
			hScrollView.setHorizontalFadingEdgeEnabled(false);
			addView(hScrollView);
			hScrollView.addView(contentView);
		}
	}

	@Override
	public void removeView(View child) {
		contentView.removeView(child);
	}

	/**
	 * Only UIView arguments are redirected; a plain View argument resolves to the inherited
	 * addView.
	 */
	public void addView(UIView child) {
		contentView.addView(child);
	}

	public void addView(UIView child, int index) {
		contentView.addView(child, index);
	}

	public void setShowFadingEdges(boolean show) {
		
	}

	public UIView getContentView() {
		return contentView;
	}

	public void setContentSize(int width, int height) {
		contentView.setFrame(FrameUtils.RectMake(0, 0, width, height));
	}

	/**
	 * Any direction other than horizontal is treated as vertical here.
	 */
	public boolean isPagingEnabled() {
		return (scrollDirection == HorizontalScroll) ? hScrollView
				.isPagingEnabled() : vScrollView.isPagingEnabled();
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		if (scrollDirection == HorizontalScroll) {
			hScrollView.setPagingEnabled(pagingEnabled);
		} else {
			vScrollView.setPagingEnabled(pagingEnabled);
		}
	}

	public void setDelegate(UIScrollViewDelegate delegate) {
		if (scrollDirection == HorizontalScroll) {
			hScrollView.setDelegate(delegate);
		} else if (scrollDirection == VerticalScroll) {
			vScrollView.setDelegate(delegate);
		}
	}

	public int getScrollOffsetY() {
		return (scrollDirection == HorizontalScroll) ? hScrollView.getScrollY()
				: vScrollView.getScrollY();
	}

	public int getScrollOffsetX() {
		return (scrollDirection == HorizontalScroll) ? hScrollView.getScrollX()
				: vScrollView.getScrollX();
	}

	/**
	 * The size comes from the content view's frame, not from its measured size.
	 */
	public Size getContentSize() {
		return new Size(contentView.getFrame().width(), contentView.getFrame()
				.height());
	}

	public void smoothScrollTo(int x, int y) {
		if (scrollDirection == VerticalScroll) {
			vScrollView.smoothScrollTo(x, y);
		} else if (scrollDirection == HorizontalScroll) {
			hScrollView.smoothScrollTo(x, y);
		}
	}

	public void setContentOffset(int x, int y) {
		// Remember the position while hidden so it can be applied on the next layout
		if (!isShown()) {
			// The scrollTo below still runs at once; this saved copy is what
			// MyVerticalScrollView.onLayout reads and applies later.
			savedScrollingPos = new Point(x, y);
		}
		if (scrollDirection == VerticalScroll) {
			vScrollView.scrollTo(x, y);
		} else if (scrollDirection == HorizontalScroll) {
			hScrollView.scrollTo(x, y);
		}

	}

	public void setShowScrollBars(boolean show) {
		if (scrollDirection == VerticalScroll) {
			vScrollView.setVerticalScrollBarEnabled(show);
		} else if (scrollDirection == HorizontalScroll) {
			hScrollView.setHorizontalScrollBarEnabled(show);
		}
	}

	/**
	 * Returns a copy and clears the stored point, so each saved position is handed out once;
	 * returns null when nothing is saved.
	 */
	public Point getSaveScrollingPos() {
		Point p = null;
		if (savedScrollingPos != null) {
			p = new Point(savedScrollingPos.x, savedScrollingPos.y);
			savedScrollingPos = null;
		}
		return p;
	}
}
