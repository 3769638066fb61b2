/*
 * Shows a 320x140 strip of article thumbnails with the title of the centred one underneath. When
 * the list holds more than one article, 160-wide thumbnails sit in a horizontal scroll view
 * between two 80-wide arrow images, so at offset 0 the first thumbnail is centred. As the strip
 * scrolls, scrollViewDidScroll finds the thumbnail under the view's centre (offset + 160), shows
 * its title and fades the title as the centre moves toward the thumbnail's edge. A single article
 * gets one centred thumbnail and no scroll view; a tap on any thumbnail passes its article to
 * UIManager.switchToArticleView.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIScrollViewDelegate;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;
import java.util.Vector;

public class ArticlesCarousel extends UIView implements UIScrollViewDelegate {
    
     private int lastContentOffset;
     /**
      * Thumbnails in list order; searched for the one under the view's centre.
      */
     private Vector<ASynchImageView> articlesArray;
     /**
      * The thumbnail taken as centred; it starts as the first one.
      */
     private ASynchImageView middleButton;
     private UILable infoText;
     
     
	public ArticlesCarousel(Context context, ArrayList<ArticleObject> articles,int yOffest) {
		super(context, FrameUtils.RectMake(0, yOffest, 320, 140));
		setBackgroundColor(Color.WHITE);
		
		infoText = new UILable(context, FrameUtils.RectMake(0, 120, 320, 20));
		infoText.setTextSize(20);
		infoText.setTextAlignment(UILable.TextAlignmentCenter);
		infoText.setTextColor(Color.BLACK);
		addView(infoText);

	   
	    if(articles.size() != 1) {
	   
	       articlesArray = new Vector<ASynchImageView>();
	       
	       
		   UIScrollView scrollView = new UIScrollView(context, FrameUtils.RectMake(0, 0,320, 120),UIScrollView.HorizontalScroll);
		   addView(scrollView, 0);
		   
		   int width = 0;
		   
		   // The 80-pixel left arrow puts the first thumbnail at x 80 to 240, around the centre
		   // point 160 when the offset is 0.
		   UIImageView leftArrow = new UIImageView(context, FrameUtils.RectMake(0, 0, 80, 120));
		   leftArrow.setImageResources(R.drawable.swipe1);
		   scrollView.addView(leftArrow);
		   
		   width = width + 80;
		   
		   
		   for (int i = 0; i < articles.size(); i++) {
			  ArticleObject obj = articles.get(i);  
		      ASynchImageView articleImage = new ASynchImageView(context, FrameUtils.RectMake(width,0, 160,120),ASynchImageView.TypeCheckLocalFiles,obj.mainImage);
		      articleImage.startDownload();
		      // The article is kept as the tag so the click listener and the title label can read
		      // it back.
		      articleImage.setTag(obj);
		      articleImage.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					UIManager.getInstance().switchToArticleView((ArticleObject)v.getTag());
					
				}
			  });
		      scrollView.addView(articleImage);
		      

		      width = width + articleImage.getFrame().width();
		      articlesArray.add(articleImage);
		      if(i == 0) {
		    	  middleButton = articleImage;
		      }
		      
		   }
		   
		   UIImageView rightArrow = new UIImageView(context, FrameUtils.RectMake(width, 0, 80, 120));
		   rightArrow.setImageResources(R.drawable.swipe2);
		   scrollView.addView(rightArrow);
		   width = width + 80;
		   
		   // Arrow, thumbnails, arrow: three articles give 80 + 480 + 80 = 640.
		   scrollView.setContentSize(width, 120);
		   scrollView.setShowScrollBars(false);
		   lastContentOffset = 0;
		   
		   ArticleObject obj = (ArticleObject) middleButton.getTag();
		   infoText.setText(obj.name);
		   
		   scrollView.setDelegate(this);
	    } else {
	    	ArticleObject obj = articles.get(0);  
		      // x = 160 - 80 = 80 centres the one thumbnail in the 320-wide view.
		      ASynchImageView articleImage = new ASynchImageView(context, FrameUtils.RectMake(320/2 - 160/2,0, 160,120),ASynchImageView.TypeCheckLocalFiles,obj.mainImage);
		      articleImage.startDownload();
		      articleImage.setTag(obj);
		      articleImage.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					UIManager.getInstance().switchToArticleView((ArticleObject)v.getTag());
					
				}
			  });
		      
		      addView(articleImage);
		      infoText.setText(obj.name);
	    }
	}

	public void scrollViewWillBeginDraging(UIScrollView scrollView) {
		
	}

	
	public void scrollViewDidEndDragging(UIScrollView scrollView) {
		
	}


	
	public void scrollViewDidEndScrollingAnimation(UIScrollView scrollView) {
		
	}


	
	public void scrollViewDidScroll(UIScrollView scrollView) {
		int contentOffset = scrollView.getScrollOffsetX();
		// The search runs only once the centre point has left the current middle thumbnail; both
		// branches pick the first thumbnail containing it.
		if(!middleButton.getFrame().contains(contentOffset +160, 0)) {
			boolean scrollviewScrolledFromRightToLeft = lastContentOffset < contentOffset;
			if (scrollviewScrolledFromRightToLeft) {
		        for (ASynchImageView button : articlesArray) {
					if(button.getFrame().contains(contentOffset + 160, 0)) {
						middleButton = button;
						break;
					};
				}
		        ArticleObject obj = (ArticleObject) middleButton.getTag();
		   	    infoText.setText(obj.name);  
		    } else {//scrollView scrolled from left to right
		    	for (ASynchImageView button : articlesArray) {
					if(button.getFrame().contains(contentOffset + 160, 0)) {
						middleButton = button;
						break;
					};
				}
		    	ArticleObject obj = (ArticleObject) middleButton.getTag();
		   	    infoText.setText(obj.name);
		    }
		}
		
		// value is the distance from the view's centre to the thumbnail's centre and divided is a
		// quarter of its width, 40. Within 40 the title is opaque; beyond that the alpha falls
		// linearly, so 60 gives 255 * 0.5 = 127 and the edge at 80 gives 0.
		float value  = Math.abs((contentOffset + 160) - middleButton.getFrame().centerX());
		float divided = middleButton.getFrame().width() / 4;
		
		if(value > divided) {
			int infoTextBackgroundAlfa = (int) (255 * (1-((value - divided) / divided)));
			 infoText.setAlpha(infoTextBackgroundAlfa);
		} else {
			 infoText.setAlpha(255);
		}
		
	
		// Redraws the label so the new alpha shows during the scroll.
		infoText.invalidate();
	}


	
	public void scrollViewWillBeginDecelerating(UIScrollView scrollView) {
		
	}


	
	public void scrollViewDidEndDecelerating(UIScrollView scrollView) {
		
	}

	
	
	 
	
}
