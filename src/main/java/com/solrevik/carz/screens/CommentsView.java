/*
 * Builds the comments block of an article screen: a title strip, an Add Comment button, one
 * stacked row per comment and, while the total count on the given button exceeds the rows shown, a
 * Next 10 button. Rows are laid out by hand with absolute frames, and every change in height is
 * added both to this view's frame and to the enclosing scroll view's content size. New comments
 * are typed in an overlay opened by Add Comment, which first needs a social network login; this
 * view is the login delegate and either opens the overlay's keyboard or removes it. Server calls
 * run on background threads, and fetched rows are added back on the UI thread through post.
 */
package com.solrevik.carz.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.solrevik.carz.R;
import com.solrevik.carz.UIManager;
import com.solrevik.carz.data.CommentObject;
import com.solrevik.carz.data.SocialNetworkManager;
import com.solrevik.carz.ui.UIButton;
import com.solrevik.carz.ui.UIImageView;
import com.solrevik.carz.ui.UILable;
import com.solrevik.carz.ui.UIScrollView;
import com.solrevik.carz.ui.UIView;
import com.solrevik.carz.utils.DataConnection;
import com.solrevik.carz.utils.DatabaseManager;
import com.solrevik.carz.utils.FrameUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsView extends UIView implements SocialNetworkManager.SocialNetworkDelegate{
	
	/**
	 * 1-based position of the next comment to ask the server for; it starts one past the rows
	 * given to the constructor and goes up by one for every row added.
	 */
	private int from;
	/**
	 * Y inside this view where the next fetched row is placed, just below the last comment row.
	 */
	private int nextItemYOffset;
	private String articleId;
	private String page;
	private UIButton viewMore;
	/**
	 * Scroll view holding this block; its content height is grown by the same amount as this view.
	 */
	private UIScrollView container;
	private NewComment newComment;
	private UIButton addComment;
	/**
	 * Its text holds the article's total comment count as a number; it decides whether more rows
	 * exist and is increased when a comment is posted.
	 */
	private UIButton button;
	private ArrayList<CommentObject> comments;
	
	public CommentsView(Context context, ArrayList<CommentObject> array, String articleId, String page, UIButton button, UIScrollView container){
		super(context,null);
		this.container = container;
		this.articleId = articleId;
		this.page = page;
		this.comments = array;
		this.button = button;
		this.setBackgroundColor(Color.rgb(246, 246, 246));
		UIImageView titleBack = new UIImageView(context,FrameUtils.RectMake(0, 0, 320, 25));
		titleBack.setImageResources(R.drawable.comments_tab);
		titleBack.setId(1);
		UILable title = new UILable(context,FrameUtils.RectMake(13, 0, 294, 25));
		title.setTextColor(Color.WHITE);
		title.setTextSize(15);
		title.setText("Comments");
		titleBack.addView(title);
		addView(titleBack);
		
		// Rows start under the 25-pixel title strip.
		int offset = 25;
		
		addComment = new UIButton(context,FrameUtils.RectMake(20,offset+10,280,38));
		addComment.setText("Add Comment");
		addComment.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						// The overlay gets this view so the typed text can come back through
						// addComment; a new overlay is made on each click.
						newComment = new NewComment(getContext(),getMe());
						UIManager.getInstance().getRootView().addView(newComment);
						if(SocialNetworkManager.getInstance().getLoginStatus() == SocialNetworkManager.SocialNetworkFacebook){
							newComment.openKeyboard();
						}else{
							// Not logged in: this view becomes the login delegate, and the
							// keyboard opens only once the state change reports a login.
							SocialNetworkManager.getInstance().logInToSocialNetwork(SocialNetworkManager.SocialNetworkFacebook, getMe());
						}
					}
		});
		
		addView(addComment);
		// A 38-pixel button plus 10 pixels of margin, so the comment rows start at 73.
		offset+=48;
		
		// Add a view for each comment:
		
		for(CommentObject obj:comments){
			SingleCommentView view = new SingleCommentView(context,obj);
			view.setFrame(FrameUtils.RectMake(0, offset, 320, view.getFrame().height()));
			// 999 tags comment rows so addComment can find them and shift them down.
			view.setId(999);
			addView(view);
			offset+=view.getFrame().height();
		}
		
		nextItemYOffset = offset;
		
		// Example: if the count reads 12 and 3 rows were given, a Next 10 button goes 10 pixels
		// below the last row and 48 more pixels are reserved.
		if(Integer.parseInt(button.getButton().getText().toString())>comments.size()){
			viewMore = new UIButton(context,FrameUtils.RectMake(20,offset+10,280,38));
			viewMore.setText("Next 10");
			viewMore.setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {
							// The comments are fetched off the UI thread, then shown on it.
							new Thread(new Runnable() {
								public void run() {
									// Requests the page of comments that starts at position from.
									final byte[] data = DataConnection.getData("http://203.0.113.10/Cars/GetComments.aspx?id="+articleId+"&Page="+page+"&From="+from);
									post(new Runnable() {
										public void run() {
											showNextTen(data);
										}
									});
								}
							}).start();
						}
			});
			addView(viewMore);
			offset+=48;
		}
		
		// Example: with 3 rows shown, the next request asks from position 4.
		from = comments.size()+1;
		
		// The block sits at y 430 and is 20 pixels taller than its content as a bottom margin.
		this.setFrame(FrameUtils.RectMake(0, 430, 320, offset+20));
		
		
	}
	
	/**
	 * Called with the typed text; the new row is shown at once, before the server is told.
	 */
	public void addComment(final String comment){
		SocialNetworkManager manager = SocialNetworkManager.getInstance();
		final CommentObject commentObject = new CommentObject();
		commentObject.name = manager.getUserName();
		commentObject.text = comment;
		commentObject.date = "Just Now";
		commentObject.uid = manager.getUserId();
		// The newest comment comes first, both in the list and on screen.
		comments.add(0, commentObject);
		SingleCommentView view = new SingleCommentView(getContext(), commentObject);
		// Y 73 is the first row slot, right under the Add Comment button.
		view.setFrame(FrameUtils.RectMake(0, 73, view.getFrame().width(), view.getFrame().height()));
		view.setId(999);
		
		this.setFrame(FrameUtils.RectMake(this.getFrame().left, this.getFrame().top, this.getFrame().width(),  this.getFrame().height()+view.getFrame().height()));
		// Every comment row and the Next 10 button move down by the new row's height; the new row
		// is added only after this loop so it is not moved itself.
		for(int i=0;i<this.getChildCount();i++){
			UIView childView = (UIView)this.getChildAt(i);
			if(childView.getId()==999 || childView==viewMore){
				childView.setFrame(FrameUtils.RectMake(0, childView.getFrame().top+view.getFrame().height(), childView.getFrame().width(), childView.getFrame().height()));
			}
		}
		addView(view);
		nextItemYOffset+=view.getFrame().height();
		// The server now has one more comment ahead of the unread ones, so the fetch position
		// moves by one, and the count on the button rises by one.
		from++;
		button.setText(""+(Integer.parseInt(button.getText())+1));
		container.setContentSize(container.getContentSize().width, container.getContentSize().height+view.getFrame().height());
		container.requestLayout();
		
		
		// The post runs off the UI thread; the row stays on screen whatever the outcome.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				updateServer(commentObject);
				
			}
		}).start();
		
	}
	
	/**
	 * Sends the comment as a JSON body with article, page, user and social network login data,
	 * including the access token.
	 */
	private void updateServer(CommentObject obj){
		
		JSONObject object = new JSONObject();
		String postData = "";
		
		try{
			
		object.put("ArticleId", this.articleId);
		object.put("UserId", DatabaseManager.getInstance().getUserId());
		object.put("Page", this.page);
		object.put("Text", obj.text);
		object.put("Name", obj.name);
		object.put("UID", SocialNetworkManager.getInstance().getUserId());
		object.put("AccessToken", SocialNetworkManager.getInstance().getAccessToken());
		object.put("CanPublish", "False");
		postData = object.toString();
		}catch(Exception e){
			
		}
		
		DataConnection.getPostData("http://203.0.113.10/Cars/AddCommentV2.aspx", postData);
		
		
	}
	
	private CommentsView getMe(){
		return this;
	}

	/**
	 * Answer to the login started by Add Comment: on login the overlay's keyboard opens on the
	 * main thread; any other state takes the overlay off the root view.
	 */
	@Override
	public void socialNetworkMangerStateChanged(int state) {
		if(state== SocialNetworkManager.SocialNetworkDelegate.UserLogedIn){
			newComment.openKeyboardOnMainThread();
		}else{
			UIManager.getInstance().getRootView().removeView(newComment);
		}
	}
	
	/**
	 * Runs on the UI thread with the raw response, read as a JSON array of objects with Name,
	 * Date, Text and Facebook_UID fields.
	 */
	private void showNextTen(byte[] data){
		
		int increaseSize = 0;
		
		try{
			
			JSONArray array = new JSONArray(new String(data));
			
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				CommentObject commentObj = new CommentObject();
				commentObj.name = obj.getString("Name");
				commentObj.date = obj.getString("Date");
				commentObj.text = obj.getString("Text");
				commentObj.uid = obj.getString("Facebook_UID");
				SingleCommentView view = new SingleCommentView(getContext(), commentObj);
				int h = view.getFrame().height();
				// Each row goes at the running offset, which moves the next row down and adds to
				// the height this view must grow by.
				view.setFrame(FrameUtils.RectMake(0, nextItemYOffset, 320, h));
				view.setId(999);
				nextItemYOffset+=h;
				increaseSize += h;
				addView(view);
				
				from++;
				
			}
			
			
		}catch(Exception e){
			// No answer or one that cannot be read leaves the list and its button as they were.
			return;
		}
		
		// From is 1-based, so comments remain while it is at most the count.
		if(from <= Integer.parseInt(button.getText())){
			// Example: from 4 and a total of 12; after 5 rows from is 9, so the button moves 10
			// pixels under the last row and 40 pixels are added, while after 10 rows from is 14
			// and the button is removed.
			viewMore.setFrame(FrameUtils.RectMake(20,nextItemYOffset+10,280,38));
			increaseSize+= 38+2;
		}else{
			this.removeView(viewMore);
		}
		
		
		// The frame and the scroll view's content grow by the same total, so the whole block stays
		// reachable by scrolling.
		this.setFrame(FrameUtils.RectMake(this.getFrame().left, this.getFrame().top, this.getFrame().width(),  this.getFrame().height()+increaseSize));
		container.setContentSize(container.getContentSize().width, container.getContentSize().height+increaseSize);
		container.requestLayout();
		
		
	}
	

}
