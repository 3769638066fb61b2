/*
 * Wraps a MyTextView in a UIView and forwards text, style and frame settings to it. The text view
 * gets the label's frame both at construction and in setFrame, so the two rectangles stay the
 * same.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

public class UILable extends UIView {

	/**
	 * Alignment codes that setTextAlignment passes on to MyTextView.setTextAlign.
	 */
	public static final int TextAlignmentLeft = 1;
	public static final int TextAlignmentCenter = 2;
	public static final int TextAlignmentRight = 3;

	/**
	 * Line-break codes; nothing in this class reads them.
	 */
	public static final int LineBreakModeWordWrap = 1;
	public static final int LineBreakModeTailTruncation = 2;

	private MyTextView textView;

	public UILable(Context context, Rect frame) {
		super(context, frame);
		textView = new MyTextView(context);
		textView.setFrame(frame);
		addView(textView);
	}

	public void setTextSize(float size) {
		textView.setTextSize(size);
	}

	public void setBold(boolean bold) {
		textView.setBold(bold);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
	
	public void setNumberOfLines(int nol) {
		textView.setNumberOfLines(nol);
	}

	public void setText(String text) {
		textView.setText(text);
	}
	
	public MyTextView getTextView() {
		return textView;
	}
	
	public void setTextAlignment(int align) {
		textView.setTextAlign(align);
	}
	
	public void setFrame(Rect rect) {
		super.setFrame(rect);
		textView.setFrame(rect);	
	}
	
	public void setPaddingLeft(int paddingLeft) {
		textView.setPaddingLeft(paddingLeft);
	}

	public Paint getPaint() {
		return textView.getPaint();
	}
	
	/**
	 * The alpha is set on the text view's paint, so it changes what is drawn with that paint.
	 */
	public void setAlpha(int alpha) {
		textView.getPaint().setAlpha(alpha);
	}

}
