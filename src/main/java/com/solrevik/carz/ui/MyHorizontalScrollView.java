/*
 * A HorizontalScrollView that lays its UIView children out at their own frames, reports touch and
 * scroll events to a UIScrollViewDelegate with the owning UIScrollView as argument, and can snap
 * to pages of its own width. In paging mode fling only records the velocity, onTouchEvent picks a
 * page target on lift, and onScrollChanged reports reaching that target as the end of
 * deceleration.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	private UIScrollView parent;
	private UIScrollViewDelegate delegate;
	private boolean pagingEnabled;
	private boolean didSendDragBegin;
	/**
	 * Integer.MAX_VALUE means no fling was recorded since the last lift.
	 */
	private int flingVelocity = Integer.MAX_VALUE;
	/**
	 * Target of the last page snap; reset to Integer.MAX_VALUE on arrival so later scrolls are
	 * reported as didScroll.
	 */
	private int targetScroll;
	public MyHorizontalScrollView(Context context,UIScrollView parent) {
		super(context);
		this.parent = parent;
	}
	
	protected int computeHorizontalScrollRange() {
        // The first child must be a UIView; its width is the scroll range used to clamp forward
        // snaps.
        return ((UIView)getChildAt(0)).getWidth();
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	
		for(int i=0;i<getChildCount(); i++)
		{
			View view = getChildAt(i);
			if(view instanceof UIView)
			{
				UIView uiView = (UIView)view;
				uiView.measure(MeasureSpec.makeMeasureSpec(uiView.getFrame().width(),MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(uiView.getFrame().height(),MeasureSpec.AT_MOST));
				uiView.layout(uiView.getFrame().left, uiView.getFrame().top, uiView.getFrame().right, uiView.getFrame().bottom);
			}
			
			// restore the previous scroll position
			Point p = parent.getSaveScrollingPos();
			if(p!=null)
				scrollTo(p.x, p.y);
		}
	
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Delegate calls happen only when super consumed the event or on cancel; true is returned
		// regardless, so the view keeps the whole gesture.
		if (super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_CANCEL) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// didSendDragBegin makes the will-begin-dragging call fire once per gesture until
				// up or cancel clears it.
				if(delegate!=null && !didSendDragBegin )
				{
					delegate.scrollViewWillBeginDraging(parent);
					didSendDragBegin=true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(delegate!=null)
				{
					delegate.scrollViewDidEndDragging(parent);
				}
				didSendDragBegin = false;
				// Perform the paging if required
				if (pagingEnabled) {
					int pageSize = getWidth();
					int pos = getScrollX();
					// Example: width 320 and scrollX 500 give page 1.5625.
					float page = (float) pos / pageSize;

					if (flingVelocity != Integer.MAX_VALUE) {
						if (flingVelocity > 0) {
							// Not past the last page, so the scroll can reach its target.
							targetScroll = Math.min(((int) (page) + 1) * pageSize, computeHorizontalScrollRange() - pageSize);
							smoothScrollTo(targetScroll, 0);
						} else{
							// A non-positive fling returns to the current page start: 1.5625 gives
							// 320.
							targetScroll = (int) (page) * pageSize;
							smoothScrollTo(targetScroll, 0);
						} 
					} else {
						// Without a fling, more than 20% into the next page snaps forward: 1.5625
						// gives 640, while scrollX 350 (page 1.09375) gives 320.
						if (page - (int) page > 0.2f) {
							targetScroll = ((int) (page) + 1) * pageSize;
							smoothScrollTo(targetScroll, 0);

						} else {
							targetScroll = (int) (page) * pageSize;
							smoothScrollTo(targetScroll, 0);
						}
					}

					// Cleared so the next lift without a fling uses the position rule.
					flingVelocity = Integer.MAX_VALUE;
				}
				break;
			}
		}
		return true;
	}

	public int getSolidColor() {
		return Color.BLACK;
	}

	public boolean isPagingEnabled() {
		return pagingEnabled;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		// The fading edge is switched off whether paging is being enabled or disabled.
		setHorizontalFadingEdgeEnabled(false);
		this.pagingEnabled = pagingEnabled;
	}

	
	public void fling(int velocityX) {

		// super.onTouchEvent calls fling while handling the lift, before the switch above reads
		// flingVelocity.
		if (!pagingEnabled)
			super.fling(velocityX);
		else
			flingVelocity = velocityX;
	}

	public void setDelegate(UIScrollViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (delegate != null) {

			// Reaching the snap target counts as the end of deceleration instead of a scroll step.
			if (pagingEnabled && targetScroll == l) {
				delegate.scrollViewDidEndDecelerating(parent);
				targetScroll = Integer.MAX_VALUE;
			} else
				delegate.scrollViewDidScroll(parent);
		}
		
	}
}
