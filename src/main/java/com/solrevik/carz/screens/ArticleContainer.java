/*
 * Builds a paged article reader: a cover image with the title, then one wide web view holding
 * every article page side by side, then a related-articles screen, all in a horizontal scroll view
 * that pages by 320 pixels. The constructor splits the stored article HTML on a page marker and
 * shifts each page right by the width before it. It also lays video thumbnails over the pages and
 * closes the loading dialog once the web view finishes. A background thread fills the per-page
 * comment table and counts; when a fling stops on a page's last screen, a count button appears
 * whose click opens a vertical comments view over a snapshot of the screen.
 */
package com.solrevik.carz.screens;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.ArticleObject;
import com.solrevik.carz.data.CommentObject;
import com.solrevik.carz.ui.ASynchImageView;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.ui.UIPageControl;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIScrollViewDelegate;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.ui.UIWebView;
import com.solrevik.carz.utils.DataConnection;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;
import com.solrevik.carz.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleContainer extends UIView implements
		UIScrollViewDelegate {

	/**
	 * Ids that let the shared delegate callbacks tell the main pager from the comments scroll
	 * view.
	 */
	private static final int MainScrollView = 1;
	private static final int CommentsScrollView = 2;
	private UIScrollView scrollView;
	/**
	 * Maps a page index, as a string, to that page's comment count; read only after
	 * commentsAreReady is set.
	 */
	private JSONObject commentsCount;
	private UIPageControl pageControl;
	/**
	 * Comments grouped by the page number string from the server; filled on the download thread.
	 */
	private Hashtable<String, ArrayList<CommentObject>> comments;
	private boolean commentsAreReady;
	private UIButton commentsButton;
	private TranslateAnimation animation;
	/**
	 * One entry per non-empty article page: how many 320-pixel screens the page spans, parsed from
	 * obj.pages.
	 */
	private ArrayList<String> pagesSize;
	private ArticleObject obj;
	private ProgressDialog dialog;
	
	
	public ArticleContainer(Context context, ArticleObject obj) {
		super(context, FrameUtils.RectMake(0, 50, 320, 430));
	    this.obj = obj;
		scrollView = new UIScrollView(context, FrameUtils.RectMake(0, 0, 320, 430),UIScrollView.HorizontalScroll);
		scrollView.setId(MainScrollView);
		addView(scrollView);
		
		// With the container at y 50, the y of -50 and height 480 let the cover fill the whole
		// screen.
		ASynchImageView imgView = new ASynchImageView(context, FrameUtils.RectMake(0, -50, 320, 480), ASynchImageView.TypeDirectDownload, obj.firstPageImage);
		imgView.setImageResources(R.drawable.web_page_void);
		imgView.setHideActivityIndicator(true);
		imgView.startDownload();
		scrollView.addView(imgView);
		
		UIImageView titleBackground = new UIImageView(context, FrameUtils.RectMake(0, 310, 320, 100));
		titleBackground.setImageResources(R.drawable.splash_title_bg);
		UILable titleLable = new UILable(context, FrameUtils.RectMake(10, 10, 270, 80));
		titleLable.setNumberOfLines(2);
		titleLable.setTextColor(Color.WHITE);
		titleLable.setTextSize(20);
		titleLable.setBold(true);
		titleLable.setText(obj.name);
		titleBackground.addView(titleLable);
		imgView.addView(titleBackground);
		
		// If the context has no valid window the dialog is not shown, dialog stays null and
		// removeLoadingView skips it.
		try {
			
			dialog = ProgressDialog.show(context, "", "Loading ...");
			dialog.setCancelable(false);
		} catch (WindowManager.BadTokenException e) {
		}
		
		String articleHtml = DatabaseManager.getInstance().getArticleText(obj.id);
		ArrayList<String> pagesHtml = Utils.split(articleHtml.split("<!-- Page Start -->"));
		// Entries pair with the non-empty pages in order, because currentIndex advances only for
		// those pages.
		pagesSize = Utils.split(obj.pages.split(","));
		
		StringBuilder builder = new StringBuilder();
		builder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><title></title> <style type='text/css'>p{pading:0px;margin:0px;}</style></head><body>");
		// currentWidth is the x inside the web view where the next page starts.
		int currentWidth = 0;
		int currentIndex = 0;
		
		for (String str : pagesHtml) {
		
			if(!str.equals("")) {
				int pos = str.indexOf("<object");
				
				// The marker split can leave an empty first piece; it is skipped above and never
				// consumes a size entry.
				if(pos >0) {
					String beforeObject = str.substring(0, pos);
					// Skips the four characters after the last "top" before the object, then reads
					// up to "px": "top:120px" gives "120".
					beforeObject = beforeObject.substring(beforeObject.lastIndexOf("top") + 4);
					String topValue = beforeObject.substring(0,beforeObject.indexOf("px"));
					
					
					// The seven skipped characters cover value and its opening quote; the link
					// runs to the closing quote before the next tag.
					String fromValue  = str.substring(str.indexOf("value=") + 7);
					String videoUrl =  fromValue.substring(0,fromValue.indexOf("\"><"));
					
					int videoIdPos = videoUrl.indexOf("v=");
					
					
					// A link with no video id gets no thumbnail; its page is still placed below.
					if(videoIdPos >= 0) {
						String youTubeValue = videoUrl.substring(videoIdPos+2);
						// The id runs to the next parameter, or to the end of the link.
						if(youTubeValue.indexOf("&") >= 0)
							youTubeValue = youTubeValue.substring(0,youTubeValue.indexOf("&"));
						// The x of 320 + 7 puts it on the page's first screen after the cover. The y
						// of topValue - 50 matches the web view's y of -50: a top of 120 gives 70.
						ASynchImageView playButton = new ASynchImageView(context, FrameUtils.RectMake(7+currentWidth+320, Integer.parseInt(topValue) - 50,307,170), ASynchImageView.TypeFromAGivenUrl,"http://img.youtube.com/vi/"+youTubeValue+"/0.jpg");
						playButton.startDownload();
						UIButton button = new UIButton(context, FrameUtils.RectMake(117, 47, 73, 74));
						button.setBackgroundImageResources(R.drawable.video_icon_android);
						playButton.addView(button);
						// The full link, not just the id, is kept on the button so the click can
						// open it with ACTION_VIEW.
						button.setTag(videoUrl);
						button.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								UIManager.getInstance().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse((String)v.getTag())));
							}
						});
						scrollView.addView(playButton);
						
						
					}
					
					
				}
				
				// Moves the page's first left:0px to its offset: after a page of 2 screens the
				// next page gets left:640px.
				builder.append(str.replaceFirst("left:0px", "left:"+currentWidth+ "px"));
				// For pages "2,1" the offsets are 0 and 640 and currentWidth ends at 960.
				currentWidth += Integer.parseInt(pagesSize.get(currentIndex)) * 320;
				currentIndex++;
			}
		}
		builder.append("</body></html>");
		
		
		
		// Starts at x 320, right after the cover screen, and is as wide as all pages together.
		UIWebView webView = new UIWebView(context, FrameUtils.RectMake(320, -50, currentWidth, 480));
		
		// Horizontal movement is left to the paging scroll view, which moves the web view as a
		// whole.
		webView.disableWebViewScroll();
		webView.getWebView().setWebViewClient(new WebViewClient(){
			
			public void onPageFinished(WebView view, String url) {
				removeLoadingView();
			};
			
		});
		
		webView.loadHtml(builder.toString());
		// Inserted at index 0 so the thumbnails added earlier are drawn over the page text.
		scrollView.addView(webView,0);
		
		RelatedView view = new RelatedView(context, obj, currentWidth +320);
		
		scrollView.addView(view);
		
		
		scrollView.setPagingEnabled(true);
		// Cover screen plus all pages plus the related screen: 960 + 640 = 1600 for pages "2,1".
		scrollView.setContentSize(currentWidth + (320 * 2), 430);
		scrollView.setDelegate(this);
		pageControl = new UIPageControl(context, FrameUtils.RectMake(0, 380, 320, 50));
		pageControl.setNumberOfPages(pagesSize.size()+1);
		pageControl.setCurrentPage(0);
		addView(pageControl);
		animation = new TranslateAnimation(270, 430, 270,380);
		animation.setDuration(500);
		commentsButton = new UIButton(context,FrameUtils.RectMake(270,380, 49, 49));
		commentsButton.setBackgroundResource(R.drawable.comments_count);
		commentsButton.getButton().setTextColor(Color.WHITE);
		commentsButton.getButton().setGravity(Gravity.CENTER);
		commentsButton.getButton().setTextSize(20);
		commentsButton.setAnimation(animation);
		
		commentsButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Expects the clicked view's id to be the page index stored in
				// scrollViewDidEndDecelerating.
				openComments(v.getId());
				
			}
		});
		
		// The comments are fetched off the UI thread; until that finishes, no count button is
		// shown.
		Thread thread = new Thread(new Runnable() {
			

			public void run() {
				downloadComments();
			}
		});
		
		thread.start();
		
		
			
	}
	
	/**
	 * dismiss can throw when the dialog's window is already gone; that case is ignored.
	 */
	private void removeLoadingView() {

		try {
			if(dialog != null) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
		}
				
	}

	/**
	 * Snapshots the current 320x430 pager view and places it above the comments view in a new
	 * vertical scroll view. A page with no comments gets an empty list that is stored in the table
	 * too, so the comments view and the table share one list.
	 */
	public void openComments(int id) {

		Bitmap bitmap = Bitmap.createBitmap(320, 430, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		
		// This local shadows the pager field; the draw above used the pager.
		final UIScrollView scrollView = new UIScrollView(getContext(),FrameUtils.RectMake(0, 0, 320, 430), UIScrollView.VerticalScroll);
		scrollView.setId(CommentsScrollView);
		scrollView.setDelegate(this);
		addView(scrollView);
		
		UIImageView imageView = new UIImageView(getContext(), FrameUtils.RectMake(0, 0, 320, 430));
		imageView.setImageBitmap(bitmap);
		scrollView.addView(imageView);
		final String pageString = Integer.toString(id);
		ArrayList<CommentObject> pageComments = comments.get(pageString);
		if(pageComments == null) {
			pageComments = new ArrayList<CommentObject>();
			comments.put(pageString, pageComments);
		}
		
		CommentsView view = new CommentsView(getContext(),pageComments, obj.id, pageString, commentsButton, scrollView);
		scrollView.addView(view);
		scrollView.setContentSize(320, 430 + view.getFrame().height());
		// The page control is hidden while comments are open and added back in
		// scrollViewDidScroll.
		removeView(pageControl);
		// Posted so the offset is applied after layout; at 350 only the bottom 80 pixels of the
		// snapshot stay in view.
		scrollView.post(new Runnable() {
			
			public void run() {
				scrollView.setContentOffset(0, 350);
			}
		});
		
		
	}

	/**
	 * Expects a "Count" object and a "Comments" array whose items carry Name, Date, Text,
	 * Facebook_UID and Page_Number. Any failure, network or parse, ends in the catch before
	 * commentsAreReady is set, so the count button never appears.
	 */
	private void downloadComments() {

		
		try {
			String text = new String(DataConnection.getData("http://203.0.113.10/Cars/GetComments.aspx?id=" + obj.id));
			
			JSONObject base = new JSONObject(text);
			commentsCount = base.getJSONObject("Count");
			comments = new Hashtable<String, ArrayList<CommentObject>>();
			JSONArray commentsArray = base.getJSONArray("Comments");
			
			for (int i = 0; i < commentsArray.length(); i++) {
				
				JSONObject object = commentsArray.getJSONObject(i);
				CommentObject tempComment = new CommentObject();
				tempComment.name = object.getString("Name");
				tempComment.date = object.getString("Date");
				tempComment.text = object.getString("Text");
				tempComment.uid = object.getString("Facebook_UID");
				ArrayList<CommentObject> list = comments.get(object.getString("Page_Number"));
				if(list == null) {
					list = new ArrayList<CommentObject>();
					comments.put(object.getString("Page_Number"), list);
				}
				list.add(tempComment);
				
			}
			
		
		commentsAreReady = true;
		} catch (Exception e) {
			e.toString();
		}
		
	
		
		
	}

	
	/**
	 * The count button goes away as soon as the pager starts moving; it can come back when the
	 * next fling ends.
	 */
	public void scrollViewWillBeginDraging(UIScrollView scrollView) {
		if(scrollView.getId() == MainScrollView) {
		if(commentsButton.getParent() != null) {
			
			removeView(commentsButton);
		}
		}
		
	}

	
	public void scrollViewDidEndDragging(UIScrollView scrollView) {
		
		
		
	}

	
	public void scrollViewDidEndScrollingAnimation(UIScrollView scrollView) {
		
		
	}

	
	/**
	 * Scrolling the comments view back to the top, with the snapshot fully in view, closes it and
	 * restores the page control.
	 */
	public void scrollViewDidScroll(UIScrollView scrollView) {
		if(scrollView.getId() == CommentsScrollView) {
			if(scrollView.getScrollOffsetY() == 0) {
				
				removeView(scrollView);
				addView(pageControl);
				
			}
		}
		
		
		
		
	}

	
	public void scrollViewWillBeginDecelerating(UIScrollView scrollView) {

		
		
	}

	
	/**
	 * At the first or last screen the page comes from the offset alone; otherwise the article
	 * pages are walked to find which one holds the offset.
	 */
	public void scrollViewDidEndDecelerating(UIScrollView scrollView) {
		if(scrollView.getId() == MainScrollView) {
		
			int scrollOffset = scrollView.getScrollOffsetX();
			if(scrollOffset == 0 || scrollOffset == scrollView.getContentSize().width - 320) {
				if(scrollOffset == 0) {
					pageControl.setCurrentPage(0);
				} else {
					pageControl.setCurrentPage(scrollOffset / 320);
				}
				
			} else {
				
				int currentIndex = 0;
				int pagesEnd = 0;
				boolean shouldDisplayComments = false;
				for (String page : pagesSize) {
					int pageSize = Integer.parseInt(page);
					// Because the cover takes the first 320 pixels, pagesEnd equals the x of a
					// page's last screen. For pages "2,1", offset 640 is page 0's last screen: 640
					// >= 640 and equal, so comments are offered. Offset 320 gives page 0 without
					// comments, and offset 960 gives page 1 with comments.
					pagesEnd = pagesEnd + (pageSize * 320);
					if(pagesEnd < scrollOffset) {
						currentIndex++;
					} else {
						pageControl.setCurrentPage(currentIndex);
						if(pagesEnd == scrollOffset) {
							shouldDisplayComments = true;
						} else {
							shouldDisplayComments = false;
						}
						
						break;
					}
				}
				
				if(shouldDisplayComments && commentsAreReady) {
					// Pages missing from the counts show "0"; an empty string shows no button.
					String commentCount = commentsCount.optString(Integer.toString(currentIndex), "0");
					if(!commentCount.equals("")){
						
						commentsButton.getButton().setText(commentCount);
						// The id carries the page index to openComments through the click
						// listener.
						commentsButton.getButton().setId(currentIndex);
						if(commentsButton.getParent() == null) {
							addView(commentsButton);
							
						}
					}
				}
				
				return;
			}
		}
	}

}
