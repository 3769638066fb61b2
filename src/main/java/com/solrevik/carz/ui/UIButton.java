/*
 * Wraps an Android Button in a UIView and shows a translucent black mask over it while it is
 * pressed. A GestureDetector sees each touch first: its show-press callback adds the mask, and any
 * event the detector doesn't consume removes it. The event then goes on to the button's own
 * handling, so clicks still work. The mask is sized to the frame and rebuilt when the frame
 * changes.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.solrevik.carz.utils.FrameUtils;

public class UIButton extends UIView {

	private Button button;

	private GestureDetector gestureListener;

	private UIView maskView;

	public UIButton(Context context, Rect frame) {
		super(context, frame);
		button = new Button(context);
		if (frame != null) {
			// Without a frame the button keeps its default size and no mask is made, so presses
			// show no highlight.
			button.setWidth(frame.width()); 
			button.setHeight(frame.height());			
		}
		gestureListener = new GestureDetector(new MyGestureListener());
		if (frame != null) {
			maskView = new UIView(context, FrameUtils.RectMake(0, 0, frame.width(), frame.height()));
			// An alpha of 100 out of 255 gives a dark overlay of about 40 percent.
			maskView.setBackgroundColor(Color.argb(100, 0, 0, 0));			
		}
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean gestureHandle = gestureListener.onTouchEvent(event);
				// The detector returns false for events it doesn't claim, such as the release or a
				// scroll move, and these end the highlight.
				if (!gestureHandle) {
					if (maskView != null && maskView.getParent() != null) {
						removeView(maskView);
					}
				}
				// Passing the event on lets the Button run its normal press and click handling.
				return v.onTouchEvent(event);
			}
		});
		addView(button);
	}

	public void setBackgroundImageResources(int resId) {
		button.setBackgroundResource(resId);
	}
	
	public void setBackgroundDrawable(Drawable background) {
		button.setBackgroundDrawable(background);
	}
	
	public void setClickListener(OnClickListener listener) {
		button.setOnClickListener(listener);
	}
	
	public Button getButton() {
		return button;
	}
	
	public void setOnClickListener(OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	public void setText(String text) {
		button.setText(text);
	}

	public String getText() {
		return button.getText().toString();
	}
	
	public void setFrame(Rect rect) {
		super.setFrame(rect);
		if (rect != null) {
			// The mask is rebuilt at the new frame's size so the overlay covers the new area.
			maskView = new UIView(getContext(), FrameUtils.RectMake(0, 0, rect.width(), rect.height()));	
			maskView.setBackgroundColor(Color.argb(100, 0, 0, 0));				
		}
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Claiming the down event makes the detector track the gesture, which lets onShowPress
		 * fire later.
		 */
		public boolean onDown(MotionEvent e) {
			return true;
		}

		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
			if (maskView != null && maskView.getParent() == null) {
				addView(maskView);
			}
		}

		/**
		 * Returning false for scrolls makes the touch listener remove the mask as soon as the
		 * finger moves.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

	}
	
}
