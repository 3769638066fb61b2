/*
 * Builds one 320×120 news row for an article: a downloaded image on the left, the bold article
 * name on the right and an arrow, and a tap opens the article view. After construction, a caller
 * may call showModelLable or addReviewLable; ReviewsContainer calls one of them for each row. Both
 * methods place a small coloured tag above the title and push the title label, found by the id set
 * here, down to make room.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.data.ManufactureObject;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;
import com.solrevik.carz.utils.Utils;

public class NewsButton extends UIButton
{
	/**
	 * The article shown, used for the texts, the tag lookup and the tap target.
	 */
	private ArticleObject obj;
	
	public NewsButton(Context context, ArticleObject theObj, int y)
	{
		super(context, FrameUtils.RectMake(0, y, 320, 120));
		obj = theObj;
		setBackgroundImageResources(R.drawable.news_bg1);
		
		// The image fills the left half, 160×120, and uses a default drawable until the download
		// finishes.
		ASynchImageView articleImage = new ASynchImageView(context, FrameUtils.RectMake(0, 0, 160, 120), ASynchImageView.TypeCheckLocalFiles, obj.mainImage);
		articleImage.setDefaultImageName(R.drawable.void320_240);
		articleImage.startDownload();
		addView(articleImage);
		
		UILable text = new UILable(context, FrameUtils.RectMake(170, 0, 120, 120));
		text.setTextSize(14);
		text.setBold(true);
		text.setTextColor(Color.BLACK);
		text.setNumberOfLines(3);
		// Id 10 lets the tag methods find this title label again with findViewById.
		text.setId(10);
		text.setText(obj.name);
		addView(text);
		
		UIImageView arrowView = new UIImageView(context, FrameUtils.RectMake(295, 60, 8, 13));
		arrowView.setImageResources(R.drawable.arrow);
		addView(arrowView);
		
		setClickListener(new OnClickListener(){
			public void onClick(View v) {
				UIManager.getInstance().switchToArticleView(obj);
			}
		});
	}
	
	/**
	 * Adds a blue tag with the article's manufacturer name, or else its keyword; if neither is
	 * found, it returns and the row is unchanged.
	 */
	public void showModelLable()
	{
		//add model lable (manufacture name, or the article keyword)
		String modelText;
		ManufactureObject manufacture = DatabaseManager.getInstance().getManufactureRelatedToArticleId(obj.id);
		if(manufacture != null)
		{
			modelText = manufacture.name;
		}
		else
		{
			modelText = DatabaseManager.getInstance().getKeywordRelatedToArticle(obj.id);
			if(modelText == null)
				return;
		}
		
		Rect titleSize= Utils.lableSize(obj.name, 14, new Rect(0, 0, 120, 120));
		// Sets the title rect's bottom to at most 54, which caps the height used for the tag's y
		// position when the rect starts at zero.
		titleSize.bottom = Math.min(54, titleSize.height());
		Rect modelSize = Utils.lableSize(modelText, 15, new Rect(0, 0, 300, 100));
		
		UILable modelLable = new UILable(getContext(), FrameUtils.RectMake(0, 0, 0, 0));
		modelLable.setPaddingLeft(3);
		modelLable.setBold(true);
		modelLable.setBackgroundColor(Color.rgb(51, 153, 204));
		modelLable.setTextColor(Color.WHITE);
		modelLable.setTextSize(15);
		//adjust size
		int width = (int) Math.max(63, Math.min(modelLable.getPaint().measureText(modelText) + 6, 100));
		// With a 54-high title the tag sits at y = (120 - 54) / 2 - 10 = 23.
		modelLable.setFrame(FrameUtils.RectMake(170, (120-titleSize.height())/2 - 10, width, 20));
		modelLable.setText(modelText);
		
		UIView lable = (UIView) findViewById(10);
		// Moves the title down by half the tag text's height so the two do not overlap.
		lable.setFrame(FrameUtils.RectMake(170, modelSize.height()/2, 120, 120));		
		addView(modelLable);
	}
	
	/**
	 * Same layout as showModelLable, but with a fixed red "FIRST LOOK" tag that is not bold and is
	 * always added.
	 */
	public void addReviewLable()
	{
		String modelText = "FIRST LOOK";
		
		Rect titleSize= Utils.lableSize(obj.name, 14, FrameUtils.RectMake(0, 0, 120, 120));
		titleSize.bottom = Math.min(54, titleSize.height());
		Rect modelSize = Utils.lableSize(modelText, 15, FrameUtils.RectMake(0, 0, 300, 100));
		
		UILable modelLable = new UILable(getContext(), null);
		modelLable.setPaddingLeft(3);
		modelLable.setBackgroundColor(Color.rgb(204, 51, 51));
		modelLable.setTextColor(Color.WHITE);
		modelLable.setTextSize(15);
		//adjust size
		int width = (int) Math.max(63, Math.min(modelLable.getPaint().measureText(modelText) + 6, 100));
		modelLable.setFrame(FrameUtils.RectMake(170, (120-titleSize.height())/2 - 10, width, 20));
		modelLable.setText(modelText);
		
		UIView lable = (UIView) findViewById(10);
		lable.setFrame(FrameUtils.RectMake(170, modelSize.height()/2, 120, 120));		
		addView(modelLable);
	}
}
