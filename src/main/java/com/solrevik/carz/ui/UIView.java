/*
 * A ViewGroup that places each child by an explicit frame rectangle. UIView children are measured
 * and laid out at their own frames, given in parent coordinates. Any other child is stretched over
 * this view's frame size, starting at the origin. Setting a frame only stores it, so the new
 * rectangle takes effect on the parent's next layout.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class UIView extends ViewGroup {

	private Rect frame;

	public UIView(Context context, Rect frame) {
		super(context);
		this.frame = frame;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof UIView) {
				UIView uiChild = (UIView) child;
				uiChild.measure(
						MeasureSpec.makeMeasureSpec(uiChild.getFrame().width(),
								MeasureSpec.AT_MOST), MeasureSpec
								.makeMeasureSpec(uiChild.getFrame().height(),
										MeasureSpec.AT_MOST));
				uiChild.layout(uiChild.getFrame().left, uiChild.getFrame().top,
						uiChild.getFrame().right, uiChild.getFrame().bottom);
			} else {
				child.measure(MeasureSpec.makeMeasureSpec(frame.width(),
						MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(frame
						.height(), MeasureSpec.AT_MOST));
				child.layout(0, 0, getFrame().width(), getFrame().height());
			}
		}
	}

	public Rect getFrame() {
		return frame;
	}

	public void setFrame(Rect frame) {
		this.frame = frame;
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		// The tag is copied to the first child as well, so at least one child must exist.
		getChildAt(0).setTag(tag);
	}

	@Override
	public void requestLayout() {
		// The layout request is passed to every direct child so each one is laid out again.
		super.requestLayout();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).requestLayout();
		}
	}

}
