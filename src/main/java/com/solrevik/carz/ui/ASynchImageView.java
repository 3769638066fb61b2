/*
 * An image view that fills itself with a bitmap from a local cache file or the network, chosen by
 * its type code. run dispatches on the type. Network loads go through the DownloadInBackground
 * AsyncTask, which calls _download off the UI thread and applies the bitmap in onPostExecute only
 * if the view's image id is still the one requested, so a view reused through reloadImage keeps
 * only its latest image. A Loading label covers the view until a download succeeds, and the
 * optional listener hears of each image set by run.
 */
package com.solrevik.carz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.solrevik.carz.utils.DataConnection;
import com.solrevik.carz.utils.FileManager;
import com.solrevik.carz.utils.FrameUtils;
import com.solrevik.carz.utils.ImageUtils;
import com.solrevik.carz.utils.Utils;

public class ASynchImageView extends UIImageView implements Runnable{
	
	/**
	 * When true, run skips adding the Loading overlay.
	 */
	private boolean hideActivityIndicator=false;
	private String imageId;
	private boolean searchForPngImage = false;
	
	private int defaultImageName;
	private OnImageDownloadedListener listener;
	private UILable loadingView;
	/**
	 * Shared by all instances, created by the first four-argument constructor and used when
	 * _download decodes fetched bytes.
	 */
	private static BitmapFactory.Options options;
	public static final int TypeCheckLocalFiles=0;
	public static final int TypeDirectDownload=1;
	public static final int TypeThumbnailView=2;
	public static final int TypeFromAGivenUrl=3;
	/**
	 * Picks the branch in run and, inside _download, whether bytes come from ImageUtils or from
	 * DataConnection with file caching.
	 */
	private int type;
	
	public ASynchImageView(Context c,Rect frame) {
		super(c, frame);
	
	}
	
	public ASynchImageView(Context c,Rect frame,int imageType,String id) {
		super(c, frame);
		type = imageType;
        imageId = id;
        if(options==null)
    	 {
    		 options = new BitmapFactory.Options();
    		 options.inPurgeable=true;
    		 options.inInputShareable=false;
    	 }
        
	}
	
	public void startDownload()
	{
				// run executes on the caller's thread, so the TypeCheckLocalFiles file read
				// happens here; only network fetches move to the AsyncTask.
				run();
	}
	
	public void setFrame(Rect f)
	{
		super.setFrame(f);
		// Keeps the overlay covering the whole view after a resize.
		if(loadingView!=null)loadingView.setFrame(FrameUtils.RectMake(0, 0, f.width(), f.height()));
	}
	
	/**
	 * Everything here, including the network fetch in _download, runs on the caller's thread, and
	 * the listener is called only for the local-file case.
	 */
	public void downloadOnMainThread()
	{
		if(exist())
		{
			 setImageBitmap(FileManager.getInstance().getImageFromFile("Images/"+imageId+".img"));
			 if(listener!=null)listener.onImageDownloaded(this);
		}
		else
		{
			String url = Utils.getBitGravityUrl(imageId, false);
			Bitmap bmp = _download(url);
			if(bmp!=null)setImageBitmap(bmp);
		}
	}
	
	public void run()
	{
		switch (type) {
		// searches the image on the sdcard, otherwise downloads it
		case TypeCheckLocalFiles:
			if (exist())
			{
				setImageBitmap(FileManager.getInstance().getImageFromFile("Images/"+imageId+".img"));
				if(listener!=null)listener.onImageDownloaded(this);
				// Found locally, so stop; otherwise fall through into TypeDirectDownload and download.
				break;
			}
			// download the image
		case TypeDirectDownload:
			{
			if(!hideActivityIndicator)showActivityIndicator();
			String url = Utils.getBitGravityUrl(imageId, false);
			// On the fall-through path, type is still TypeCheckLocalFiles, so _download uses its
			// DataConnection branch and saves the file; a plain TypeDirectDownload goes through
			// ImageUtils and saves nothing.
			new DownloadInBackground().execute(url);
			}
			break;
		// download the thumbnail image
		case TypeThumbnailView:
			{
			if(!hideActivityIndicator)showActivityIndicator();
			// Only the thumbnail case passes true here; the other branches pass false.
			String url = Utils.getBitGravityUrl(imageId, true);
			new DownloadInBackground().execute(url);
			}
			break;
		// download from the url given as image id
		case TypeFromAGivenUrl:
			{
			if(!hideActivityIndicator)showActivityIndicator();
			// In this mode imageId itself is the URL.
			new DownloadInBackground().execute(imageId);
			}
			break;
		default:
			break;
		}
		
	}
	
