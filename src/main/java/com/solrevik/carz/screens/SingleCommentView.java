/*
 * Lays out one comment: the author's profile picture, the name and date, and the message text
 * inside a stretched speech-bubble background. The view starts with no frame, and its height is
 * set at the end from the measured message height.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import com.solrevik.carz.R;
import com.solrevik.carz.data.CommentObject;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.Size;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.FrameUtils;
import com.solrevik.carz.utils.ImageUtils;
import com.solrevik.carz.utils.Utils;

public class SingleCommentView extends UIView
{

	public SingleCommentView(Context context, CommentObject obj) 
	{
		super(context, null);
		
		// Builds the profile picture URL from the comment's uid, for the Facebook Graph API.
		ASynchImageView img = new ASynchImageView(context, FrameUtils.RectMake(10, 15, 35, 35), ASynchImageView.TypeFromAGivenUrl, 
				"http://graph.facebook.com/"+obj.uid+"/picture");
		img.setHideActivityIndicator(true);
		img.startDownload();
		addView(img);
		
		//name
		UILable lable = new UILable(context, FrameUtils.RectMake(50, 15, 250, 16));
		lable.setTextColor(Color.BLACK);
		lable.setTextSize(14);
		lable.setBold(true);
		lable.setText(obj.name);
		addView(lable);
		
		//date
		lable = new UILable(context, FrameUtils.RectMake(50, 33, 250, 16));
		lable.setTextColor(Color.BLACK);
		lable.setTextSize(14);
		lable.setText(obj.date);
		addView(lable);
		
		//message
		Rect r = Utils.lableSize(obj.text, 16, new Rect(0, 0, 290, 400));
		
		lable = new UILable(context, FrameUtils.RectMake(5, 15, 290, r.height()));
		lable.setTextSize(16);
		lable.setTextColor(Color.BLACK);
		lable.setNumberOfLines(0);
		lable.setText(obj.text);
		lable.setFrame(FrameUtils.RectMake(5, 15, 290, r.height()));
		
		//background
		UIImageView image = new UIImageView(context, FrameUtils.RectMake(10, 55, 300, r.height()+30));
		image.setImageBitmap(ImageUtils.getStrechableImage(ImageUtils.getImage(R.drawable.comment_area), 35, 14, new Size(300, r.height()+30)));
		addView(image);
		
		// The message is a child of the bubble, so its (5, 15) origin is relative to the bubble.
		image.addView(lable);
		
		// The total height is the bubble's bottom plus 5: a 40-pixel message gives 55 + 70 + 5 =
		// 130.
		setFrame(FrameUtils.RectMake(0, 0, 320, image.getFrame().top+image.getFrame().height()+5));
	}
}
