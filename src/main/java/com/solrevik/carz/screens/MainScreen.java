/*
 * Shows a paged feed of articles from the database, ten per page, in a vertical scroll view that
 * is rebuilt on every page change. showNext10 and showPrev10 move articlesIndex and call
 * loadScreenWithArticles. That method stacks views by adding to a y offset: a large lead article
 * on the first page only, a date header whenever the day changes, one NewsButton per article, and
 * a "Next 10" button. createTitle builds the date headers.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.FloatingTitle;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainScreen extends UIView 
{
    /**
     * Start index of the next page to fetch. While loadScreenWithArticles runs, it still holds the
     * start of the page being built, because showNext10 and showPrev10 add 10 only after loading.
     */
    private int articlesIndex;
    private ArticleObject mainArticleObject;
    
	public MainScreen(Context c) 
	{
		super(c, FrameUtils.RectMake(0, 50, 320, 430));
		
		articlesIndex = 0;
		setBackgroundColor(Color.WHITE);
		
		showNext10();
	}
	
	private void showNext10()
	{
		ArrayList<ArticleObject> articlesList = DatabaseManager.getInstance().getArticlesForMainScreenStartingFromIndex(articlesIndex);
		loadScreenWithArticles(articlesList, true);
		articlesIndex += 10;
	}
	
	public void loadScreenWithArticles(ArrayList<ArticleObject> articlesList, Boolean next)
	{
		UIScrollView scrollView = new UIScrollView(getContext(), FrameUtils.RectMake(0, 0, 320, 430), UIScrollView.VerticalScroll);
		
		int yConstant = 0;
				
		// Only the page starting at index 0 gets the 320x240 lead article. Its first list element
		// is used for it, so the loop below starts at 1.
		if(articlesIndex == 0)
		{
			mainArticleObject = articlesList.get(0);
			
			UIButton mainButton = new UIButton(getContext(), FrameUtils.RectMake(0, 0, 320, 240));
			mainButton.setBackgroundDrawable(null);
			ASynchImageView articleImage = new ASynchImageView(getContext(), FrameUtils.RectMake(0, 0, 320, 240), ASynchImageView.TypeCheckLocalFiles, mainArticleObject.mainImage);
			articleImage.setDefaultImageName(R.drawable.void320_240);
			articleImage.downloadOnMainThread();
			
			scrollView.addView(mainButton);
			scrollView.addView(articleImage);
			
			mainButton.setClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					UIManager.getInstance().switchToArticleView(mainArticleObject);
				}
			});
			
			UILable mainArticleLable = new UILable(getContext(), FrameUtils.RectMake(0, 0, 320, 50));
			mainArticleLable.setBackgroundColor(Color.argb(153, 0,0,0));
			mainArticleLable.setText(mainArticleObject.name);
			mainArticleLable.setBold(true);
			mainArticleLable.setTextSize(20);
			mainArticleLable.setTextColor(Color.WHITE);
			scrollView.addView(mainArticleLable);
			
			// Boolean.parseBoolean is true only for the text "true" in any letter case; any other
			// value leaves out the badge.
			if(Boolean.parseBoolean(mainArticleObject.review))
			{
				UILable review = new UILable(getContext(), FrameUtils.RectMake(10, 50, 110, 30));
				review.setBackgroundColor(Color.rgb(204, 51, 51));
				review.setTextColor(Color.WHITE);
				review.setTextSize(20);
				review.setText("REVIEW");
				scrollView.addView(review);
			}
			
			yConstant += 240;		
		}
		
		String lastDate = "";
		
		for(int i = articlesIndex == 0 ? 1 : 0 ; i < articlesList.size() ; i++)
		{
			ArticleObject articleObject = articlesList.get(i);
			// The text before the first space is the day key. Consecutive articles with the same
			// key share one 30-pixel header, which shows the full date string.
			String date = articleObject.date.substring(0, articleObject.date.indexOf(' '));
			if(!date.equals(lastDate))
			{
				FloatingTitle dateTitle = createTitle(articleObject.date, yConstant);
				scrollView.addView(dateTitle);
				yConstant += 30;
				lastDate = date;
			}
			
			NewsButton button = new NewsButton(getContext(), articleObject, yConstant);
			button.showModelLable();
			scrollView.addView(button);
			yConstant += button.getFrame().height();
		}
		
		UIButton viewMore = new UIButton(getContext(), FrameUtils.RectMake(20, yConstant + 10, 280, 48));
		viewMore.setText("Next 10");
		viewMore.setClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				showNext10();
			}
		});
		
		scrollView.addView(viewMore);
		
		// Covers the 10-pixel gap, the 48-pixel button and 12 pixels of bottom margin.
		yConstant += 70;
		
		scrollView.setContentSize(320, yConstant);	
		
		removeAllViews();
		addView(scrollView);
		articlesList.clear();
	}
	
	public boolean showPrev10()
	{
		// Returns false while the first page is shown (articlesIndex 10), so the caller can handle
		// back another way. Example: while the page starting at 20 is shown, articlesIndex is 30.
		// Subtracting 20 loads from 10, and adding 10 brings it back to 20, one page past the
		// shown page.
		if(articlesIndex > 10)
		{
			articlesIndex -= 20;
			ArrayList<ArticleObject> articlesList = DatabaseManager.getInstance().getArticlesForMainScreenStartingFromIndex(articlesIndex);
			loadScreenWithArticles(articlesList, false);
			articlesIndex += 10;
			
			return true;
		}
		else
			return false;	
	}
	
	public FloatingTitle createTitle(String dateString , int y)
	{
		FloatingTitle title = new FloatingTitle(getContext(), FrameUtils.RectMake(0, y, 320, 30));
		
		UIImageView backgroundImage = new UIImageView(getContext(), FrameUtils.RectMake(0, 0, 320, 30));
		backgroundImage.setImageResources(R.drawable.tab_quick);
		title.addView(backgroundImage);
		
		// Dates are read as "yyyy-MM-dd HH:mm:ss" and written as full month name, day and year in
		// the default locale. A parse error is caught and ignored.
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date dateObj = null;
		
		try 
		{
			dateObj = curFormater.parse(dateString);
		} 
		catch (Exception e) 
		{}
		
		SimpleDateFormat postFormater = new SimpleDateFormat("MMMM, dd yyyy"); 
		String newDateStr = postFormater.format(dateObj);
	
		UILable dateLable = new UILable(getContext(), FrameUtils.RectMake(5, 0, 300, 30));
		dateLable.setTextColor(Color.WHITE);
		dateLable.setTextSize(14);
		dateLable.setBold(true);
		dateLable.setText(newDateStr);
		title.addView(dateLable);
		
		return title;
	}
}