	public Boolean exist()
	{
		// Same Images/<id>.img path that run reads and _download writes.
		return FileManager.getInstance().fileExist("Images/"+imageId+".img");
	}
	
	private void showActivityIndicator()
	{
		if(loadingView==null)
		{
			// Built lazily, sized to the frame at its first use.
			loadingView = new UILable(getContext(),FrameUtils.RectMake(0, 0, getFrame().width(), getFrame().height()));
			loadingView.setBackgroundColor(Color.BLACK);
			loadingView.setText("Loading");
			loadingView.setTextColor(Color.WHITE);
			loadingView.setTextSize(20);
			loadingView.setTextAlignment(UILable.TextAlignmentCenter);
		}
		// Added only when detached, so repeated downloads never stack labels.
		if(loadingView.getParent()==null)addView(loadingView);
	}
	
	private class DownloadInBackground extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Captured when the task is created in run, before execute.
		 */
		private final String requestedImageId=imageId;
	    /** The system calls this to perform work in a worker thread and
	      * delivers it the parameters given to AsyncTask.execute() */
	     protected Bitmap doInBackground(String... params) {
	         String url = params[0];
	         return _download(url);
	     }

	     /** The system calls this to perform work in the UI thread and delivers
	       * the result from doInBackground() */
	     protected void onPostExecute(Bitmap result) {
	    	 // The captured id is compared by identity with the current one, so a reloadImage in
	    	 // the meantime drops this result; a null result leaves the overlay showing.
	    	 if(requestedImageId==imageId)
	    	 {
	    		 if(result!=null)
	    		 {
					 setImageBitmap(result);
					 if(loadingView!=null && loadingView.getParent()!=null)removeView(loadingView);
					 if(listener!=null)listener.onImageDownloaded(getMe());
	    		 } 
	    	 }
	     }
	 }
	
	public String getImageId() {
		return imageId;
	}
	
	

	public void setDefaultImageName(int defaultImageName) {
		this.defaultImageName = defaultImageName;
	}

	public void setHideActivityIndicator(boolean hideLoadingView) {
		this.hideActivityIndicator = hideLoadingView;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void reloadImage(int type,String imageId)
	{
		// Type and id are set before startDownload so run and the pending tasks' checks see the
		// new values.
		this.type=type;
		this.imageId = imageId;
		startDownload();
	}
	
	
	public void setOnImageDownloadedListener(OnImageDownloadedListener theListener)
	{
		listener = theListener;
	}
	
	private ASynchImageView getMe()
	{
		return this;
	}
	
	private Bitmap _download(String url) {
		 Bitmap img = null;
		 // Captured so a result is dropped if imageId changes during the blocking fetch.
		 String requestedImageId =imageId;
		 if(searchForPngImage)
		 {
			 url = url.replaceAll("jpg", "png");
		 }
		 
		 	 // Every type except TypeCheckLocalFiles returns here: the ImageUtils bitmap, else the
		 	 // default resource when defaultImageName is non-zero, else null.
		 	 if(type != ASynchImageView.TypeCheckLocalFiles)
			 {
				 img = ImageUtils.getImageFromUrl(url);
				 if(img!=null)return img;
				 else if(defaultImageName!=0)
				 {
					 img = ImageUtils.getImage(defaultImageName);
					 return img;
				 }
				 else return null;
			 }
			
			byte[] data = DataConnection.getData(url);
			if(requestedImageId!=imageId)return null;
			if(data==null)
			{
				// One retry when the first fetch yields no data.
				data = DataConnection.getData(url);
			}
			if(data!=null)
			{
				img =  BitmapFactory.decodeByteArray(data, 0, data.length, options);
				if(img!=null)
				{
					// Raw bytes are saved only after they decode, so the cache never holds
					// undecodable data.
					FileManager.getInstance().saveFileToSdCard("Images/"+requestedImageId+".img", data);
				}
				
			}
			else if (defaultImageName != 0)
			{
				// The default is used only when both fetches fail; bytes that fetch but fail to
				// decode give null.
				img = ImageUtils.getImage(defaultImageName);
			}
			if(requestedImageId!=imageId)return null;
			return img;
	}
	
	






	public interface OnImageDownloadedListener
	{
		public void onImageDownloaded(ASynchImageView view);
	}
}
