/*
 * Builds the scrolling page for one manufacturer: a header image with its emblem, a bar that opens
 * the model list and a model carousel. When the manufacturer has articles, it adds a lead article,
 * a carousel of the rest and an image gallery. Views are stacked by adding fixed heights to
 * yPosition. Tapping the models bar adds an AllModels overlay as a direct child of this container.
 * A hierarchy listener sets isAllModelsOpen on any later child add or remove, and
 * shouldHandleBackKey uses that flag to close the overlay on back.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.data.ManufactureObject;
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
import com.solrevik.carz.utils.ImageUtils;
import com.solrevik.carz.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class ManufactureContainer extends UIView
{
    private ArticleObject mainArticle;
    private ManufactureObject obj;
    /**
     * True while a child added after construction, the AllModels overlay, is attached directly to
     * this container.
     */
    private boolean isAllModelsOpen;
	
    public ManufactureContainer(Context context, ManufactureObject manufactureObject) 
	{
		super(context, FrameUtils.RectMake(0, 50, 320, 430));
		
		isAllModelsOpen = false;
		obj = manufactureObject;
		
		UIScrollView scrollView = new UIScrollView(context, FrameUtils.RectMake(0, 0, 320, 430), UIScrollView.VerticalScroll);
		addView(scrollView);
		
		int yPosition = 0;
		
		UIImageView backgroundImage = new UIImageView(context, FrameUtils.RectMake(0, yPosition, 320, 140));
		backgroundImage.setImageResources(R.drawable.manufacture_background);		
		scrollView.addView(backgroundImage);
		
		Bitmap symbolImage = ImageUtils.getImageFromAssets(obj.imageId);
		UIImageView symbol = new UIImageView(context, FrameUtils.RectMake(80, 5, 160, 120));
		symbol.setImageBitmap(symbolImage);
		scrollView.addView(symbol);
		
		yPosition += 140;
		
		ArrayList<ModelObject> modelsArray = DatabaseManager.getInstance().getAllManufactureModels(obj.id);
		ArrayList<ArticleObject> articlesArray = DatabaseManager.getInstance().getArticlesForManufactureId(obj.id);
		
		UIButton modelsBar = new UIButton(context, FrameUtils.RectMake(0, yPosition, 320, 50));
		modelsBar.getButton().setBackgroundResource(R.drawable.model_title_manufacture_background);
		modelsBar.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
					// getMe supplies the container, because inside the listener this is the
					// listener itself. The overlay goes on top of the scroll view, not inside it.
					AllModels view = new AllModels(getContext(), obj, getMe());
					addView(view);
			}
		});
		
		UILable modelsTitle = new UILable(context, FrameUtils.RectMake(0, 0, 320, 50));
		modelsTitle.setTextColor(Color.BLACK);
		modelsTitle.setTextSize(24);
		modelsTitle.setTextAlignment(UILable.TextAlignmentCenter);
		modelsTitle.setText(obj.name);
		modelsBar.addView(modelsTitle);
		
		UILable allModels = new UILable(context, FrameUtils.RectMake(245, 8, 60, 36));
		allModels.setText("Models");
		allModels.setTextColor(Color.BLACK);
		allModels.setTextSize(15);
		modelsBar.addView(allModels);
				
		UIImageView arrow = new UIImageView(context, FrameUtils.RectMake(300, 20, 8, 13));
		arrow.setImageResources(R.drawable.arrow);
		modelsBar.addView(arrow);
		
		scrollView.addView(modelsBar);
		yPosition += 50;
		
		ModelsCarousel carousel = new ModelsCarousel(context, modelsArray, yPosition);
		scrollView.addView(carousel);
		yPosition += 120;
		
		if(articlesArray.size() > 0)
		{
			mainArticle = articlesArray.get(0);
			UIButton mainArticleButton = new UIButton(context, FrameUtils.RectMake(0, yPosition, 320, 240));
			// The article is stored as the tag so the click listener can read it back from the
			// clicked view.
			mainArticleButton.setTag(mainArticle);
			mainArticleButton.setBackgroundDrawable(null);
			ASynchImageView mainArticleImage = new ASynchImageView(context, FrameUtils.RectMake(0, 0, 320, 240), ASynchImageView.TypeCheckLocalFiles, mainArticle.mainImage);
			mainArticleImage.startDownload();
			mainArticleButton.addView(mainArticleImage);

			UILable descLable = new UILable(context, FrameUtils.RectMake(0, 0, 320, 50));
			descLable.setTextSize(20);
			descLable.setText(mainArticle.name);
			descLable.setTextColor(Color.WHITE);
			descLable.setBackgroundColor(Color.argb(153, 0,0,0));
			mainArticleButton.addView(descLable);
			
			if(Boolean.parseBoolean(mainArticle.review))
			{
				UILable review = new UILable(context, FrameUtils.RectMake(10, 50, 110, 30));
				review.setBackgroundColor(Color.rgb(204, 51, 51));
				review.setTextColor(Color.WHITE);
				review.setTextSize(20);
				review.setText("REVIEW");
				mainArticleButton.addView(review);
			}
				
			mainArticleButton.setClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					UIManager.getInstance().switchToArticleView((ArticleObject)v.getTag());
				}
			});
	
			scrollView.addView(mainArticleButton);
			yPosition += 240;
			
			if(articlesArray.size() > 1)
			{
				// The copy keeps articlesArray whole when the lead article is dropped for the
				// carousel.
				ArrayList<ArticleObject> bufferList = new ArrayList<ArticleObject>(articlesArray);
				bufferList.remove(0);
				ArticlesCarousel articlesCarousel = new ArticlesCarousel(context, bufferList, yPosition);
				scrollView.addView(articlesCarousel);
				yPosition += 140;
			}
			
			///Photos Title
			UIView photosBar = new UIView(context, FrameUtils.RectMake(0, yPosition, 320, 30));
			photosBar.setBackgroundResource(R.drawable.tab_quick);
			UILable photosTitle = new UILable(context, FrameUtils.RectMake(10, 0, 300, 30));
			photosTitle.setTextColor(Color.WHITE);
			photosTitle.setTextSize(16);
			photosTitle.setText("Gallery");
			photosBar.addView(photosTitle);
	
			///Get all images
			if(Connection.HasConnection()){
			    ArrayList<String> mainList = new ArrayList<String>();
			    ArrayList<String> firstSix = new ArrayList<String>();
			
    			// Each model gives its first six images to firstSix and the rest to mainList, so
    			// the front of the gallery mixes all models.
    			for(ModelObject modelObject : modelsArray)
    			{
    				ArrayList<String> images = Utils.split(modelObject.allImages.split(","));
    				int length = images.size();
    				firstSix.addAll(images.subList(0, length < 6 ? length : 6));
    				if(length > 6)
    					mainList.addAll(images.subList(6, length));
    			}
    			
    			Random rand = new Random();
    			
    			// Moves a randomly chosen image into each of the first ten slots, or fewer if the
    			// list is shorter. Each pick comes from the whole list, so an image already placed
    			// can move again. With 3 models of 6 images, firstSix holds 18, and only slots 0
    			// to 9 are randomised.
    			for(int i=0 ; i<10 && i<firstSix.size() ; i++)
    			{
    				firstSix.add(i, firstSix.remove(rand.nextInt(firstSix.size())));
    			}
    			
    			// The remaining images follow the shuffled front in model order.
    			firstSix.addAll(mainList);
    			
    			if(firstSix.size() > 0)
    			{
    				scrollView.addView(photosBar);
    				yPosition += 30;
    				Thumbnails thumbs = new Thumbnails(context, firstSix, yPosition);
    				scrollView.addView(thumbs);
    				yPosition += thumbs.getFrame().height();
    			}
			}else{
			    UILable noConnectionLable = new UILable(context, FrameUtils.RectMake(0, yPosition, 320, 50));
			    noConnectionLable.setTextSize(15);
			    noConnectionLable.setTextColor(Color.BLACK);
			    noConnectionLable.setText("Provide internet connection to view images");
			    noConnectionLable.setTextAlignment(UILable.TextAlignmentCenter);
			    scrollView.addView(noConnectionLable);
			    
			    yPosition += 50;
			}
			
			scrollView.setContentSize(320 , yPosition);
			
			// An offset of 140 scrolls past the header image so the models bar is at the top; 570
			// is 430 plus 140. Shorter content is scrolled to its end instead. With yPosition 550,
			// the least this branch can reach (140+50+120+240), the offset is 120.
			if(yPosition >= 570)
			    scrollView.setContentOffset(0, 140);
			else 
			    scrollView.setContentOffset(0, yPosition - 430);
		}
		
		// Registered after the scroll view was added, so that add does not set the flag. Every
		// later child add sets it and every removal clears it.
		setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() 
		{	
			@Override
			public void onChildViewRemoved(View parent, View child) 
			{
				isAllModelsOpen = false;
			}
			
			@Override
			public void onChildViewAdded(View parent, View child) 
			{
				isAllModelsOpen = true;
			}
		});
	}
	
	private ManufactureContainer getMe()
	{
		return this;
	}
	
	public boolean shouldHandleBackKey()
	{
		if(isAllModelsOpen)
		{
			// The overlay is the last child. Removing it fires onChildViewRemoved, which clears
			// the flag. Returning true tells the caller the back key was consumed.
			removeView(getChildAt(getChildCount() - 1));
			return true;
		}
		else
			return false;
	}
}
