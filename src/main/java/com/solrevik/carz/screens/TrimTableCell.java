/*
 * A list cell that draws a trim property itself in onDraw. General and MSRP cells draw the key on
 * the left and the value right-aligned at x 310, and title cells draw the key through an inner
 * text view. setKey and setValue only store values, and the next draw uses them.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsListView;

import com.solrevik.carz.ui.MyTextView;
import com.solrevik.carz.utils.FrameUtils;

public class TrimTableCell extends View
{
	public static final int TypeGeneral = 1;
	public static final int TypeMsrp = 2;
	public static final int TypeTitle = 3;
	
	private String key;
	private String value;
	private int type;
	
	/**
	 * Only created for title cells; the other types leave it null.
	 */
	private MyTextView lable;
	
	public TrimTableCell(Context context, int theType) 
	{
		super(context);
		
		if(theType != TypeTitle)
		{
			// Title cells are 60 high and the others 40.
			setLayoutParams(new AbsListView.LayoutParams(320, 40));
		}
		else
		{
			setLayoutParams(new AbsListView.LayoutParams(320, 60));
			lable = new MyTextView(context);
			lable.setFrame(FrameUtils.RectMake(0, 0, 320, 60));
			lable.setPaddingLeft(10);
			lable.setTextSize(20);
			lable.setBold(true);
			lable.setNumberOfLines(2);
		}
		
		type = theType;
	}

	public void setKey(String theKey)
	{
		key = theKey;
	}
	
	public void setValue(String theValue)
	{
		value = theValue;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setTypeface(MyTextView.typeFace);
		paint.setAntiAlias(true);
		
		if(type == TypeGeneral)
		{
			paint.setTextSize(16);
			paint.setColor(Color.BLACK);
			canvas.drawText(key, 10, 23, paint);
			// The value ends at x 310: a value measuring 60 is drawn from x 250.
			canvas.drawText(value, 310-paint.measureText(value), 23, paint);
		}
		else if(type == TypeMsrp)
		{
			// The key stays in the default paint colour, and only the value is recoloured blue.
			paint.setFakeBoldText(true);
			paint.setTextSize(20);
			canvas.drawText(key, 10, 25, paint);
			
			paint.setColor(Color.rgb(0x5A, 0x84, 0xA7));
			canvas.drawText(value, 310-paint.measureText(value), 25, paint);
		}
		else
		{
			// Title cells ignore the value and draw only the key.
			lable.setText(key);
			lable.draw(canvas);
		}
	}
}
