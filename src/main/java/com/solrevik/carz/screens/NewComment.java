package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solrevik.carz.UIManager;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.FrameUtils;

/**
 * The box, over the whole window, in which a comment is typed. Send hands the text to the comments
 * view; the back key removes the box.
 */
public class NewComment extends UIView
{
	private CommentsView commentsView;
	private EditText text;
	
	public NewComment(Context context, CommentsView theCommentsView)
	{
		super(context, FrameUtils.RectMake(0, 0, 320, 480));
		commentsView = theCommentsView;
		setBackgroundColor(Color.argb(200, 0, 0, 0));
		
		UIView box = new UIView(context, FrameUtils.RectMake(10, 60, 300, 150));
		box.setBackgroundColor(Color.WHITE);
		text = new EditText(context);
		text.setHint("Your comment");
		box.addView(text);
		addView(box);
		
		UIButton send = new UIButton(context, FrameUtils.RectMake(10, 220, 300, 48));
		send.setText("Send");
		send.setClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				getKeyboard().hideSoftInputFromWindow(text.getWindowToken(), 0);
				UIManager.getInstance().getRootView().removeView(NewComment.this);
				commentsView.addComment(text.getText().toString());
			}
		});
		addView(send);
	}
	
	private InputMethodManager getKeyboard()
	{
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public void openKeyboard()
	{
		text.requestFocus();
		getKeyboard().showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * For callers off the UI thread, such as the login's result.
	 */
	public void openKeyboardOnMainThread()
	{
		UIManager.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				openKeyboard();
			}
		});
	}
}
