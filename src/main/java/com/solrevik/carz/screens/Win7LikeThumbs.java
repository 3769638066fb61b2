package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIScrollViewDelegate;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class Win7LikeThumbs extends UIView implements UIScrollViewDelegate {
private ImageGallery gallery;
private ArrayList<String> imagesIdsArray;
private UIScrollView scrollView;
private int lastContentOffset;
private GestureDetector gestureListener;
private int leftBound;
private int rightBound;
private boolean tap;
/**
 * constructor 
 * 
 * @param context	the context
 * @param theArray the array of image ids to show
 * @param selected the array index to show as selected
 * @param images the already loaded images by image id
 */
public Win7LikeThumbs(Context context,ArrayList<String> theArray,int selected,Hashtable<String, Drawable> images) {
	// A 320x60 strip at y 400 holding a horizontal row of 80x60 thumbnails.
	super(context, FrameUtils.RectMake(0, 400, 320, 60));
	
	scrollView = new UIScrollView(context, FrameUtils.RectMake(0, 0, 320, 60), UIScrollView.HorizontalScroll);
	scrollView.setShowScrollBars(false);
	scrollView.setDelegate(this);
	this.addView(scrollView);
	
	// A single detector is shared by every thumbnail, so the tap flag below is also shared.
	gestureListener = new GestureDetector(new MyGestureListener());
	imagesIdsArray = theArray;
	int xOffset = 120;
	// leftBound is the x of the leftmost thumbnail and rightBound is the x just past the rightmost
	// one. The pooled views always fill exactly [leftBound, rightBound).
	leftBound = 120;
	// One view per id, at most 30; they are recycled while scrolling.
	for(int i=0;i<Math.min(30, imagesIdsArray.size());i++) 
	{
		final ASynchImageView img = new ASynchImageView(context, FrameUtils.RectMake(xOffset, 0, 80, 60),ASynchImageView.TypeThumbnailView,imagesIdsArray.get(i));
		if(images.containsKey(imagesIdsArray.get(i)))
		{
			img.getImage().setImageDrawable(images.get(imagesIdsArray.get(i)));
		}
		else
		{
			img.startDownload();
		}
		img.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Feed the event first so onSingleTapUp can set tap on the lift. The flag is cleared
				// on every event, so a tap reaches the gallery at most once; setImageGallery must
				// have been called before then.
				boolean returnValue = gestureListener.onTouchEvent(event);
				if(tap)
				{
					gallery.thumbTappedOnView((ASynchImageView)v);
				}
				tap = false;
				return returnValue;
			}
		});
		scrollView.addView(img);
		img.setId(i);
		xOffset+=80;
	}

	// 120px of padding sits on each side. Offset selected*80 puts the selected thumb at screen x
	// 120..200, centred in the 320 width.
	scrollView.setContentSize(imagesIdsArray.size()*80+240, 60);
	// After the loop rightBound = 120 + views*80, 2520 with 30 views.
	rightBound = xOffset;
	scrollView.setContentOffset(selected*80, 0);
	lastContentOffset = selected*80;
}

/**
 * set the image gallery to inform when a thumbnail is tapped
 * 
 * @param theGallery the image gallery to inform
 */
public void setImageGallery(ImageGallery theGallery)
{
	gallery = theGallery;
}

private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
{

	
	public boolean onSingleTapUp(MotionEvent e) {
		
		tap=true;
		return true;
	}

	
	public boolean onDoubleTap(MotionEvent e) {
		// Double taps are not consumed.
		return false;
	}

	
	public boolean onDown(MotionEvent e) {
		
		// Returning true claims the gesture, so later events of the same touch keep arriving.
		return true;
	}

	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
}

public void scrollViewDidEndScrollingAnimation(UIScrollView scrollView) {}

public void scrollViewDidScroll(UIScrollView aScrollView)
{
	
// True when the offset shrank, i.e. the user is moving toward lower ids.
Boolean right = lastContentOffset>aScrollView.getScrollOffsetX();
lastContentOffset=scrollView.getScrollOffsetX();
	
	
ASynchImageView view = null;
ASynchImageView movingView = null;
// Near the left edge of the pool while moving back: the rightmost view is moved one slot before
// the leftmost. At most one view moves per scroll event.
if(scrollView.getScrollOffsetX()<leftBound+800 && right)
{
	// A slot at leftBound-80 must not fall inside the 120px left padding.
	if(leftBound>=200)
	{
		for(int i=0;i<scrollView.getContentView().getChildCount(); i++)
		{
			ASynchImageView v = (ASynchImageView)scrollView.getContentView().getChildAt(i);
			
			if(v.getFrame().left==leftBound)
			{
				view = v;
			}
			else if(v.getFrame().left==rightBound-80)
			{
				movingView= v;
			}
		}
		// Stop at id 0; there is no earlier image.
		if(view!=null && movingView!=null && view.getId()>0)
		{
			leftBound-=80;
			rightBound-=80;
			int thisTag = view.getId()-1;
			String thisImageId = imagesIdsArray.get(thisTag);
			movingView.setFrame(FrameUtils.RectMake( leftBound,0, 80, 60));
			movingView.setHideActivityIndicator(false);
			movingView.reloadImage(ASynchImageView.TypeDirectDownload, thisImageId);
			movingView.setId(thisTag);
		}
	}
	
}
else if (scrollView.getScrollOffsetX()> rightBound-880 && !right)
{
	
	for(int i=0;i<scrollView.getContentView().getChildCount(); i++)
	{
		ASynchImageView v = (ASynchImageView)scrollView.getContentView().getChildAt(i);
		
		if(v.getFrame().left==rightBound-80)
		{
			view = v;
		}
		else if(v.getFrame().left==leftBound)
		{
			movingView= v;
		}
	}
	// Stop at the last id in the array.
	if(view!=null && movingView!=null && view.getId()<imagesIdsArray.size()-1)
	{
		int thisTag = view.getId()+1;
		String thisImageId = imagesIdsArray.get(thisTag);
		movingView.setFrame(FrameUtils.RectMake( rightBound,0, 80, 60));
		movingView.setHideActivityIndicator(false);
		movingView.reloadImage(ASynchImageView.TypeDirectDownload, thisImageId);
		movingView.setId(thisTag);
		leftBound+=80;
		rightBound+=80;
	}
}
}

public void scrollViewWillBeginDecelerating(UIScrollView scrollView) {}


public void scrollViewDidEndDecelerating(UIScrollView scrollView) {}

public void scrollViewWillBeginDraging(UIScrollView scrollView) {}

public void scrollViewDidEndDragging(UIScrollView scrollView) {}

public int getLastContentOffset()
{
	return lastContentOffset;
}

public UIScrollView getScrollView()
{
	return scrollView;
}
}
