/*
 * Full-screen photo viewer over a dimmed mask, with a paged horizontal strip of images, a
 * thumbnail strip and a close button. However long the image list, the strip holds at most five
 * image tiles; each tile's id is the index of the image it shows. While scrolling, the tile
 * furthest from the direction of travel is moved to the other end and reloaded, and
 * thumbTappedOnView rebuilds the whole window around a chosen image. A double tap switches between
 * a 320-wide strip under the thumbnails and a 640-wide full-screen strip, rescaling tiles, bounds
 * and the thumbnail scroll ratio.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIScrollViewDelegate;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class ImageGallery extends UIView implements UIScrollViewDelegate {
	private int currentImageIndex;
	/**
	 * SingleScreenView or DoubleScreenView; it selects 320x240 or 640x480 tiles throughout the
	 * layout math.
	 */
	private int screenMode;

	private final static int SingleScreenView = 900;
	private final static int DoubleScreenView = 901;
	private GestureDetector gestureListener;

	private UIScrollView scrollView;

	private ArrayList<ASynchImageView> imageViewsArray;

	/**
	 * Content x range the tiles are taken to cover: leftBound is the leftmost tile's left edge;
	 * rightBound is set five tile widths past it at construction and on a mode change, and to the
	 * last placed tile's right edge after thumbTappedOnView.
	 */
	private int leftBound;
	private int rightBound;

	/**
	 * Scroll x from the previous scroll callback, used only to tell the direction of travel.
	 */
	private int lastContentOffset;

	private ArrayList<String> imagesIds;

	private Win7LikeThumbs win7View;

	private UIButton closeButton;

	public ImageGallery(Context context, ArrayList<String> theImages,
			Hashtable<String, Drawable> readyImages, int selectedImage) {
		super(context, FrameUtils.RectMake(0, 0, 320, 480));
		this.imagesIds = theImages;
		this.screenMode = SingleScreenView;
		this.currentImageIndex = selectedImage;
		gestureListener = new GestureDetector(new MyGestureListener());

		UIView maskView = new UIView(context, FrameUtils.RectMake(0, 0, 320,
				480));
		maskView.setBackgroundColor(Color.argb(200, 0, 0, 0));
		addView(maskView);
		this.scrollView = new UIScrollView(context, FrameUtils.RectMake(0, 120,
				320, 240), UIScrollView.HorizontalScroll);
		this.scrollView.setPagingEnabled(true);
		this.scrollView.setShowScrollBars(false);

		this.scrollView.setDelegate(this);
		this.imageViewsArray = new ArrayList<ASynchImageView>();

		int startFrom = 0;

		// The window of five tiles is centred on the selection where the list allows.
		if (selectedImage < 2) {
			startFrom = 0;
		} else {
			startFrom = selectedImage - 2;
		}

		// Move Left
		if ((startFrom + 5) > imagesIds.size()) {
			// Example: 10 images with image 8 selected give 6, then 5 here, so tiles 5 to 9 load
			// and the bounds are 1600 and 3200. With fewer than five images this goes negative and
			// is reset to 0 below.
			startFrom = imagesIds.size() - 5;
		}

		if (startFrom < 0) {
			startFrom = 0;
		}

		this.leftBound = (startFrom) * 320;
		this.rightBound = (startFrom + 5) * 320;

		for (int i = startFrom; i < (startFrom + 5) && i < imagesIds.size(); i++) {
			final ASynchImageView imageView = new ASynchImageView(context,
					FrameUtils.RectMake(i * 320, 0, 320, 240), ASynchImageView.TypeDirectDownload,
					this.imagesIds.get(i));
			imageView.startDownload();
			// Touches on a tile go to the gesture detector, which turns a double tap into a mode
			// switch.
			imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					return gestureListener.onTouchEvent(event);
				}
			});
			imageView.setId(i);
			this.scrollView.addView(imageView);
			this.imageViewsArray.add(imageView);
		}

		// The content is as wide as the whole list, though only five tiles exist.
		this.scrollView.setContentSize(imagesIds.size() * 320, 240);
		this.scrollView.setContentOffset(selectedImage * 320, 0);
		// Matching the starting offset makes the first direction check compare against the real
		// position.
		this.lastContentOffset = selectedImage * 320;

		addView(this.scrollView);

		win7View = new Win7LikeThumbs(context, imagesIds, selectedImage,
				readyImages);
		win7View.setImageGallery(this);
		addView(win7View);

		closeButton = new UIButton(context,
				FrameUtils.RectMake(250, 10, 60, 60));
		closeButton.setBackgroundImageResources(R.drawable.photos_close);
		closeButton.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIManager.getInstance().getRootView().removeView(getMe());

			}
		});

		addView(closeButton);

	}

	/**
	 * Rebuilds the five-tile window around the given image: from is the first tile's index
	 * relative to it, normally -2, moved right near the start and left near the end so five tiles
	 * fit. Example: with 10 images, index 1 gives -1 (tiles 0 to 4), index 8 gives -3 and index 9
	 * gives -4 (tiles 5 to 9).
	 */
	public void thumbTappedOnView(ASynchImageView v) {
		this.currentImageIndex = this.imagesIds.indexOf(v.getImageId());
		if (this.currentImageIndex <= this.imagesIds.size()) {
			int from = -2;

			if (currentImageIndex == 1) {
				from = -1;
			} else if (currentImageIndex == 0) {
				from = 0;
			}

			if (currentImageIndex + 3 > this.imagesIds.size()) {
				if (currentImageIndex == this.imagesIds.size() - 2) {
					from--;
				} else if (currentImageIndex == this.imagesIds.size() - 1) {
					from -= 2;
				}
			}
			// Fewer than five images start at the first.
			from = Math.max(from, -currentImageIndex);

			boolean firstFlag = true;
			int counter = 0;
			// Existing tiles are reused in child order, each moved to its new index and reloaded;
			// the loop stops when tiles or images run out. Example: 3 images and index 2 give -4,
			// raised to -2 by the clamp, so tiles 0 to 2 are reassigned.
			for (int i = from; counter < this.scrollView.getContentView()
					.getChildCount()
					&& currentImageIndex + i < imagesIds.size(); i++, counter++) {
				// The first tile sets leftBound, and each tile's right edge overwrites rightBound,
				// so it ends at the last tile placed.
				if (firstFlag) {
					leftBound = (currentImageIndex + i) * 320;
					firstFlag = false;
				}
				ASynchImageView galleryImage = ((ASynchImageView) this.scrollView
						.getContentView().getChildAt(counter));
				galleryImage.reloadImage(ASynchImageView.TypeDirectDownload, this.imagesIds.get(currentImageIndex + i));
				galleryImage.setFrame(FrameUtils.RectMake((currentImageIndex + i) * 320,
						0, 320, 240));
				rightBound = galleryImage.getFrame().right;
				galleryImage.setId(currentImageIndex + i);
			}

			this.scrollView.setContentOffset(currentImageIndex * 320, 0);
			this.scrollView.requestLayout();
		}
	}

	/**
	 * The other scroll delegate callbacks need no action here.
	 */
	@Override
	public void scrollViewWillBeginDraging(final UIScrollView scrollView) {

	}

	@Override
	public void scrollViewDidEndScrollingAnimation(final UIScrollView scrollView) {

	}

	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {
			return true;
		}

		/**
		 * Returning true on the down event keeps the gesture coming to the tile, which the
		 * detector needs to recognise a double tap.
		 */
		@Override
		public boolean onDown(final MotionEvent event) {
			return true;
		}

		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
				final float distanceX, final float distanceY) {

			return false;
		}

		@Override
		public boolean onDoubleTap(final MotionEvent e) {

			if (screenMode == SingleScreenView) {
				screenMode = DoubleScreenView;
				int selectedIndex = 0;

				int newLeftBound = scrollView.getContentSize().width;
				for (int i = 0; i < scrollView.getContentView().getChildCount(); i++) {
					ASynchImageView imageView = (ASynchImageView) (scrollView
							.getContentView().getChildAt(i));
					// The tile whose left edge equals the scroll x is the one on screen; its index
					// times 640 is where the enlarged strip must scroll to stay on the same image.
					if (imageView.getFrame().left == scrollView
							.getScrollOffsetX()) {
						int index = imageView.getId();
						selectedIndex = index * 640;

					}
					// Each tile is placed by its own index, so the window stays contiguous at the
					// new scale, and the smallest left edge becomes the new leftBound.
					imageView.setFrame(FrameUtils.RectMake(imageView.getId()
							* 640, 0, 640, 480));
					if (imageView.getFrame().left < newLeftBound) {
						newLeftBound = imageView.getFrame().left;
					}
				}

				rightBound = newLeftBound + 5 * 640;
				leftBound = newLeftBound;

				scrollView.setContentSize(imagesIds.size() * 640, 480);
				scrollView.setContentOffset(selectedIndex, 0);
				// The strip fills the screen, and the thumbnails and close button stay off until
				// the next double tap adds them back.
				scrollView.setFrame(FrameUtils.RectMake(0, 0, 320, 480));
				removeView(win7View);
				removeView(closeButton);

			} else if (screenMode == DoubleScreenView) {

				screenMode = SingleScreenView;
				int selectedIndex = 0;

				int newLeftBound = scrollView.getContentSize().width;
				for (int i = 0; i < scrollView.getContentView().getChildCount(); i++) {
					ASynchImageView imageView = (ASynchImageView) (scrollView
							.getContentView().getChildAt(i));
					// A 640-wide tile spans two 320-wide pages, so the one on screen may start at
					// the scroll x or one page before it.
					if (imageView.getFrame().left == scrollView
							.getScrollOffsetX()
							|| imageView.getFrame().left == (scrollView
									.getScrollOffsetX() - 320)) {
						int index = imageView.getId();
						selectedIndex = index * 320;
					}
					imageView.setFrame(FrameUtils.RectMake(imageView.getId()
							* 320, 0, 320, 240));
					if (imageView.getFrame().left < newLeftBound) {
						newLeftBound = imageView.getFrame().left;
					}
				}

				rightBound = newLeftBound + 5 * 320;
				leftBound = newLeftBound;

				scrollView.setContentSize(imagesIds.size() * 320, 240);
				scrollView.setContentOffset(selectedIndex, 0);
				scrollView.setFrame(FrameUtils.RectMake(0, 120, 320, 240));

				addView(win7View);
				addView(closeButton);
			}

			return true;
		}
	}

	@Override
	public void scrollViewDidScroll(final UIScrollView scrollView) {
		// Keep the thumbnails strip in sync with the current position
		boolean isSingleMode = screenMode == SingleScreenView;
		// The thumbnail strip scrolls at a fixed fraction of the image strip: scroll x 960 in
		// single mode gives 240, and in double mode the divisor doubles with the tile width. It is
		// set only when the value differs from the strip's last offset.
		int offset = scrollView.getScrollOffsetX() / (isSingleMode ? 4 : 8);
		if (offset != this.win7View.getLastContentOffset()) {
			this.win7View.getScrollView().setContentOffset(offset, 0);
		}

		// Change the view's images if needed
		boolean isMovingLeft = this.lastContentOffset > this.scrollView
				.getScrollOffsetX();
		this.lastContentOffset = this.scrollView.getScrollOffsetX();
		ASynchImageView imageView = null;

		// Moving left within one and a half tiles of leftBound (480 or 960 pixels) recycles the
		// rightmost tile to the left end.
		if (this.scrollView.getScrollOffsetX() < (this.leftBound + (isSingleMode ? 480
				: 960)) && isMovingLeft) {
			// now what we want to do is to move the last image to the left:
			// 1. Find the View to Move
			for (int i = 0; i < this.scrollView.getContentView()
					.getChildCount(); i++) {
				ASynchImageView imageViewTemp = ((ASynchImageView) this.scrollView
						.getContentView().getChildAt(i));
				// The rightmost tile starts one tile width before rightBound.
				if (imageViewTemp.getFrame().left == this.rightBound
						- (isSingleMode ? 320 : 640)) {
					imageView = imageViewTemp;
					break;
				}
			}

			// Tiles hold five consecutive indexes, so the rightmost index minus 5 is the one just
			// before the leftmost; below 5 there is no earlier image.
			if (imageView == null || imageView.getId() < 5) {
				return;
			}

			int imageId = imageView.getId() - 5;
			// 2. Update Data to be moved
			this.leftBound -= (isSingleMode ? 320 : 640);
			this.rightBound -= (isSingleMode ? 320 : 640);
			imageView.setFrame(FrameUtils.RectMake(this.leftBound, 0,
					(isSingleMode ? 320 : 640),
					(isSingleMode ? 240 : 480)));
			imageView.reloadImage(ASynchImageView.TypeDirectDownload, this.imagesIds.get(imageId));
			imageView.setId(imageId);

		} else if (this.scrollView.getScrollOffsetX() > (this.rightBound - (isSingleMode ? 650
				: 1290)) && !isMovingLeft) {

			// Moving right with the scroll x past rightBound minus 650 (1290 in double mode)
			// recycles the leftmost tile, found at leftBound, to the right end.
			for (int i = 0; i < this.scrollView.getContentView()
					.getChildCount(); i++) {
				ASynchImageView imageViewTemp = ((ASynchImageView) this.scrollView
						.getContentView().getChildAt(i));
				if (imageViewTemp.getFrame().left == this.leftBound) {
					imageView = imageViewTemp;
					break;
				}
			}

			// Stops when the index five ahead would pass the last image.
			if (imageView == null || imageView.getId() + 5 > (this.imagesIds.size() - 1)) {
				return;
			}

			int imageId = imageView.getId() + 5;

			// The tile goes to the old rightBound before the bounds move. Example: bounds 0 and
			// 1600 with tiles 0 to 4: tile 0 moves to 1600 and shows image 5, and the bounds
			// become 320 and 1920.
			imageView.setFrame(FrameUtils.RectMake(this.rightBound, 0,
					(isSingleMode ? 320 : 640),
					(isSingleMode ? 240 : 480)));
			imageView.reloadImage(ASynchImageView.TypeDirectDownload, this.imagesIds.get(imageId));
			imageView.setId(imageId);
			this.leftBound += (isSingleMode ? 320 : 640);
			this.rightBound += (isSingleMode ? 320 : 640);

		}

		// A new layout pass shows moved tiles at their new frames.
		this.scrollView.requestLayout();

	}

	private ImageGallery getMe() {
		return this;
	}

	@Override
	public void scrollViewDidEndDragging(final UIScrollView scrollView) {

	}

	@Override
	public void scrollViewWillBeginDecelerating(final UIScrollView scrollView) {

	}

	@Override
	public void scrollViewDidEndDecelerating(final UIScrollView scrollView) {

	}

}
