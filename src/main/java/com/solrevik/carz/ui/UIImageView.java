/*
 * Wraps an ImageView in a UIView, which lays it out over the whole frame; the setters pass images
 * straight to it.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

public class UIImageView extends UIView  {

	private ImageView image;

	public UIImageView(Context context, Rect frame) {
		super(context, frame);
		image = new ImageView(context);	
		addView(image);
	}

	public ImageView getImage(){
		return image;
	}
	
	public void setImageResources(int resId){
		image.setImageResource(resId);
	}
	
	public void setImageBitmap(Bitmap bm){
		image.setImageBitmap(bm);
	}
	
}
