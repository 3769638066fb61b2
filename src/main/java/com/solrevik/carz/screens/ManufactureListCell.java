/*
 * Draws a 40-pixel list row with a text, a right arrow and, depending on type, a dark About style
 * or a New or Hot badge. One Paint is reused across all draws.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;

import com.solrevik.carz.R;
import com.solrevik.carz.ui.MyTextView;
import com.solrevik.carz.utils.ImageUtils;

public class ManufactureListCell extends View
{	
	private Bitmap arrow;
	
	private Paint paint;
	private String text;
	
	private int type;
	public final static int NewLable = 2;
	public final static int Normal = 1;
	public final static int HotLable = 3;
	public final static int About = 4;
	
	public ManufactureListCell(Context c , int type)
	{
		super(c);
		
		this.type = type;
		
		setLayoutParams(new AbsListView.LayoutParams(320, 40));
		
		arrow = ImageUtils.getImage(R.drawable.arrow);
		
		paint = new Paint();
		paint.setTypeface(MyTextView.typeFace);
		paint.setFakeBoldText(true);
		paint.setTextSize(20);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// White is set on each draw because the paint is reset to black at the end of onDraw.
		if(type == About)
		{
			canvas.drawColor(Color.DKGRAY);
			paint.setColor(Color.WHITE);
		}

		canvas.drawBitmap(arrow, 300, 13, null);
		
		if(text != null)
		    canvas.drawText(text, 10, 26, paint);
		if(type == NewLable)
		{
			paint.setColor(Color.rgb(255, 153, 0));
			paint.setTextSize(16);
			// The box is filled with the current paint colour. The paint then switches to white at
			// size 16 for the label and goes back to 20.
			canvas.drawRect(new Rect(250, 10, 290, 30), paint);
			paint.setColor(Color.WHITE);
			canvas.drawText("New", 253, 26, paint);
			paint.setTextSize(20);
		}
		else if(type == HotLable)
		{
			paint.setColor(Color.RED);
			paint.setTextSize(16);
			canvas.drawRect(new Rect(250, 10, 290, 30), paint);
			paint.setColor(Color.WHITE);
			canvas.drawText("Hot", 253, 26, paint);
			paint.setTextSize(20);
		}
		// Leaves the shared paint black so the next onDraw starts from black.
		paint.setColor(Color.BLACK);
	}

    public String getText()
    {
        return text;
    }
}
