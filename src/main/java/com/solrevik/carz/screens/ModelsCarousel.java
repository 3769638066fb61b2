/*
 * Lays the given models side by side in a horizontal scroll view, each as a 160x120 button holding
 * the model's small image with its name on a band along the bottom. Each button carries its model
 * as its tag, so the click listener reads the model from the tapped view and asks UIManager to
 * show it. The content width grows by 160 per model.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ModelObject;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;

/**
 * Strip of 160-wide model images, each with its name below. A tap opens the model.
 */
public class ModelsCarousel extends UIView
{
	public ModelsCarousel(Context context, ArrayList<ModelObject> models, int yOffset)
	{
		super(context, FrameUtils.RectMake(0, yOffset, 320, 120));
		setBackgroundColor(Color.WHITE);
		
		UIScrollView scrollView = new UIScrollView(context, FrameUtils.RectMake(0, 0, 320, 120), UIScrollView.HorizontalScroll);
		scrollView.setShowScrollBars(false);
		addView(scrollView);
		
		int width = 0;
		for (ModelObject model : models)
		{
			UIButton modelButton = new UIButton(context, FrameUtils.RectMake(width, 0, 160, 120));
			modelButton.setBackgroundDrawable(null);
			UIImageView image = new UIImageView(context, FrameUtils.RectMake(0, 0, 160, 120));
			image.setImageBitmap(ModelListObject.getSmallImage(model));
			modelButton.addView(image);
			
			UILable name = new UILable(context, FrameUtils.RectMake(0, 95, 160, 25));
			// Alpha 153 of 255 gives 60% black behind the name, over y 95 to 120 of the image.
			name.setBackgroundColor(Color.argb(153, 0, 0, 0));
			name.setTextColor(Color.WHITE);
			name.setTextSize(16);
			name.setTextAlignment(UILable.TextAlignmentCenter);
			name.setText(model.name);
			modelButton.addView(name);
			
			// The model travels with the button, so the listener needs no captured loop variable.
			modelButton.setTag(model);
			modelButton.setClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					UIManager.getInstance().switchToModelView((ModelObject) v.getTag());
				}
			});
			scrollView.addView(modelButton);
			width += 160;
		}
		// Three models give a content width of 480, so the 320-wide strip scrolls by 160.
		scrollView.setContentSize(width, 120);
	}
}
