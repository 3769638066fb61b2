/*
 * Callbacks an inner scroll view sends about dragging, scrolling and the end of paging snaps; each
 * one receives the owning UIScrollView.
 */
package com.solrevik.carz.ui;

public interface UIScrollViewDelegate {

	void scrollViewWillBeginDraging(UIScrollView view);
	void scrollViewDidEndDragging(UIScrollView view);
	void scrollViewDidEndDecelerating(UIScrollView view);
	void scrollViewDidScroll(UIScrollView view);
	void scrollViewDidEndScrollingAnimation(UIScrollView view);
	void scrollViewWillBeginDecelerating(UIScrollView view);
	
}
