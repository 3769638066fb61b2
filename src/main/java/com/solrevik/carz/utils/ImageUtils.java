/*
 * Loads bitmaps from app resources, a URL or bundled assets, and builds a larger bitmap from a
 * template by copying its corners and repeating one edge row and column. The loaders return null
 * on failure, and on OutOfMemoryError they request garbage collection instead of rethrowing.
 */
package com.solrevik.carz.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.solrevik.carz.UIManager;
import com.solrevik.carz.ui.Size;

import java.io.InputStream;

public class ImageUtils {
	/**
	 * Decodes with FileManager's shared options, so the first call also builds the FileManager
	 * instance and its folders.
	 */
	public static Bitmap getImage(int id){
		Bitmap img = null;
		try {
			img = BitmapFactory.decodeResource(UIManager.getInstance().getResources(),id, FileManager.getInstance().options);
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return img;
	}
	
	/**
	 * A null first decode triggers one retry on a fresh connection. The reassigned stream is the
	 * one the finally block closes, and closing a null stream throws into the empty catch.
	 */
	public static Bitmap getImageFromUrl(String url){
		InputStream is = DataConnection.OpenHttpConnection(url);
		Bitmap img = null;
		try {
			img = BitmapFactory.decodeStream(is);
			if(img == null){
				try {
					is.close();
				} catch (Exception e) {}
				is = DataConnection.OpenHttpConnection(url);
				img = BitmapFactory.decodeStream(is);
			}
				
		}catch (OutOfMemoryError e) {
			System.gc();
		}finally{
			try {
				is.close();
			} catch (Exception e) {}
		}
		return img;
	}
	
	/**
	 * A missing asset or read error is swallowed and gives null.
	 */
	public static Bitmap getImageFromAssets(String id){
		Bitmap image = null;
		AssetManager assetManager= UIManager.getInstance().getAssets();

        InputStream dataStream;
		try {
			dataStream = assetManager.open("Images/"+id+".img");
			image = BitmapFactory.decodeStream(
					dataStream);
			dataStream.close();
		} catch (Exception e) {}
		  catch (OutOfMemoryError e) {
		  		System.gc();
		  }
        return image;
	}
	
	/**
	 * Rows stretch by repeating template row topCapSize, and columns by repeating composed column
	 * leftCapSize-1, so both sides use leftCapSize and the template's middle columns are never
	 * copied. Example: a 20x30 template, caps 8 and 10, target 100x50. The left edge gets rows
	 * 0-9, then row 10 repeated 21 times at y 10-30, then rows 11-29 at y 31-49. Columns 8-91 copy
	 * column 7, and the right edge takes template columns 12-19.
	 */
	public static Bitmap getStrechableImage(Bitmap img, int leftCapSize,int topCapSize, Size size){
		Bitmap button = Bitmap.createBitmap(size.width,size.height, Config.ARGB_8888);
		Canvas buttonCanvas = new Canvas(button);
		
		buttonCanvas.drawBitmap(img, new Rect(0,0,leftCapSize,topCapSize), new Rect(0,0,leftCapSize,topCapSize), null);
		
		Bitmap lines = Bitmap.createBitmap(leftCapSize,1, Config.ARGB_8888);
		Canvas can = new Canvas(lines);
		can.drawBitmap(img, new Rect(0,topCapSize,leftCapSize,topCapSize+1), new Rect(0,0,leftCapSize,1), null);
		
		int currentLocation = topCapSize;
		// Repeats once more than the right side does, because the lower-left piece below starts at
		// template row topCapSize+1.
		for(int i=0;i<size.height-img.getHeight()+1;i++){
			buttonCanvas.drawBitmap(lines, 0, currentLocation, null);
			currentLocation ++;
		}
		
		buttonCanvas.drawBitmap(img, new Rect(0,topCapSize+1,leftCapSize,img.getHeight()), new Rect(0,currentLocation,leftCapSize,size.height), null);
		
		// Column leftCapSize-1 is taken from the already stretched left edge, so each copied
		// middle column has the full target height.
		lines = Bitmap.createBitmap(1,button.getHeight(), Config.ARGB_8888);
		can = new Canvas(lines);
		can.drawBitmap(button, new Rect(leftCapSize-1,0,leftCapSize,button.getHeight()), new Rect(0,0,1,button.getHeight()), null);
		
		currentLocation = leftCapSize;
		for(int i=0;i<size.width-2*leftCapSize;i++){
			buttonCanvas.drawBitmap(lines, currentLocation, 0, null);
			currentLocation ++;
		}
		
		buttonCanvas.drawBitmap(img, new Rect(img.getWidth()-leftCapSize,0,img.getWidth(),topCapSize), new Rect(currentLocation,0,size.width,topCapSize), null);
		
		lines = Bitmap.createBitmap(leftCapSize,1, Config.ARGB_8888);
		can = new Canvas(lines);
		can.drawBitmap(img, new Rect(img.getWidth()-leftCapSize,topCapSize,img.getWidth(),topCapSize+1), new Rect(0,0,leftCapSize,1), null);
		
		currentLocation = topCapSize;
		// One repeat fewer than on the left, since the lower-right piece below begins at row
		// topCapSize itself.
		for(int i=0;i<size.height-img.getHeight();i++){
			buttonCanvas.drawBitmap(lines, size.width-leftCapSize, currentLocation, null);
			currentLocation ++;
		}
		
		Rect source = new Rect(img.getWidth()-leftCapSize,topCapSize,img.getWidth(),img.getHeight());
		Rect dest = new Rect(size.width-leftCapSize,currentLocation,size.width,size.height);
		buttonCanvas.drawBitmap(img, source, dest, null);
		
		return button;
	}
}
