/*
 * Builds a white 320×430 panel for an article, placed at x = origin. It has a "Related Articles"
 * header, then one tappable 40-pixel row for each related article, then the related models that
 * exist. Each row keeps its data object in the view tag, and the tap handler reads it back from
 * there to switch screens.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.data.ModelObject;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;

public class RelatedView extends UIView
{
	private ArticleObject article;
	
	public RelatedView(Context context, ArticleObject obj, int origin)
	{
		super(context, FrameUtils.RectMake(origin, 0, 320, 430));
		article = obj;
		setBackgroundColor(Color.WHITE);
		loadScreen();
	}
	
	private void loadScreen()
	{
		UILable nameLable = new UILable(getContext(), FrameUtils.RectMake(0, 0, 320, 30));
		nameLable.setTextSize(17);
		nameLable.setBackgroundResource(R.drawable.tab_quick);
		nameLable.setTextColor(Color.WHITE);
		nameLable.setText("Related Articles");
		addView(nameLable);
		
		// Running y position; it starts under the 30-pixel header.
		int current = 30;
		ArrayList<ArticleObject> articlesArray = DatabaseManager.getInstance().getArticlesRelatedToArticle(article.id);
		for(ArticleObject obj : articlesArray)
		{
			UILable button = new UILable(getContext(), FrameUtils.RectMake(10, current, 300, 40));
			button.setText(obj.name);
			button.setTextSize(20);
			// The tag carries the article so that one listener shape can open whichever row was
			// tapped.
			button.setTag(obj);
			button.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					UIManager.getInstance().switchToArticleView((ArticleObject)v.getTag());
				}
			});
			addView(button);
			
			// A 1-pixel delimiter on the last pixel of each 40-pixel row; with three articles the
			// rows start at 30, 70 and 110.
			UIImageView bar = new UIImageView(getContext(), FrameUtils.RectMake(0, current+39, 320, 1));
			bar.setImageResources(R.drawable.list_delimeter);
			addView(bar);
			
			current += 40;
		}
		
		// A 5-pixel gap before the models, so after three articles the models start at 155.
		current+=5;
		
		ArrayList<ModelObject> modelsArray = DatabaseManager.getInstance().getModelsRelatedToArticle(article.id);
		for(ModelObject model : modelsArray)
		{
			ModelListObject listObject = new ModelListObject(getContext(), model, current);
			// Models whose list object reports that it does not exist are skipped and take no
			// space.
			if(listObject.isExist())
			{
				listObject.setTag(model);
				listObject.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						UIManager.getInstance().switchToModelView((ModelObject)v.getTag());
					}
				});
				addView(listObject);
				current += listObject.getFrame().height();
			}
		}
		
		// The bottom bar is placed at a fixed y of 380, whatever the height of the rows above.
		UIImageView buttomBar = new UIImageView(getContext(), FrameUtils.RectMake(0, 380, 320, 50));
		buttomBar.setImageResources(R.drawable.buttom_bar);
		addView(buttomBar);
	}
}
