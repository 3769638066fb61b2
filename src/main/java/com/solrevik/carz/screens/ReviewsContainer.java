/*
 * Shows a list of articles, chosen by a type constant, in pages of 10 inside a vertical scroll
 * view, with each row a NewsButton. currentIndex always points past the page on screen, so a page
 * starts at currentIndex - 10. Each load builds a new scroll view and replaces the old one.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.data.KeywordObject;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;

public class ReviewsContainer extends UIView
{
	public static final int Review = 1;
	public static final int Keyword = 2;
	public static final int Popular = 3;
	public static final int Others = 4;
	
	/**
	 * Index of the first article after the page now shown: 10 while the first page is up.
	 */
	private int currentIndex = 0;
	
	private ArrayList<ArticleObject> articles;
	
	public ReviewsContainer(Context context, int type, Object object)
	{
		super(context, FrameUtils.RectMake(0, 50, 320, 430));
		setBackgroundColor(Color.WHITE);
		
		DatabaseManager db = DatabaseManager.getInstance();
		switch(type)
		{
		case ReviewsContainer.Review:
			articles = db.getReviewArticles();
			break;
		
		case ReviewsContainer.Keyword:
			// For Keyword the extra object must be a KeywordObject.
			KeywordObject keyword = (KeywordObject) object;
			articles = db.getArticlesForKeywordId(keyword.Id);
			break;
		case ReviewsContainer.Popular:
			articles = db.getPopularArticles();
			break;
			
		case ReviewsContainer.Others:
			articles = db.getOtherArticles();
			break;
		}

		showNext10();
	}

	private void showNext10()
	{
		loadScreenWithArticles();
		currentIndex += 10;
	}
	
	/**
	 * Returns false on the first page (currentIndex 10). On page three (currentIndex 30) it steps
	 * back to 10, loads articles 10 to 19 and leaves currentIndex at 20.
	 */
	public boolean showPrev10()
	{
		if(currentIndex<20)
			return false;
		
		currentIndex -= 20;
		loadScreenWithArticles();
		currentIndex += 10;	
		return true;
	}
	
	private void loadScreenWithArticles()
	{
		UIScrollView scroll = new UIScrollView(getContext(), FrameUtils.RectMake(0, 0, 320, 430), UIScrollView.VerticalScroll);
		int current = 0;
		// Loads up to 10 articles starting at currentIndex, stopping early at the end of the list.
		for(int i = currentIndex; i<(currentIndex+10) && i<articles.size(); i++)
		{
			ArticleObject object = articles.get(i);
			NewsButton button = new NewsButton(getContext(), object, current);
			// Review articles get the "FIRST LOOK" tag; the others get the manufacturer or keyword
			// tag.
			if(Boolean.parseBoolean(object.review))
				button.addReviewLable();
			else
				button.showModelLable();
			scroll.addView(button);
			current += button.getFrame().height();
		}
		
		// Checked before currentIndex is advanced: with 25 articles, loading from 10 shows 10 to
		// 19 and, because 20 < 25, a "Next 10" button.
		if(currentIndex + 10 < articles.size())
		{
			UIButton nextButton = new UIButton(getContext(), FrameUtils.RectMake(20, current+10, 280, 48));
			nextButton.setText("Next 10");
			nextButton.setClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					showNext10();
				}
			});
			scroll.addView(nextButton);
			// Reserves the button's 48 pixels plus margins in the content height.
			current += 70;
		}
		
		scroll.setContentSize(320, current);
		// Clears the previous page so only the new scroll view is shown.
		removeAllViews();
		addView(scroll);
	}
	
	
}
