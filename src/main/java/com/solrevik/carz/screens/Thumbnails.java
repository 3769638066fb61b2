/*
 * Shows up to six image thumbnails in a three-column grid, with a white background and a height
 * set by the image count. Tapping a thumbnail opens an ImageGallery on the root view with the
 * whole image list, the images already loaded and the tapped index.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solrevik.carz.UIManager;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class Thumbnails extends UIView
{
	private ArrayList<String> images;
	
	public Thumbnails(Context context, ArrayList<String> theImages, int origin) 
	{
		super(context, null);
		
		setBackgroundColor(Color.WHITE);
		
		images = theImages;
		//adjuste size
		int height = 0;
		// More than 6 images gives 194, 4 to 6 gives 164, 1 to 3 gives 90 and none gives 0.
		if(images.size() > 6)
			height = 194;
		else if(images.size() > 3)
			height = 164;
		else if(images.size() > 0)
			height = 90;
		
		setFrame(FrameUtils.RectMake(0, origin, 320, height));
		
		int x=4;
		int y=4;
		// Only the first six images get a thumbnail; each is 102×76 with a 106-pixel stride.
		for(int i=0; i<images.size() && i<6; i++)
		{
			ASynchImageView theImage = new ASynchImageView(context, FrameUtils.RectMake(x, y, 102, 76), ASynchImageView.TypeThumbnailView, images.get(i));
			theImage.setOnClickListener(new OnClickListener() {
				
				public void onClick(View view) 
				{
					//create hash table
					Hashtable<String, Drawable> readyImages = new Hashtable<String, Drawable>();
					
					// Every child is cast to ASynchImageView, so this view must hold only
					// thumbnails.
					for(int i=0; i<Thumbnails.this.getChildCount(); i++)
					{
						ASynchImageView child = (ASynchImageView) Thumbnails.this.getChildAt(i);
						Drawable d = child.getImage().getDrawable();
						// Only thumbnails whose drawable is already loaded go into the table
						// passed to the gallery, keyed by image id.
						if(d != null)
							readyImages.put(child.getImageId(), d);//save it in cache
					}
					
					ImageGallery gallery = new ImageGallery(Thumbnails.this.getContext(), Thumbnails.this.images, readyImages, view.getId());
					UIManager.getInstance().getRootView().addView(gallery);
				}
			});
			theImage.startDownload();
			// The id is its index in images, which the click hands to the gallery.
			theImage.setId(i);
			// After the third thumbnail, it wraps to the second row at y 84.
			if(i == 2)
			{
				x = 4;
				y = 84;
			}
			else
			{
				x += 106;
			}
			addView(theImage);
		}
	}

}
