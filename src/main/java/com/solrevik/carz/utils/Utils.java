/*
 * Static helpers that copy arrays or delimited text into lists, build a bucketed image URL from a
 * numeric id, and estimate wrapped text height.
 */
package com.solrevik.carz.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.solrevik.carz.UIManager;

import java.util.ArrayList;

public class Utils {
	public static ArrayList<String> split(String [] rows){
		ArrayList<String> data = new ArrayList<String>();
		for(String s: rows){
			data.add(s);
		}
		return data;
	}
	
	/**
	 * The delimiter is a regular expression, and trailing empty fields are dropped, as
	 * String.split does.
	 */
	public static ArrayList<String> split(String text, String delemiter){
		return split(text.split(delemiter));
	}
	public static String getBitGravityUrl(String imageId, boolean thumbnail){
		if(imageId.length() == 0){
			return "";
		}
		// Example: id 12345 gives rootDir 10000, thousands 2000, hundreds 300. Non-numeric text
		// throws NumberFormatException.
		int id = Integer.parseInt(imageId);
		// images are bucketed into ten-thousands / thousands / hundreds directories
		int rootDir = id / 10000 * 10000;
		int thousands = (id - rootDir) / 1000 * 1000;
		int hundreds = (id - (rootDir+thousands)) / 100 * 100;
		return "http://cdn.example/mobile/cars/images2/"+(thumbnail ? "Thumbnails/" : "")+rootDir+"/"+thousands+"/"+hundreds+"/"+imageId+".jpg";
	}
	
	/**
	 * Only targetRect's width is read; the height is the wrapped line count times one line height.
	 */
	public static Rect lableSize(String text, int textSize, Rect targetRect){
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);		
		paint.setStrokeWidth(10);
		Typeface tp = Typeface.createFromAsset(UIManager.getInstance().getAssets(),
				"Helvetica.ttf");
		paint.setTypeface(tp);
		paint.setAntiAlias(true);

		String[] parsedString = StringParser.parseString(text, paint, targetRect.width());

		// The font's top is negative, so negating it gives the height above the baseline, plus 4
		// pixels of spacing.
		float lineHeight = 4F + -paint.getFontMetrics().top;
		return new Rect(0,0,targetRect.width(), (int) (lineHeight* parsedString.length));
		
	}
}
