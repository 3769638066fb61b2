/*
 * A ScrollView that places its framed UIView children at their own rectangles and reports drag and
 * scroll events to a UIScrollViewDelegate, passing along the owning UIScrollView. After each
 * layout it restores a scroll position saved by that owner. With paging on, fling stores the
 * velocity instead of flinging, and the touch-up handler snaps to a page boundary, where a page is
 * the view's height. onScrollChanged then reports the end of deceleration when the scroll reaches
 * that target.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyVerticalScrollView extends ScrollView {

	private UIScrollViewDelegate delegate;

	/**
	 * Integer.MAX_VALUE means no fling was recorded since the last release; fling sets this value
	 * and the ACTION_UP branch reads it and resets it.
	 */
	private int flingVelocity = Integer.MAX_VALUE;
	
	private Boolean didSendDragBegin = false;

	private UIScrollView parent;

	private boolean pagingEnabled;

	/**
	 * Snap destination in pixels, or Integer.MAX_VALUE when no snap is pending; onScrollChanged
	 * compares each new top offset with it.
	 */
	private int targetScroll = Integer.MAX_VALUE;

	public MyVerticalScrollView(Context context, UIScrollView parent) {
		super(context);
		this.parent = parent;
	}

	@Override
	protected int computeVerticalScrollRange() {
		// The scroll range comes from the first child's height, so a UIView must exist at index 0.
		return ((UIView)getChildAt(0)).getHeight();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof UIView) {
				UIView uiChild = (UIView)child;
				uiChild.measure(
						MeasureSpec.makeMeasureSpec(uiChild.getFrame().width(), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(uiChild.getFrame().height(), MeasureSpec.AT_MOST));
				uiChild.layout(
						uiChild.getFrame().left, 
						uiChild.getFrame().top, 
						uiChild.getFrame().right, 
						uiChild.getFrame().bottom);
			}		
		}
		// getSaveScrollingPos clears the stored point, so a saved position is applied on one
		// layout only.
		Point p = parent.getSaveScrollingPos();
		if (p != null) {
			scrollTo(p.x, p.y);
		}
	}

	@Override
	public void fling(int velocityX)
	{	
		if (!pagingEnabled) {
			super.fling(velocityX);
		} else {
			flingVelocity = velocityX;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Delegate callbacks and paging run only for events the ScrollView itself consumed.
		if (super.onTouchEvent(ev)) {
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				if (delegate != null) {
					delegate.scrollViewDidEndDragging(parent);
				}
				didSendDragBegin = false;
				if (pagingEnabled) {
					int pageSize = getHeight();
					int pos = getScrollY();
					// Example: height 800 and scrollY 1000 give page 1.25.
					float page = (float)pos / pageSize;
					// With a recorded fling, a positive velocity moves to the next page (1.25
					// gives 1600). Any other velocity returns to the start of the current page
					// (800).
					if (flingVelocity != Integer.MAX_VALUE) {
						if (flingVelocity > 0) {
							targetScroll = (int)page + 1;
							targetScroll *= pageSize;
							smoothScrollTo(0, targetScroll);
						} else {
							targetScroll = (int)page;
							targetScroll *= pageSize;
							smoothScrollTo(0, targetScroll);
						}
					} else {
						// Without a fling, going more than a fifth of a page past a boundary
						// rounds up. A fraction of 0.25 goes to 1600, while page 1.15 goes to 800.
						if (page - (int)page > 0.2f) {
							targetScroll = (int)page + 1;
							targetScroll *= pageSize;
							smoothScrollTo(0, targetScroll);
						} else {
							targetScroll = (int)page;
							targetScroll *= pageSize;
							smoothScrollTo(0, targetScroll);
						}
					}
					// Reset so that the next release without a fling uses the threshold rule.
					flingVelocity = Integer.MAX_VALUE;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The begin-drag callback fires once per gesture; the flag is cleared on
				// ACTION_UP.
				if (delegate != null && !didSendDragBegin) {
					delegate.scrollViewWillBeginDraging(parent);
					didSendDragBegin = true;
				}
				break;

			default:break;
			}
			return true;
		}
		return false;
	}

	public boolean isPagingEnabled() {
		return pagingEnabled;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}
	
	public void setDelegate(UIScrollViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (delegate != null) {
			// Reaching the snap target exactly reports the end of deceleration in place of a
			// scroll callback. It also clears the target, so later passes over that offset count
			// as ordinary scrolls.
			if (pagingEnabled && targetScroll == t) {
				delegate.scrollViewDidEndDecelerating(parent);
				targetScroll = Integer.MAX_VALUE;
			} else {
				delegate.scrollViewDidScroll(parent);
			}
		}
	}
	
	@Override
	public int getSolidColor() {
		return Color.BLACK;
	}
}
