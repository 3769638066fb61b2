/*
 * Builds the model page as one vertical scroll view stacked by a running y position: each section
 * is placed at the current y, y then grows by that section's height, and the final y becomes the
 * scroll content height. Some sections depend on data: the Trims bar appears only when the
 * database counts trims for the model, the articles carousel only when there are articles, and the
 * gallery only with a connection and a non-empty first image name. Tapping the Trims bar adds a
 * Trims view on top of this container with the UIManager.TrimsView id, and shouldHandleBackKey
 * looks for that id on the last child.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.data.ModelObject;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.Connection;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;
import com.solrevik.carz.utils.Utils;

import java.util.ArrayList;

/**
 * Model page built top to bottom in one scroll view, like ManufactureContainer: the model's image,
 * its title, description and price, the Trims bar, its articles and its gallery. The trims table
 * opens over the page, and the back key closes it first.
 */
public class ModelContainer extends UIView
{
	/**
	 * The model shown; getModelObject hands it back and the Trims listener reads its id when
	 * tapped.
	 */
	private ModelObject obj;
	
	public ModelContainer(Context context, ModelObject modelObject)
	{
		// The frame starts at y 50 and is 320 by 430; the scroll view below fills all of it.
		super(context, FrameUtils.RectMake(0, 50, 320, 430));
		obj = modelObject;
		
		UIScrollView scrollView = new UIScrollView(context, FrameUtils.RectMake(0, 0, 320, 430), UIScrollView.VerticalScroll);
		addView(scrollView);
		
		int yPosition = 0;
		
		UIImageView backgroundImage = new UIImageView(context, FrameUtils.RectMake(0, yPosition, 320, 240));
		backgroundImage.setImageResources(R.drawable.main_model_image_background);
		scrollView.addView(backgroundImage);
		
		// The downloaded image shares the background's frame and is added after it, so it draws
		// over the placeholder. Only the first comma-separated name in mainImages is used.
		ASynchImageView mainImage = new ASynchImageView(context, FrameUtils.RectMake(0, yPosition, 320, 240), ASynchImageView.TypeCheckLocalFiles, obj.mainImages.split(",")[0]);
		mainImage.startDownload();
		scrollView.addView(mainImage);
		yPosition += 240;
		
		UIView titleBar = new UIView(context, FrameUtils.RectMake(0, yPosition, 320, 40));
		titleBar.setBackgroundResource(R.drawable.mode_title_background);
		UILable title = new UILable(context, FrameUtils.RectMake(10, 0, 300, 40));
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setBold(true);
		// A year of 2012 with manufacture Audi and name A4 gives "2012 Audi A4".
		title.setText(obj.year + " " + obj.manufactureName + " " + obj.name);
		titleBar.addView(title);
		scrollView.addView(titleBar);
		yPosition += 40;
		
		UIView descView = new UIView(context, FrameUtils.RectMake(0, yPosition, 320, 100));
		descView.setBackgroundResource(R.drawable.model_desc_background);
		// Three lines of 15-point text fit the 60-high label; the price label starts right below
		// it at 65.
		UILable description = new UILable(context, FrameUtils.RectMake(10, 5, 300, 60));
		description.setTextColor(Color.BLACK);
		description.setTextSize(15);
		description.setNumberOfLines(3);
		description.setText(obj.description);
		descView.addView(description);
		UILable price = new UILable(context, FrameUtils.RectMake(10, 65, 300, 30));
		price.setTextColor(Color.rgb(0x5A, 0x84, 0xA7));
		price.setTextSize(18);
		price.setBold(true);
		price.setText("Price: " + obj.price);
		descView.addView(price);
		scrollView.addView(descView);
		yPosition += 100;
		
		// With no trims y does not move, so the articles carousel follows the description
		// directly.
		if(DatabaseManager.getInstance().getNumberOfTrims(obj.id) > 0)
		{
			UIButton trimsBar = new UIButton(context, FrameUtils.RectMake(0, yPosition, 320, 50));
			trimsBar.getButton().setBackgroundResource(R.drawable.model_title_manufacture_background);
			UILable trimsTitle = new UILable(context, FrameUtils.RectMake(0, 0, 320, 50));
			trimsTitle.setTextColor(Color.BLACK);
			trimsTitle.setTextSize(20);
			trimsTitle.setTextAlignment(UILable.TextAlignmentCenter);
			trimsTitle.setText("Trims");
			trimsBar.addView(trimsTitle);
			UIImageView arrow = new UIImageView(context, FrameUtils.RectMake(300, 20, 8, 13));
			arrow.setImageResources(R.drawable.arrow);
			trimsBar.addView(arrow);
			trimsBar.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The Trims view goes into this container, not the scroll view, so it covers
					// the page and does not scroll with it; the id lets shouldHandleBackKey
					// recognise it.
					Trims trims = new Trims(getContext(), obj.id);
					trims.setId(UIManager.TrimsView);
					addView(trims);
				}
			});
			scrollView.addView(trimsBar);
			yPosition += 50;
		}
		
		ArrayList<ArticleObject> articlesArray = DatabaseManager.getInstance().getArticlesForModelId(obj.id);
		if(articlesArray.size() > 0)
		{
			// The carousel places itself at the current y, and the page reserves a fixed 140 for
			// it.
			scrollView.addView(new ArticlesCarousel(context, articlesArray, yPosition));
			yPosition += 140;
		}
		
		ArrayList<String> images = Utils.split(obj.allImages.split(","));
		// Without a connection a 50-high notice takes the gallery's place, whatever the image list
		// holds.
		if(!Connection.HasConnection())
		{
			UILable noConnectionLable = new UILable(context, FrameUtils.RectMake(0, yPosition, 320, 50));
			noConnectionLable.setTextSize(15);
			noConnectionLable.setTextColor(Color.BLACK);
			noConnectionLable.setText("Provide internet connection to view images");
			noConnectionLable.setTextAlignment(UILable.TextAlignmentCenter);
			scrollView.addView(noConnectionLable);
			yPosition += 50;
		}
		else if(images.get(0).length() > 0)
		{
			UIView photosBar = new UIView(context, FrameUtils.RectMake(0, yPosition, 320, 30));
			photosBar.setBackgroundResource(R.drawable.tab_quick);
			UILable photosTitle = new UILable(context, FrameUtils.RectMake(10, 0, 300, 30));
			photosTitle.setTextColor(Color.WHITE);
			photosTitle.setTextSize(16);
			photosTitle.setText("Gallery");
			photosBar.addView(photosTitle);
			scrollView.addView(photosBar);
			yPosition += 30;
			Thumbnails thumbs = new Thumbnails(context, images, yPosition);
			scrollView.addView(thumbs);
			// Unlike the fixed sections, the gallery's height comes from the frame Thumbnails gave
			// itself.
			yPosition += thumbs.getFrame().height();
		}
		
		// With trims and articles but no gallery or notice, the content height is 240 + 40 + 100 +
		// 50 + 140 = 570.
		scrollView.setContentSize(320, yPosition);
	}
	
	public ModelObject getModelObject()
	{
		return obj;
	}
	
	/**
	 * Returns true when it consumed the back key by closing the trims table.
	 */
	public boolean shouldHandleBackKey()
	{
		// Children draw in order, so the last child is the topmost view.
		View top = getChildAt(getChildCount() - 1);
		if(top.getId() == UIManager.TrimsView)
		{
			// Removing the Trims view shows the page again, and returning true tells the caller
			// the key was used.
			removeView(top);
			return true;
		}
		return false;
	}
}
