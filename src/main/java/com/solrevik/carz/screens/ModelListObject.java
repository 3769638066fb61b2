package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.solrevik.carz.R;
import com.solrevik.carz.data.ModelObject;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.utils.FileManager;
import com.solrevik.carz.utils.FrameUtils;
import com.solrevik.carz.utils.ImageUtils;

/**
 * One 320x60 model row: the model's small image, its name and an arrow.
 */
public class ModelListObject extends UIButton
{
	private ModelObject model;
	private Bitmap image;
	private UILable nameLable;
	
	public ModelListObject(Context context, ModelObject theModel, int y)
	{
		super(context, FrameUtils.RectMake(0, y, 320, 60));
		model = theModel;
		setBackgroundImageResources(R.drawable.news_bg1);
		
		image = getSmallImage(model);
		UIImageView imageView = new UIImageView(context, FrameUtils.RectMake(5, 5, 67, 50));
		imageView.setImageBitmap(image);
		addView(imageView);
		
		nameLable = new UILable(context, FrameUtils.RectMake(80, 0, 210, 59));
		nameLable.setTextSize(18);
		nameLable.setBold(true);
		nameLable.setTextColor(Color.BLACK);
		nameLable.setText(model.name);
		addView(nameLable);
		
		UIImageView arrow = new UIImageView(context, FrameUtils.RectMake(300, 23, 8, 13));
		arrow.setImageResources(R.drawable.arrow);
		addView(arrow);
		
		UIImageView bar = new UIImageView(context, FrameUtils.RectMake(0, 59, 320, 1));
		bar.setImageResources(R.drawable.list_delimeter);
		addView(bar);
	}
	
	/**
	 * A downloaded small image is kept as Images/<id>.img; the bundled ones are in the assets.
	 * Null when the model's image is on neither.
	 */
	public static Bitmap getSmallImage(ModelObject model)
	{
		Bitmap image = FileManager.getInstance().getImageFromFile("Images/" + model.smallImage + ".img");
		return image != null ? image : ImageUtils.getImageFromAssets(model.smallImage);
	}
	
	/**
	 * False when the model's image is not on the device, and the row is not shown.
	 */
	public boolean isExist()
	{
		return image != null;
	}
	
	/**
	 * The upcoming list names the manufacture too, as in "BMW i5".
	 */
	public void setNameForUpcomingTable()
	{
		nameLable.setText(model.manufactureName + " " + model.name);
	}
}
